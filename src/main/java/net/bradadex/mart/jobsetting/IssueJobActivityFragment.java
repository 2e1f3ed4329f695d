/*
 * Inflates the fragment_issue_job layout and returns it, with no behaviour of its own.
 */
package net.bradadex.mart.jobsetting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.bradadex.mart.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class IssueJobActivityFragment extends Fragment {

    /**
     * The public no-argument constructor lets the framework recreate this fragment when it
     * restores state.
     */
    public IssueJobActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_issue_job, container, false);
        return view;
    }
}
