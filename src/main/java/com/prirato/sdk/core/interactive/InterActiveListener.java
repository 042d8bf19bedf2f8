package com.prirato.sdk.core.interactive;

/**
 * The host's listener for the interactive-ad tasks of a scene.
 */
public interface InterActiveListener {
    void initialized(boolean success, InterActiveInfo info);

    /**
     * Progress for taskId as the page reports it; done marks it finished.
     */
    void updateStatusFormH5(int taskId, boolean done, int progress);

    void updateFromServer(int taskId, boolean success, InterActiveInfo info);
}
