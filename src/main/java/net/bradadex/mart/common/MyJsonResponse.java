package net.bradadex.mart.common;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Reads the "code" of every reply: 0 is success, a positive code is a refusal whose message the
 * server gives. A failed connection only shows a toast.
 */
public class MyJsonResponse extends JsonHttpResponseHandler {

    protected final BackActivity activity;

    public MyJsonResponse(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A reply without "code" counts as 1, a refusal, so it never reaches onMySuccess.
        parseJson(statusCode, headers, response, response.optInt("code", 1));
    }

    public void parseJson(int statusCode, Header[] headers, JSONObject response, int errorCode) {
        if (errorCode == 0) {
            onMySuccess(response);
        } else if (errorCode > 0) {
            activity.showErrorMsg(errorCode, response);
        }
    }

    /**
     * Subclasses override this; it runs only for code 0.
     */
    public void onMySuccess(JSONObject response) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        activity.showMiddleToast("连接服务器失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        activity.showMiddleToast("连接服务器失败");
    }
}
