/*
 * Runs the second wizard page, where the user types the project name, description, duration and
 * two optional samples. Watchers on three fields re-check the length limits after every edit and
 * enable the next button only when all limits hold; tapping the button repeats the same checks and
 * names the first one that fails. uiBindData loads the fields from the shared params on each
 * start, and the values are written back both on the next tap and in onStop, so typed input is
 * kept even without tapping next.
 */
package net.bradadex.mart.jobsetting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.bradadex.mart.R;
import net.bradadex.mart.common.Global;
import net.bradadex.mart.common.widget.SimpleTextWatcher;

public class SecondFragment extends BaseJobFragment {

    private EditText jobDuration;
    private EditText jobDescription;
    private EditText jobName;
    private EditText sample1;
    private EditText sample2;
    private View nextButton;

    public static SecondFragment newInstance() {
        return new SecondFragment();
    }

    public SecondFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second, container, false);

        sample2 = (EditText) view.findViewById(R.id.sample2);
        sample1 = (EditText) view.findViewById(R.id.sample1);
        jobDuration = (EditText) view.findViewById(R.id.jobDuration);
        jobDescription = (EditText) view.findViewById(R.id.jobDescription);
        jobName = (EditText) view.findViewById(R.id.jobName);
        nextButton = view.findViewById(R.id.buttonNext);

        // Only these three fields are watched, because only they affect the next button. The
        // samples are optional.
        jobName.addTextChangedListener(mWatcher);
        jobDescription.addTextChangedListener(mWatcher);
        jobDuration.addTextChangedListener(mWatcher);
        view.findViewById(R.id.buttonNext).setOnClickListener(mClickButton);

        return view;
    }

    @Override
    protected void uiBindData() {
        jobName.setText(mRequestParams.getName());
        jobDescription.setText(mRequestParams.getDescription());
        int duration = mRequestParams.getDuration();
        // A duration of 0 is shown as an empty field, so a new job starts blank instead of showing
        // 0.
        jobDuration.setText(duration == 0 ? "" : String.valueOf(duration));
        sample1.setText(mRequestParams.getFirst_sample());
        sample2.setText(mRequestParams.getSecond_sample());
        updateNextButton();
    }

    @Override
    public void onStop() {
        // Saves the typed values into the shared params whenever the page stops, even if the user
        // never tapped next.
        dataBindUI();
        super.onStop();
    }

    private void dataBindUI() {
        String name = jobName.getText().toString();
        String description = jobDescription.getText().toString();
        String duration = jobDuration.getText().toString();
        String first_sample = sample1.getText().toString();
        String second_sample = sample2.getText().toString();

        mRequestParams.setName(name);
        mRequestParams.setDescription(description);
        // An empty or non-numeric duration fails to parse. The error is logged and the previous
        // duration stays in the params.
        try {
            mRequestParams.setDuration(Integer.parseInt(duration));
        } catch (Exception e) {
            Global.errorLog(e);
        }
        mRequestParams.setFirst_sample(first_sample);
        mRequestParams.setSecond_sample(second_sample);

        // This page has no file inputs, so both file fields are cleared.
        mRequestParams.setFirst_file("");
        mRequestParams.setSecond_file("");
    }

    private void updateNextButton() {
        nextButton.setEnabled(false);

        String name = jobName.getText().toString();
        String description = jobDescription.getText().toString();
        String duration = jobDuration.getText().toString();
        // Limits: name 1 to 30 characters, description 50 to 2000, duration text 1 to 3
        // characters. For example, "120" passes and "1000" does not.
        if (name.length() != 0 && name.length() <= 30
                && description.length() >= 50 && description.length() <= 2000
                && duration.length() != 0 && duration.length() <= 3
                ) {
            nextButton.setEnabled(true);
        }
    }

    TextWatcher mWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
        }
    };

    private View.OnClickListener mClickButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = jobName.getText().toString();
            String description = jobDescription.getText().toString();
            String duration = jobDuration.getText().toString();
            String first_sample = sample1.getText().toString();
            String second_sample = sample2.getText().toString();

            // Uses the same limits as updateNextButton, checked in order so that only the first
            // failing rule is reported.
            if (name.length() == 0) {
                showMiddleToast("项目名不能为空");
            } else if (name.length() > 30) {
                showMiddleToast("项目名不能大于30个字符");
            } else if (description.length() < 50) {
                showMiddleToast("项目描述不能少于50个字符");
            } else if (description.length() > 2000) {
                showMiddleToast("项目描述不能多于2000个字符");
            } else if (duration.length() == 0) {
                showMiddleToast("项目周期不能为空");
            } else if (duration.length() > 3) {
                showMiddleToast("项目周期不能大于999");
            } else {

                // Written here as well as in onStop, because moving to the next pager page does
                // not by itself stop this fragment.
                mRequestParams.setName(name);
                mRequestParams.setDescription(description);
                mRequestParams.setDuration(Integer.valueOf(duration));
                mRequestParams.setFirst_sample(first_sample);
                mRequestParams.setSecond_sample(second_sample);

                mRequestParams.setFirst_file("");
                mRequestParams.setSecond_file("");

                mListener.nextPage();
            }
        }
    };
}
