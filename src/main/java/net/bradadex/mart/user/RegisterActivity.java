/*
 * Creates a new account from phone and SMS code: the main button posts to the register endpoint,
 * and on success loadCurrentUser stores the user and closes the screen. The switch link is
 * relabelled to lead to login, opening LoginActivity and finishing this one.
 */
package net.bradadex.mart.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import net.bradadex.mart.MyAsyncHttpClient;
import net.bradadex.mart.common.MyJsonResponse;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends BaseLoginActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginButton.setText("注册");
        // The same switch view that LoginActivity uses to reach this screen is relabelled here as
        // the way back to login.
        switchButton.setText("登录账号");

        textClause.setText(Html.fromHtml("点击立即体验，即表示同意<font color=\"#3bbd79\">《码市用户协议》</font>"));
        titleText.setVisibility(View.GONE);

    }

    @Override
    void switchLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    void loginButton() {
        RequestParams param = getRequst();
        // A null from getRequst means a field was empty and a toast has already been shown, so no
        // request is sent.
        if (param != null) {
            AsyncHttpClient client = MyAsyncHttpClient.createClient(this);
            String url = "https://mart.bradadex.net/api/app/register";
            client.post(this, url, param, new MyJsonResponse(this) {

                @Override
                public void parseJson(int code, Header[] headers, JSONObject respanse, int errorCode) {
                    // As in login, 0 loads the user, a positive code shows the
                    // registration-failure toast, and a negative code is silently ignored.
                    if (errorCode == 0) {
                        loadCurrentUser();
                    } else if (errorCode > 0) {
                        showMiddleToast("注册失败");
                    }
                }
            });
        }
    }

}
