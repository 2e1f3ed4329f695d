/*
 * Signs in an existing account: posts the phone and code to the login endpoint, then loads the
 * current user. The switch link opens registration and closes this screen, so the two screens
 * never stack.
 */
package net.bradadex.mart.user;

import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import net.bradadex.mart.MyAsyncHttpClient;
import net.bradadex.mart.common.MyJsonResponse;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseLoginActivity {


    @Override
    void loginButton() {
        RequestParams param = getRequst();
        // A null result means getRequst has already shown a toast, so there is nothing left to do.
        if (param == null) {
            return;
        }
        AsyncHttpClient client = MyAsyncHttpClient.createClient(this);
        String url = "https://mart.bradadex.net/api/app/login";
        client.post(this, url, param, new MyJsonResponse(this) {

            @Override
            public void parseJson(int code, Header[] headers, JSONObject respanse, int errorCode) {
                // Only 0 counts as success and only a positive code shows the failure toast; a
                // negative code is silently ignored here.
                if (errorCode == 0) {
                    loadCurrentUser();
                } else if (errorCode > 0) {
                    showMiddleToast("登陆失败");
                }
            }
        });
    }

    @Override
    void switchLogin() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }
}
