/*
 * User read from a login reply; a missing id reads as 0 and a missing mobile as an empty string.
 */
package net.bradadex.mart.common;

import org.json.JSONObject;

public class UserData {
    public final int id;
    public final String mobile;

    public UserData(JSONObject json) {
        id = json.optInt("id");
        mobile = json.optString("mobile");
    }
}
