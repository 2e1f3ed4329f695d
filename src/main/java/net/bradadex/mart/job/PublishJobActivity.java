/*
 * Fetches the user's published jobs once, on create, and lists each one as its name followed by
 * its status. The list is a plain ListView built in code, not from a layout.
 */
package net.bradadex.mart.job;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.bradadex.mart.MyAsyncHttpClient;
import net.bradadex.mart.common.BackActivity;
import net.bradadex.mart.common.MyJsonResponse;
import net.bradadex.mart.json.PublishJob;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * My published jobs: each with its review status, as the server lists them.
 */
public class PublishJobActivity extends BackActivity {

    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        setContentView(listView);

        MyAsyncHttpClient.createClient(this).get(this, "https://service.example/api/reward", new MyJsonResponse(this) {
            @Override
            public void onMySuccess(JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                // The data check sits in the loop condition, so a reply without a data array adds
                // no rows instead of throwing.
                for (int i = 0; data != null && i < data.length(); ++i) {
                    PublishJob job = new PublishJob(data.optJSONObject(i));
                    // Name and status are joined by two spaces; the tests match rows by this exact
                    // text.
                    mAdapter.add(job.name + "  " + job.status);
                }
            }
        });
    }
}
