/*
 * Fragment base whose toast helper casts getActivity() to BackActivity, so every host of these
 * fragments must extend it.
 */
package net.bradadex.mart.common;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    protected void showMiddleToast(String msg) {
        ((BackActivity) getActivity()).showMiddleToast(msg);
    }

    protected void bindClick(View root, int id, View.OnClickListener listener) {
        root.findViewById(id).setOnClickListener(listener);
    }
}
