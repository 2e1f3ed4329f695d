/*
 * Names of analytics events passed to BackActivity.umengEvent.
 */
package net.bradadex.mart.common.umeng;

public class UmengEvent {
    public static final String ISSUE_JOB = "issue_job";
}
