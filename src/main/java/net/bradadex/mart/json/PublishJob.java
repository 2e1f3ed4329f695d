/*
 * Snapshot of one job read from a server JSON object, with every field final and set once in the
 * constructor; IssueJobParam copies it so the job can be edited.
 */
package net.bradadex.mart.json;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A job as the server returns it after publishing; it travels between screens as an extra.
 */
public class PublishJob implements Serializable {
    public final int id;
    public final String status;
    public final String type;
    public final int budget;
    public final boolean need_pm;
    public final int require_clear;
    public final String require_doc;
    public final String name;
    public final String description;
    public final int duration;
    public final String first_sample;
    public final String second_sample;
    public final String first_file;
    public final String second_file;

    public PublishJob(JSONObject json) {
        // A missing id reads as 0, which IssueJobParam treats as a new job.
        id = json.optInt("id");
        status = json.optString("status");
        type = json.optString("type");
        // A missing budget reads as -1, the same not-chosen value IssueJobParam starts with; other
        // missing numbers read as 0 and missing strings as empty.
        budget = json.optInt("budget", -1);
        need_pm = json.optBoolean("need_pm");
        require_clear = json.optInt("require_clear");
        require_doc = json.optString("require_doc");
        name = json.optString("name");
        description = json.optString("description");
        duration = json.optInt("duration");
        first_sample = json.optString("first_sample");
        second_sample = json.optString("second_sample");
        first_file = json.optString("first_file");
        second_file = json.optString("second_file");
    }
}
