/*
 * Stand-in for the support-v7 AlertDialog, which no reachable registry serves: the builder is the
 * platform's AlertDialog.Builder, which does the same for the calls the app makes.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
