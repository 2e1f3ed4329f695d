package net.bradadex.mart;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

public class MyAsyncHttpClient {

    /**
     * Every client shares the cookies kept for the context, so the session that key/coding starts
     * goes with the later requests.
     */
    public static AsyncHttpClient createClient(Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Each call makes a new store, but every store reads the same cookies kept for the
        // context.
        client.setCookieStore(new PersistentCookieStore(context));
        return client;
    }
}
