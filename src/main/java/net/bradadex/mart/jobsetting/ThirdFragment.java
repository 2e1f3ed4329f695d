/*
 * Renders the last wizard page as one text block that summarizes the job in mRequestParams. The
 * job is read only through its getters: the stored type is turned back into its title and the
 * budget index into its price text. The button itself sends nothing and only calls nextPage on
 * mListener.
 */
package net.bradadex.mart.jobsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bradadex.mart.JobListFragment;
import net.bradadex.mart.R;

/**
 * Last wizard page: shows what will be published; its button publishes through the host.
 */
public class ThirdFragment extends BaseJobFragment {

    private TextView summary;

    public static ThirdFragment newInstance() {
        return new ThirdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third, container, false);
        summary = (TextView) view.findViewById(R.id.summary);
        bindClick(view, R.id.buttonNext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.nextPage();
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager starts this page while page 2 is still edited, so bind again when it shows.
        if (isVisibleToUser && summary != null) {
            // summary is still null until onCreateView runs, and the pager can set the hint before
            // that, which the null check guards.
            uiBindData();
        }
    }

    @Override
    protected void uiBindData() {
        // A budget of -1 prints nothing; otherwise it indexes FirstFragment.prices, where 3 gives
        // 5万以上 in the tests. An unknown type prints an empty title.
        int budget = mRequestParams.getBudget();
        summary.setText("项目类型：" + JobListFragment.getTitleFromType(mRequestParams.getType())
                + "\n项目预算：" + (budget >= 0 ? FirstFragment.prices[budget] : "")
                + "\n项目经理：" + (mRequestParams.getNeed_pm() ? "需要" : "不需要")
                + "\n项目名称：" + mRequestParams.getName()
                + "\n项目周期：" + mRequestParams.getDuration() + "天"
                + "\n项目描述：" + mRequestParams.getDescription()
                + "\n参考案例：" + mRequestParams.getFirst_sample() + " " + mRequestParams.getSecond_sample());
    }
}
