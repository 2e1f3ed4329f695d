/*
 * Signs in with phone and code, falling back to registration when login fails. A login that
 * returns a positive error code triggers a register request with the same fields, and either
 * success ends in loadCurrentUser. The switch link and title are hidden, so the screen offers only
 * this one action.
 */
package net.bradadex.mart.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import net.bradadex.mart.MyAsyncHttpClient;
import net.bradadex.mart.common.MyJsonResponse;

import org.apache.http.Header;
import org.json.JSONObject;

public class QuickLoginActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginButton.setText("验证并登陆");
        textClause.setText(Html.fromHtml("温馨提示：未注册码市账号的手机号，登录时将自动注册码市账号，且代表您同意<font color=\"#3bbd79\">《码市用户协议》</font>"));

        // INVISIBLE hides the link but keeps its space in the layout, so the screen's layout does
        // not shift; an invisible view also gets no clicks.
        switchButton.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.GONE);
    }

    @Override
    void loginButton() {
        RequestParams param = getRequst();
        // The parameters are built here only to check the fields; login() calls getRequst again
        // and sends a fresh copy.
        if (param != null)
            login();
    }

    /**
     * Left empty because the switch link is hidden in onCreate.
     */
    @Override
    void switchLogin() {

    }

    private void register() {
        AsyncHttpClient client = MyAsyncHttpClient.createClient(this);
        String url = "https://mart.bradadex.net/api/app/register";

        // Reads the fields again, so the values used are whatever they hold when login has failed.
        RequestParams param = getRequst();
        client.post(this, url, param, new MyJsonResponse(this) {

            @Override
            public void parseJson(int code, Header[] headers, JSONObject respanse, int errorCode) {
                if (errorCode == 0) {
                    loadCurrentUser();
                } else if (errorCode > 0) {
                    showMiddleToast("登陆失败");
                }
            }
        });
    }

    void login() {
        AsyncHttpClient client = MyAsyncHttpClient.createClient(this);
        String url = "https://mart.bradadex.net/api/app/login";
        // A positive error code is not shown to the user; it hands off to register(), and only a
        // failed registration shows the failure toast.
        client.post(this, url, getRequst(), new MyJsonResponse(this) {

            @Override
            public void parseJson(int code, Header[] headers, JSONObject respanse, int errorCode) {
                if (errorCode == 0) {
                    loadCurrentUser();
                } else if (errorCode > 0) {
                    register();
                }
            }
        });
    }

}
