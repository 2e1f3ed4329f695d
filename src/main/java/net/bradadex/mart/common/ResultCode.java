/*
 * Key of the extra that carries a screen's result object back to its caller.
 */
package net.bradadex.mart.common;

public class ResultCode {
    public static final String resultData = "resultData";
}
