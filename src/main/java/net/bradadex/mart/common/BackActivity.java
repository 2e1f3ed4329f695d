package net.bradadex.mart.common;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Base of the app's screens: the action bar's up arrow goes back, plus the toasts, the sending
 * dialog and the analytics events the screens share.
 */
public class BackActivity extends FragmentActivity {

    private ProgressDialog mSendingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar gives null when the theme has no action bar; the up arrow is then just not
        // shown.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key, so a screen that overrides onBackPressed also
        // handles it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showMiddleToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Hiding when nothing is shown does nothing; the field is cleared after dismissing, so a
     * second hide is harmless.
     */
    public void showSending(boolean show, String msg) {
        if (show) {
            mSendingDialog = ProgressDialog.show(this, null, msg);
        } else if (mSendingDialog != null) {
            mSendingDialog.dismiss();
            mSendingDialog = null;
        }
    }

    /**
     * Shows the message the server gave with a refused request.
     */
    public void showErrorMsg(int code, JSONObject response) {
        // A reply without "msg" shows the code instead, e.g. code 3 shows 错误 3.
        showMiddleToast(response.optString("msg", "错误 " + code));
    }

    public void umengEvent(String event, String label) {
        MobclickAgent.onEvent(this, event, label);
    }
}
