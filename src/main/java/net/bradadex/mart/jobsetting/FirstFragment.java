/*
 * Runs the first page of the job-posting wizard, where the user picks a project type and a budget
 * from dialogs and says whether a project manager is needed. Each choice is written straight into
 * the IssueJobParam shared through the host, and uiBindData redraws the page from that object on
 * each start. The two label views also act as state: while either still shows the noPickString
 * placeholder, the next button stays disabled and a tap names the missing choice.
 */
package net.bradadex.mart.jobsetting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.bradadex.mart.JobListFragment;
import net.bradadex.mart.R;

public class FirstFragment extends BaseJobFragment {

    private View nextButton;
    private TextView jobTypeTextView;
    private TextView jobPriceTextView;
    private RadioButton noNeedPm;
    private RadioButton noDocument;

    /**
     * Resets the document fields on every tap. The requestClear listener keeps noDocument checked,
     * so these are the only values this page can produce.
     */
    private View.OnClickListener mClickButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mRequestParams.setRequire_clear(0);
            mRequestParams.setRequire_doc("");

            // Checks the labels rather than the params, so a type or budget that never reached its
            // label (an empty type, or a budget out of range) still counts as not picked.
            if (jobTypeTextView.getText().toString().equals(noPickString)) {
                showMiddleToast("请选择项目类型");
            } else if (jobPriceTextView.getText().toString().equals(noPickString)) {
                showMiddleToast("请选择项目预算");
            } else {
                mListener.nextPage();
            }
        }
    };

    public FirstFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FirstFragment.
     */
    public static FirstFragment newInstance() {
        return new FirstFragment();
    }

    /**
     * Placeholder text. The type and budget labels start with it and keep it until uiBindType or
     * uiBindDataBudget find a value to show.
     */
    final String noPickString = "请选择";
    /**
     * Dialog items in display order. The chosen title, not its index, is mapped to the stored type
     * code.
     */
    final String[] types = {"网站", "iOS APP", "Android APP", "微信开发", "HTML5 应用", "其它"};

    View.OnClickListener mOnClickType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("项目类型")
                    .setItems(types, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String title = types[which];
                            // Stores the type code mapped from the title, and uiBindType maps it
                            // back with getTitleFromType to draw the label.
                            mRequestParams.setType(JobListFragment.getTypeFromTitle(title));
                            uiBindType();
                            uiBindNextButton();
                        }
                    });
            builder.show();
        }
    };
    /**
     * Budget labels indexed by the stored budget, so budget 1 is shown as "1-3万" and -1 matches no
     * entry.
     */
    static final String[] prices = {"1万以下", "1-3万", "3-5万", "5万以上"};
    View.OnClickListener mOnClickBudget = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("项目预算")
                    .setItems(prices, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog index is stored as the budget itself: tapping the third
                            // item stores 2, which uiBindDataBudget shows as "3-5万".
                            mRequestParams.setBudget(which);
                            uiBindDataBudget();
                            uiBindNextButton();
                        }
                    });
            builder.show();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_first, container, false);

        jobTypeTextView = (TextView) view.findViewById(R.id.jobTypeTextView);
        jobTypeTextView.setText(noPickString);

        jobPriceTextView = (TextView) view.findViewById(R.id.jobPriceTextView);
        jobPriceTextView.setText(noPickString);

        view.findViewById(R.id.linearlayout0).setOnClickListener(mOnClickType);
        view.findViewById(R.id.linearlayout1).setOnClickListener(mOnClickBudget);

        nextButton = view.findViewById(R.id.buttonNext);

        RadioGroup needPm = (RadioGroup) view.findViewById(R.id.needPm);

        noNeedPm = (RadioButton) view.findViewById(R.id.noNeed);
        // Checked before the listener is set, so the stored need_pm is kept for uiBindData.
        noNeedPm.setChecked(true);
        needPm.setOnCheckedChangeListener(mOnCheckNeedPm);

        RadioGroup requestClear = (RadioGroup) view.findViewById(R.id.requestClear);
        requestClear.setOnCheckedChangeListener(mOnCheckRequestClear);
        noDocument = (RadioButton) view.findViewById(R.id.noDocument);

        bindClick(view, R.id.buttonNext, mClickButton);

        return view;
    }

    RadioGroup.OnCheckedChangeListener mOnCheckNeedPm = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            mRequestParams.setNeed_pm(checkedId == R.id.need);
        }
    };

    /**
     * Keeps the group on noDocument: picking another option checks noDocument again and shows a
     * toast. That re-check fires this listener with noDocument, which falls through, so it does
     * not loop.
     */
    RadioGroup.OnCheckedChangeListener mOnCheckRequestClear = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != R.id.noDocument) {
                noDocument.setChecked(true);
                showMiddleToast("暂不支持上传文档");
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        uiBindData();

    }

    @Override
    protected void uiBindData() {
        // Returns early when the view is not created yet or is already gone, because the lookups
        // below need it.
        View view = getView();
        if (view == null) {
            return;
        }
        RadioGroup needPm = (RadioGroup) view.findViewById(R.id.needPm);
        // check() also fires mOnCheckNeedPm, which writes the same value back into the params.
        needPm.check(mRequestParams.getNeed_pm() ? R.id.need : R.id.noNeed);
        uiBindDataBudget();
        uiBindType();
        uiBindNextButton();
    }

    private void uiBindType() {
        String typeString = mRequestParams.getType();
        // An empty type leaves the label untouched, so a fresh page keeps the placeholder.
        if (!typeString.isEmpty()) {
            jobTypeTextView.setText(JobListFragment.getTitleFromType(typeString));
        }
    }

    private void uiBindDataBudget() {
        int which = mRequestParams.getBudget();
        // A budget outside 0 to 3, such as -1 for none picked, leaves the label unchanged.
        if (which >= 0 && which < prices.length) {
            jobPriceTextView.setText(prices[which]);
        }
    }

    void dataBindUI() {

    }

    private void uiBindNextButton() {
        nextButton.setEnabled(!jobTypeTextView.getText().toString().equals(noPickString)
                        && !jobPriceTextView.getText().toString().equals(noPickString)
        );
    }

}
