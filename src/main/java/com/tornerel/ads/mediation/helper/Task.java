/*
 * Holds one interactive task parsed from an SDK JSON object and answers status checks by comparing
 * its status string with the Status constants.
 */
package com.tornerel.ads.mediation.helper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

public class Task {
    /**
     * These are the status values the checks compare against; matching is exact and
     * case-sensitive.
     */
    public interface Status {
        String ACCEPTED = "ACCEPTED";
        String COMPLETE = "COMPLETE";
        String UNACCEPTED = "UNACCEPTED";
        String UNCOMPLETE = "UNCOMPLETE";
    }

    public String mTaskId;
    public String mAction;
    public String mStatus;

    public static Task fromJson(JSONObject jsonObject) {
        Task task = new Task();
        // Fields are read by key. AlibcTaskHelper uses mAction as the page URL and mTaskId to
        // re-query the status.
        task.mTaskId = jsonObject.getString("taskId");
        task.mAction = jsonObject.getString("action");
        task.mStatus = jsonObject.getString("status");
        return task;
    }

    public boolean isAccepted() {
        return mStatus.equals(Status.ACCEPTED);
    }

    public boolean isUnAccepted() {
        return mStatus.equals(Status.UNACCEPTED);
    }

    public boolean isComplete() {
        return mStatus.equals(Status.COMPLETE);
    }

    public boolean isUnComplete() {
        return mStatus.equals(Status.UNCOMPLETE);
    }

    @NonNull
    @Override
    public String toString() {
        return "TaskId: " + mTaskId + ", Action: " + mAction + ", Status: " + mStatus;
    }
}
