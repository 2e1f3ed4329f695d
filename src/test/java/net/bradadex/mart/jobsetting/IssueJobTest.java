/*
 * Drives the job wizard screen from end to end. It covers the checks on each page, the draft that
 * is saved or dropped on back, editing a published job, and publishing against the server,
 * including a refused job and the jump to the published list. The publishing tests log in first,
 * wait for the screen to finish, and read the returned PublishJob from the result intent.
 */
package net.bradadex.mart.jobsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.bradadex.mart.AppTest;
import net.bradadex.mart.R;
import net.bradadex.mart.common.CommonExtra;
import net.bradadex.mart.common.MyData;
import net.bradadex.mart.common.ResultCode;
import net.bradadex.mart.common.UserData;
import net.bradadex.mart.job.PublishJobActivity;
import net.bradadex.mart.json.PublishJob;
import net.bradadex.mart.user.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IssueJobTest extends AppTest {
    /**
     * A little over 50 characters, so it passes the page 2 minimum; repeated 40 times it exceeds
     * the 2000-character maximum.
     */
    private static final String DESCRIPTION = "一个用来发布悬赏的安卓应用，需要登录、注册和发布三个页面，页面风格简洁，能够保存草稿，并可以编辑已经发布的悬赏内容。";

    private static IssueJobActivity open(Intent intent) {
        return open(IssueJobActivity.class, intent);
    }

    private static View view(IssueJobActivity activity, int page, int id) {
        // Pager pages are found by the tag FragmentPagerAdapter gives them, android:switcher: plus
        // the pager id and the 0-based page index, so a page must already exist in the fragment
        // manager.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(id);
    }

    private static String text(IssueJobActivity activity, int page, int id) {
        return ((TextView) view(activity, page, id)).getText().toString();
    }

    private static int page(IssueJobActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    /** Clicks a row of page 1 and picks an item of the dialog it opens. */
    private static void pick(IssueJobActivity activity, int row, int which) {
        view(activity, 0, row).performClick();
        // The row's click must open an AlertDialog with a list, and clickOnItem picks by 0-based
        // index; row linearlayout0 with 2 chooses Android APP.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    private static void type(IssueJobActivity activity, String name, String description, String duration) {
        ((TextView) view(activity, 1, R.id.jobName)).setText(name);
        ((TextView) view(activity, 1, R.id.jobDescription)).setText(description);
        ((TextView) view(activity, 1, R.id.jobDuration)).setText(duration);
    }

    /** Fills pages 1 and 2 and goes on to page 3. */
    private static void fill(IssueJobActivity activity, String name) {
        // Type item 1 and budget item 2, which enables the next button; page 2 then gets a valid
        // name, the long description and 30 days.
        pick(activity, R.id.linearlayout0, 1);
        pick(activity, R.id.linearlayout1, 2);
        view(activity, 0, R.id.buttonNext).performClick();
        type(activity, name, DESCRIPTION, "30");
        view(activity, 1, R.id.buttonNext).performClick();
        assertEquals(2, page(activity));
    }

    private static AlertDialog backDialog(IssueJobActivity activity) {
        // Back does not leave at once but asks through a dialog, whose message differs for a new
        // draft and for an edit.
        activity.onBackPressed();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent edit(PublishJob job) {
        return new Intent().putExtra(IssueJobActivity.EXTRA_PUBLISH_JOB, job);
    }

    /** Logs in, fills the wizard and presses publish on page 3. */
    private static void submit(IssueJobActivity activity, String name) {
        // An empty JSON user still counts as logged in, because only a non-null user matters.
        MyData.getInstance().login(activity, new UserData(new JSONObject()));
        fill(activity, name);
        view(activity, 2, R.id.buttonNext).performClick();
    }

    private static PublishJob publish(IssueJobActivity activity, String name) {
        submit(activity, name);
        // The screen finishes only after the server accepts the job; its result carries the job
        // the server returned.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (PublishJob) shadowOf(activity).getResultIntent().getSerializableExtra(ResultCode.resultData);
    }

    @Test
    public void firstPageNeedsTypeAndBudget() {
        IssueJobActivity activity = open(new Intent());
        View next = view(activity, 0, R.id.buttonNext);
        // Next starts disabled and stays disabled until both type and budget are picked.
        assertFalse(next.isEnabled());
        pick(activity, R.id.linearlayout0, 2);
        assertEquals("Android APP", text(activity, 0, R.id.jobTypeTextView));
        assertEquals("ANDROID", activity.getRequestParams().getType());
        assertFalse(next.isEnabled());
        pick(activity, R.id.linearlayout1, 3);
        assertEquals("5万以上", text(activity, 0, R.id.jobPriceTextView));
        assertTrue(next.isEnabled());

        view(activity, 0, R.id.need).performClick();
        assertTrue(activity.getRequestParams().getNeed_pm());
        // Choosing to attach a document is refused: the no-document option is checked again and a
        // toast explains why.
        view(activity, 0, R.id.hasDocument).performClick();
        assertTrue(((RadioButton) view(activity, 0, R.id.noDocument)).isChecked());
        assertEquals("暂不支持上传文档", ShadowToast.getTextOfLatestToast());
        next.performClick();
        assertEquals(1, page(activity));
    }

    @Test
    public void recreatedPagesEditTheHostsJob() {
        // recreate() destroys and rebuilds the activity as a configuration change does; the
        // restored pages must still write into the new host's job.
        IssueJobActivity activity = Robolectric.buildActivity(IssueJobActivity.class, new Intent()).setup().recreate().get();
        pick(activity, R.id.linearlayout0, 0);
        assertEquals("WEB", activity.getRequestParams().getType());
    }

    @Test
    public void secondPageChecksEachField() {
        IssueJobActivity activity = open(new Intent());
        View next = view(activity, 1, R.id.buttonNext);
        // Each case has one invalid field, the others valid, and the expected toast: a
        // 31-character name, a short or overlong description, and an empty or 1000-day duration.
        // The button stays disabled, yet a click still shows the reason.
        String[][] cases = {
                {"", DESCRIPTION, "30", "项目名不能为空"},
                {"1234567890123456789012345678901", DESCRIPTION, "30", "项目名不能大于30个字符"},
                {"悬赏", "太短", "30", "项目描述不能少于50个字符"},
                {"悬赏", DESCRIPTION.repeat(40), "30", "项目描述不能多于2000个字符"},
                {"悬赏", DESCRIPTION, "", "项目周期不能为空"},
                {"悬赏", DESCRIPTION, "1000", "项目周期不能大于999"}};
        for (String[] c : cases) {
            type(activity, c[0], c[1], c[2]);
            assertFalse(c[3], next.isEnabled());
            next.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // 999 is the largest accepted duration, and the click stores it in the job.
        type(activity, "悬赏", DESCRIPTION, "999");
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(999, activity.getRequestParams().getDuration());
    }

    @Test
    public void publishWithoutLoginOpensLogin() {
        IssueJobActivity activity = open(new Intent());
        fill(activity, "未登录的悬赏");
        assertTrue(text(activity, 2, R.id.summary).contains("未登录的悬赏"));
        view(activity, 2, R.id.buttonNext).performClick();
        // Without a user, publish opens the login screen instead of sending; no sending dialog
        // appears and the wizard stays open.
        openStarted(activity, LoginActivity.class);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void draftIsSavedOrDeletedOnBack() {
        IssueJobActivity activity = open(new Intent());
        pick(activity, R.id.linearlayout0, 0);
        AlertDialog dialog = backDialog(activity);
        assertEquals("保存草稿？", shadowOf(dialog).getMessage());
        // Saving the draft makes the next open start with type item 0, shown as 网站.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        IssueJobActivity reopened = open(new Intent());
        assertEquals("网站", text(reopened, 0, R.id.jobTypeTextView));
        // The negative button deletes the draft, so the following open shows the unpicked 请选择 text
        // again.
        backDialog(reopened).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(reopened::isFinishing);
        assertEquals("请选择", text(open(new Intent()), 0, R.id.jobTypeTextView));
    }

    @Test
    public void editShowsTheJobAndAsksBeforeLeaving() throws Exception {
        // Type IOS shows as iOS APP and budget 3 as 5万以上, so both pages show the job's values
        // before any input.
        PublishJob job = new PublishJob(new JSONObject().put("id", 7).put("type", "IOS").put("budget", 3)
                .put("need_pm", true).put("name", "旧悬赏").put("description", DESCRIPTION).put("duration", 12));
        IssueJobActivity activity = open(edit(job));
        assertEquals("iOS APP", text(activity, 0, R.id.jobTypeTextView));
        assertEquals("5万以上", text(activity, 0, R.id.jobPriceTextView));
        assertTrue(((RadioButton) view(activity, 0, R.id.need)).isChecked());
        assertTrue(activity.getRequestParams().getNeed_pm());
        assertEquals("旧悬赏", text(activity, 1, R.id.jobName));
        assertEquals("12", text(activity, 1, R.id.jobDuration));
        // An edit asks whether to cancel editing rather than whether to save a draft.
        assertEquals("取消编辑悬赏？", shadowOf(backDialog(activity)).getMessage());
    }

    @Test
    public void publishNewJobDeletesDraft() {
        // A saved draft exists first, so the test shows that publishing a new job deletes the
        // file.
        MyData.getInstance().saveDraft(RuntimeEnvironment.getApplication(), new IssueJobParam());
        IssueJobActivity activity = open(new Intent());
        PublishJob job = publish(activity, "新悬赏");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布悬赏成功"));
        assertEquals("新悬赏", job.name);
        // The same file name as MyData's draft file.
        assertFalse(activity.getFileStreamPath("issue_job_draft").exists());
    }

    @Test
    public void publishEditedJobUpdatesIt() {
        // Publishes a new job, then edits it through its returned id; the second publish must keep
        // that id.
        PublishJob job = publish(open(new Intent()), "要改的悬赏");
        IssueJobActivity activity = open(edit(job));
        PublishJob edited = publish(activity, "改过的悬赏");
        assertEquals(job.id, edited.id);
        assertEquals("改过的悬赏", edited.name);
    }

    @Test
    public void refusedJobStaysOpen() throws Exception {
        // Id 9999 makes this an edit of a job the server does not have; its refusal is shown as a
        // toast and the wizard stays open.
        PublishJob unknown = new PublishJob(new JSONObject().put("id", 9999));
        IssueJobActivity activity = open(edit(unknown));
        submit(activity, "不存在的悬赏");
        waitForToast("悬赏不存在");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void finishToListOpensPublishedJobs() {
        // The FinishToJump extra set to FinishToList makes the screen start the published list
        // after a successful publish.
        IssueJobActivity activity = open(new Intent().putExtra("FinishToJump", CommonExtra.JumpParam.FinishToList));
        publish(activity, "列表里的悬赏");
        PublishJobActivity list = openStarted(activity, PublishJobActivity.class);
        // The list screen uses a bare ListView as its content view, so it is the content frame's
        // first child.
        ListView listView = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // The list loads asynchronously; the newest job is expected in the last row, with status
        // 审核中.
        waitFor(() -> listView.getCount() > 0
                && listView.getItemAtPosition(listView.getCount() - 1).equals("列表里的悬赏  审核中"));
    }
}
