/*
 * Writes an exception's stack trace to the error log under tag Mart.
 */
package net.bradadex.mart.common;

import android.util.Log;

public class Global {
    public static void errorLog(Exception e) {
        Log.e("Mart", "", e);
    }
}
