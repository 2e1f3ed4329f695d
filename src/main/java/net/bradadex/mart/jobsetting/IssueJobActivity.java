/*
 * Hosts the three-page job-posting wizard and owns the single IssueJobParam that every page reads
 * and writes through getRequestParams. On create it fills that object either from a PublishJob
 * passed in for editing or from the saved draft, then attaches a pager whose pages move forward by
 * calling nextPage. On the last page, nextPage posts the params to the server when the user is
 * logged in and opens login otherwise. Back steps the pager back one page; on the first page it
 * either leaves at once, asks to confirm cancelling an edit, or offers to save a draft.
 */
package net.bradadex.mart.jobsetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;

import net.bradadex.mart.MyAsyncHttpClient;
import net.bradadex.mart.R;
import net.bradadex.mart.common.BackActivity;
import net.bradadex.mart.common.CommonExtra;
import net.bradadex.mart.common.MyData;
import net.bradadex.mart.common.MyJsonResponse;
import net.bradadex.mart.common.ResultCode;
import net.bradadex.mart.common.umeng.UmengEvent;
import net.bradadex.mart.job.PublishJobActivity;
import net.bradadex.mart.json.PublishJob;
import net.bradadex.mart.user.LoginActivity;

import org.json.JSONObject;

public class IssueJobActivity extends BackActivity implements BaseJobFragment.OnJobParams{
    /**
     * Extra holding a PublishJob. When it is present, the activity runs in edit mode.
     */
    public static final String EXTRA_PUBLISH_JOB = "EXTRA_PUBLISH_JOB";

    private ViewPager pager;

    /**
     * Replaced in initUI by the edited job or by the loaded draft.
     */
    private IssueJobParam mIssueJobParam = new IssueJobParam();
    /**
     * Set only when editing an existing job, and read only by the back-press dialog choice.
     */
    private boolean mEditJob = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_job);
        initUI();
    }

    private void initUI() {
        Serializable s = getIntent().getSerializableExtra(EXTRA_PUBLISH_JOB);
        if (s != null) {
            PublishJob job = (PublishJob) s;
            mIssueJobParam = new IssueJobParam(job);
            mEditJob = true;
        } else {
            mIssueJobParam = MyData.getInstance().loadDraft(this);
        }

        pager = (ViewPager) findViewById(R.id.pager);
        // getItem creates pages only as needed. Each page casts this activity to OnJobParams when
        // attached, which is why the activity implements that interface.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    private static class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 and 1 map to the first two pages. Any other position, in practice 2, gives
         * the third page.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = FirstFragment.newInstance();
            } else if (position == 1) {
                fragment = SecondFragment.newInstance();
            } else {
                fragment = ThirdFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    public IssueJobParam getRequestParams() {
        return mIssueJobParam;
    }

    @Override
    public void nextPage() {
        // Pages 0 and 1 move forward one page. Page 2 is the last, so its next action publishes.
        int pos = pager.getCurrentItem();
        if (pos < 2) {
            pager.setCurrentItem(pos + 1);
        } else {
            if (MyData.getInstance().isLogin()) {
                reward();
            } else {
                // When the user is not logged in, opens login and leaves the wizard on the last
                // page with nothing posted.
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    /**
     * Posts the collected params and shows a sending indicator until onFinish hides it. onFinish
     * runs after either success or failure.
     */
    private void reward() {
        showSending(true, "正在发布悬赏...");
        AsyncHttpClient client = MyAsyncHttpClient.createClient(this);
        String uri = "https://service.example/api/reward";
        RequestParams params = mIssueJobParam.createRequestParam();
        client.post(this, uri, params, new MyJsonResponse(this) {

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                showMiddleToast("发布悬赏成功，可以在\"我发布的悬赏\"查看审核进度");
                // Builds the published job from the response's data object and hands it back to
                // the caller as the activity result.
                PublishJob job = new PublishJob(response.optJSONObject("data"));
                Intent intent = new Intent();
                intent.putExtra(ResultCode.resultData, job);
                setResult(Activity.RESULT_OK, intent);
                finish();

                // finish() only schedules closing, so the intent can still be read and the list
                // page started afterwards.
                Serializable s = getIntent().getSerializableExtra("FinishToJump");
                if (CommonExtra.JumpParam.FinishToList == s) {
                    Intent i = new Intent(IssueJobActivity.this, PublishJobActivity.class);
                    startActivity(i);
                }

                // A new job was backed by the draft, so the draft is deleted. An edited job leaves
                // the draft alone.
                if (mIssueJobParam.isNew()) {
                    MyData.getInstance().deleteIssueJobDraft(IssueJobActivity.this);
                    umengEvent(UmengEvent.ISSUE_JOB, "发布新悬赏");
                } else {
                    umengEvent(UmengEvent.ISSUE_JOB, "编辑悬赏");
                }


            }

            @Override
            public void onFinish() {
                showSending(false, "");
            }
        });
    }

    @Override
    public void onBackPressed() {
        int pos = pager.getCurrentItem();
        if (pos == 0) {
            // If nothing is picked on the first page (empty type and budget -1), there is nothing
            // to keep, so it leaves without asking.
            if (mIssueJobParam.getType().isEmpty() && mIssueJobParam.getBudget() == -1) {
                super.onBackPressed();
            } else if (mEditJob) {
                new AlertDialog.Builder(this)
                        .setMessage("取消编辑悬赏？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IssueJobActivity.super.onBackPressed();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();

            } else {
                new AlertDialog.Builder(this)
                        .setMessage("保存草稿？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyData.getInstance().saveDraft(IssueJobActivity.this, mIssueJobParam);
                                IssueJobActivity.super.onBackPressed();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Declining to save also deletes any stored draft before leaving.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyData.getInstance().deleteIssueJobDraft(IssueJobActivity.this);
                                IssueJobActivity.super.onBackPressed();
                            }
                        })
                        .show();
            }
        } else {
            // Past the first page, back goes to the previous page instead of leaving the activity.
            pager.setCurrentItem(pos - 1);
        }
    }
}
