package net.bradadex.mart;

import java.util.Arrays;

/**
 * Maps the job type titles that the wizard shows to the type values that are stored and sent.
 */
public class JobListFragment {
    /**
     * TITLES and TYPES are parallel, so an entry must be added or moved in both; an unknown value
     * maps to an empty string.
     */
    private static final String[] TITLES = {"网站", "iOS APP", "Android APP", "微信开发", "HTML5 应用", "其它"};
    private static final String[] TYPES = {"WEB", "IOS", "ANDROID", "WECHAT", "HTML5", "OTHER"};

    public static String getTypeFromTitle(String title) {
        int i = Arrays.asList(TITLES).indexOf(title);
        return i < 0 ? "" : TYPES[i];
    }

    public static String getTitleFromType(String type) {
        int i = Arrays.asList(TYPES).indexOf(type);
        return i < 0 ? "" : TITLES[i];
    }
}
