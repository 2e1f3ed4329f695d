/*
 * Holds every field the job wizard edits and turns them into form parameters for publishing. It
 * starts empty for a new job, or as a copy of a server PublishJob for an edit. The wizard pages
 * change it through the setters, MyData serializes it whole as the draft, and createRequestParam
 * builds the request that is sent. The id separates the two cases, and zero marks a new job.
 */
package net.bradadex.mart.jobsetting;

import com.loopj.android.http.RequestParams;

import net.bradadex.mart.json.PublishJob;

import java.io.Serializable;

/**
 * The job that the wizard edits: a new job's draft, or a published job (id set) being edited.
 */
public class IssueJobParam implements Serializable {
    /**
     * Zero for a new job; any other value is a published job's id and turns the request into an
     * edit of that job.
     */
    private int id;
    private String type = "";
    /**
     * -1 means no budget is chosen yet; otherwise it is an index into the wizard's price list, as
     * ThirdFragment reads it.
     */
    private int budget = -1;
    private boolean need_pm;
    private int require_clear;
    private String require_doc = "";
    private String name = "";
    private String description = "";
    private int duration;
    private String first_sample = "";
    private String second_sample = "";
    private String first_file = "";
    private String second_file = "";

    public IssueJobParam() {
    }

    /**
     * Copies every field except status, so an edit starts from the server's values, including a
     * budget of -1 when the reply had none.
     */
    public IssueJobParam(PublishJob job) {
        id = job.id;
        type = job.type;
        budget = job.budget;
        need_pm = job.need_pm;
        require_clear = job.require_clear;
        require_doc = job.require_doc;
        name = job.name;
        description = job.description;
        duration = job.duration;
        first_sample = job.first_sample;
        second_sample = job.second_sample;
        first_file = job.first_file;
        second_file = job.second_file;
    }

    public boolean isNew() {
        return id == 0;
    }

    /**
     * Every field is always put, with empty strings and a -1 budget included. Only id is left out
     * for a new job: id 7 adds an id entry, while id 0 leaves none.
     */
    public RequestParams createRequestParam() {
        RequestParams params = new RequestParams();
        if (!isNew()) {
            params.put("id", id);
        }
        params.put("type", type);
        params.put("budget", budget);
        params.put("need_pm", need_pm);
        params.put("require_clear", require_clear);
        params.put("require_doc", require_doc);
        params.put("name", name);
        params.put("description", description);
        params.put("duration", duration);
        params.put("first_sample", first_sample);
        params.put("second_sample", second_sample);
        params.put("first_file", first_file);
        params.put("second_file", second_file);
        return params;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBudget() {
        return budget;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public boolean getNeed_pm() {
        return need_pm;
    }

    public void setNeed_pm(boolean need_pm) {
        this.need_pm = need_pm;
    }

    public void setRequire_clear(int require_clear) {
        this.require_clear = require_clear;
    }

    public void setRequire_doc(String require_doc) {
        this.require_doc = require_doc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFirst_sample() {
        return first_sample;
    }

    public void setFirst_sample(String first_sample) {
        this.first_sample = first_sample;
    }

    public String getSecond_sample() {
        return second_sample;
    }

    public void setSecond_sample(String second_sample) {
        this.second_sample = second_sample;
    }

    public void setFirst_file(String first_file) {
        this.first_file = first_file;
    }

    public void setSecond_file(String second_file) {
        this.second_file = second_file;
    }
}
