/*
 * Fills the screen with a WebView built in code and loads the agreement page into it once, on
 * create; the up arrow comes from BackActivity.
 */
package net.bradadex.mart.user;

import android.os.Bundle;
import android.webkit.WebView;

import net.bradadex.mart.common.BackActivity;

/**
 * Shows the user agreement from the site.
 */
public class TermsActivity extends BackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("https://mart.bradadex.net/agreement");
    }
}
