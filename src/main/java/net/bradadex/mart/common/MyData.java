/*
 * Keeps app-wide state in one static instance: the logged-in user in memory only, and the wizard's
 * job draft as a serialized IssueJobParam in a private app file. The user lasts as long as the
 * process. The draft file lasts until deleteIssueJobDraft removes it.
 */
package net.bradadex.mart.common;

import android.content.Context;

import net.bradadex.mart.jobsetting.IssueJobParam;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The logged-in user, and the job draft, which is kept in a file so that it outlives the screen.
 */
public class MyData {
    private static final String DRAFT_FILE = "issue_job_draft";
    private static final MyData sInstance = new MyData();

    /**
     * Null means logged out, so calling login with a null user logs out, as the tests do.
     */
    private UserData mUser;

    public static MyData getInstance() {
        return sInstance;
    }

    public void login(Context context, UserData user) {
        mUser = user;
    }

    public boolean isLogin() {
        return mUser != null;
    }

    public IssueJobParam loadDraft(Context context) {
        // Any failure ends in a fresh empty draft rather than an error: a missing file, a broken
        // stream or a class that no longer matches.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(DRAFT_FILE))) {
            return (IssueJobParam) in.readObject();
        } catch (Exception e) {
            // no draft saved yet
            return new IssueJobParam();
        }
    }

    public void saveDraft(Context context, IssueJobParam param) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(DRAFT_FILE, Context.MODE_PRIVATE))) {
            out.writeObject(param);
        } catch (Exception e) {
            Global.errorLog(e);
        }
    }

    public void deleteIssueJobDraft(Context context) {
        context.deleteFile(DRAFT_FILE);
    }
}
