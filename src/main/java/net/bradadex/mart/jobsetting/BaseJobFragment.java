package net.bradadex.mart.jobsetting;

import android.app.Activity;

import net.bradadex.mart.common.BaseFragment;

/**
 * Base for the job wizard pages. Each page reads and writes the one IssueJobParam held by the host
 * activity, so every page edits the same draft.
 */
public abstract class BaseJobFragment extends BaseFragment  {
    protected OnJobParams mListener;
    protected IssueJobParam mRequestParams;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnJobParams) activity;
            // Pages keep this reference instead of a copy, so anything they set is what the
            // activity later saves or posts.
            mRequestParams = mListener.getRequestParams();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnJobParams");
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Takes the params again, because a page restored with its activity attaches before the
        // host has loaded them. Rebinds on every start, because another page may have changed the
        // shared params while this one was off screen.
        mRequestParams = mListener.getRequestParams();
        uiBindData();
    }

    abstract protected void uiBindData();

    public interface OnJobParams {
        public IssueJobParam getRequestParams();
        public void nextPage();
    }
}
