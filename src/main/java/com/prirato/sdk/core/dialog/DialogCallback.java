package com.prirato.sdk.core.dialog;

/**
 * Answers of the entrance dialog: the user left it, or went on into the scene.
 */
public interface DialogCallback {
    void cancel();

    /**
     * Called when the user goes on from the dialog into the scene.
     */
    void login();
}
