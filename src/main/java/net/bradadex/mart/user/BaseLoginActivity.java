/*
 * Runs the shared phone-number and SMS-code sign-in screen, leaving the main button's action and
 * the switch link's action to subclasses through two abstract methods. Tapping the send-code label
 * starts a 60-second countdown, then makes a GET whose success alone triggers a POST of the phone
 * number to request the SMS. A text watcher on both fields keeps the main button enabled only
 * while both are non-empty. Subclasses build their request with getRequst, post it, and on success
 * call loadCurrentUser, which hands the user to MyData and finishes the activity.
 */
package net.bradadex.mart.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.bradadex.mart.MyAsyncHttpClient;
import net.bradadex.mart.R;
import net.bradadex.mart.common.BackActivity;
import net.bradadex.mart.common.MyData;
import net.bradadex.mart.common.UserData;
import net.bradadex.mart.common.widget.SimpleTextWatcher;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class BaseLoginActivity extends BackActivity {

    EditText editPhone, editCode;
    TextView loginButton, switchButton, textClause;
    TextView titleText;
    private TextView sendPhoneMessage;
    /**
     * The send-code label doubles as state: while it shows this text a code can be requested, and
     * during the countdown it shows seconds instead.
     */
    private final String SEND_MESSAGE = "发送验证码";


    /**
     * Runs when the main button is tapped; each subclass decides which endpoint to post to.
     */
    abstract void loginButton();

    /**
     * Runs when the switch link is tapped; a subclass may leave it empty if it hides that link.
     */
    abstract void switchLogin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three subclasses share this layout and only relabel or hide views after
        // super.onCreate returns, so every field below is set by then.
        setContentView(R.layout.activity_register);

        textClause = (TextView) findViewById(R.id.textClause);
        // The listener opens the terms screen no matter what text a subclass later sets on this
        // view.
        textClause.setOnClickListener(mClickClause);

        titleText = (TextView) findViewById(R.id.title);

        editPhone = (EditText) findViewById(R.id.editPhone);
        editCode = (EditText) findViewById(R.id.editCode);

        loginButton = (TextView) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginButton();
            }
        });

        sendPhoneMessage = (TextView) findViewById(R.id.sendPhoneMessage);
        sendPhoneMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = editPhone.getText().toString();
                // The countdown only starts once a phone number is present, so an empty field
                // costs the user no wait.
                if (phoneNumber.isEmpty()) {
                    showMiddleToast("手机号不能为空");
                    return;
                }

                // Compares the label to SEND_MESSAGE rather than a flag, so a tap during the
                // countdown, when the label shows seconds, does nothing.
                if (SEND_MESSAGE.equals(sendPhoneMessage.getText().toString())) {
                    sendPhoneMessage.setEnabled(false);
                    // Runs for 60000 ms and ticks every 1000 ms; a tick at 59500 ms left shows
                    // "59秒", because integer division drops the fraction.
                    new CountDownTimer(1000 * 60, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            sendPhoneMessage.setText(millisUntilFinished / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            // Re-enabling and restoring SEND_MESSAGE here is what lets the check
                            // above pass again.
                            sendPhoneMessage.setEnabled(true);
                            sendPhoneMessage.setText(SEND_MESSAGE);
                        }
                    }.start();

                    // The countdown is already running before the request goes out and keeps
                    // running if the request fails, so a retry waits out the full minute.
                    setCookie();
                }
            }
        });

        switchButton = (TextView) findViewById(R.id.switchLogin);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchLogin();
            }
        });

        editPhone.addTextChangedListener(textWatcher);
        editCode.addTextChangedListener(textWatcher);
        // Sets the first enabled state, since the watcher only fires when text changes.
        upateLoginButton();


        // pin the layout root to the content height once it is known
        final View root = findViewById(android.R.id.content);
        final View layoutRoot = findViewById(R.id.layoutRoot);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootHeight = root.getHeight();
                // Early layout passes can report a height of 0; the listener stays attached until
                // a real height arrives, then removes itself so the height is pinned only once.
                if (rootHeight > 0) {
                    ViewGroup.LayoutParams params = layoutRoot.getLayoutParams();
                    params.height = rootHeight;
                    layoutRoot.setLayoutParams(params);
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    /**
     * The response body is never read; only a success callback moves on to requestPhoneMessage,
     * and a JSON failure shows a toast without restoring the countdown.
     */
    private void setCookie() {
        AsyncHttpClient client = MyAsyncHttpClient.createClient(this);
        String url = "https://bradadex.net/api/user/key/coding";
        client.get(this, url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                requestPhoneMessage();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showMiddleToast("获取短信验证码失败");
            }
        });
    }

    private void requestPhoneMessage() {
        AsyncHttpClient client = MyAsyncHttpClient.createClient(this);
        String url = "https://mart.bradadex.net/api/app/verify_code";
        RequestParams param = new RequestParams();
        // Reads the field again at send time, so an edit made after the tap is what gets sent.
        param.put("mobile", editPhone.getText().toString());
        client.post(this, url, param, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showMiddleToast("获取短信验证码失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showMiddleToast("获取短信验证码失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A missing "code" defaults to 1 and so counts as failure; only an explicit 0
                // reports the SMS as sent.
                int code = response.optInt("code", 1);
                if(code == 0) {
                    showMiddleToast("已发送短信");
                } else {
                    showMiddleToast("获取短信验证码失败");
                }
            }

        });
    }

    private String getPhoneNumber() {
        return editPhone.getText().toString();
    }

    private String getVerifyCode() {
        return editCode.getText().toString();
    }

    /**
     * Returns null after showing a toast when either field is empty, so callers must check for
     * null. The phone is checked first, so if both are empty only the phone message appears.
     */
    protected RequestParams getRequst() {
        RequestParams param = null;
        String phone = getPhoneNumber();
        if (phone.isEmpty()) {
            showMiddleToast("手机号不能为空");

        } else {
            String code = getVerifyCode();
            if (code.isEmpty()) {
                showMiddleToast("验证码不能为空");
            } else {
                param = new RequestParams();
                param.put("mobile", phone);
                param.put("verify_code", code);
                // Every login and register request built here asks the server to remember the
                // session.
                param.put("remember_me", true);
            }
        }
        return param;
    }

    /**
     * Set up as a field initialiser, so it already exists when onCreate attaches it to both
     * fields.
     */
    TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            upateLoginButton();
        }
    };

    private void upateLoginButton() {
        loginButton.setEnabled(!editPhone.getText().toString().isEmpty()
                && !editCode.getText().toString().isEmpty());
    }

    protected void loadCurrentUser() {
        AsyncHttpClient client = MyAsyncHttpClient.createClient(this);
        client.get(this, "https://bradadex.net/api/current_user", new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMiddleToast("连接服务器失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // As above, a missing "code" becomes 1, so only an explicit 0 logs the user in.
                int code = response.optInt("code", 1);
                if (code == 0) { // success
                    // optJSONObject gives null when "data" is absent or not an object, and that
                    // null is passed straight to UserData.
                    UserData userData = new UserData(response.optJSONObject("data"));
                    MyData.getInstance().login(BaseLoginActivity.this, userData);
                    // Closes the sign-in screen only after MyData has the user; on error the
                    // screen stays open for another try.
                    finish();
                } else {
                    showErrorMsg(code, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showMiddleToast("连接服务器失败");
            }
        });
    }

    protected View.OnClickListener mClickClause = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BaseLoginActivity.this,
                    TermsActivity.class);
            startActivity(intent);
        }
    };

}
