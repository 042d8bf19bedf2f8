package com.prirato.sdk.core.callback;

import com.prirato.sdk.core.activity.NoticeStyleActivity;
import com.prirato.sdk.core.dialog.DialogCallback;

/**
 * The entrance dialog's own answers, given to the dialog page's handler: login opens the full
 * scene, cancel tells the host and closes the dialog.
 */
public class DialogImpl implements DialogCallback {
    public final NoticeStyleActivity noticeActivity;

    public DialogImpl(NoticeStyleActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void cancel() {
        onDialogCancel();
    }

    @Override
    public void login() {
        // Opens the full scene and then closes the dialog screen. The host's cancel is not called
        // on this path.
        noticeActivity.onEntranceClick();
        noticeActivity.finish();
    }

    public void onDialogCancel() {
        // pendingDialog is static and may be null or lack a callback. The screen closes either
        // way.
        if (NoticeStyleActivity.pendingDialog != null && NoticeStyleActivity.pendingDialog.getDialogCallback() != null) {
            NoticeStyleActivity.pendingDialog.getDialogCallback().cancel();
        }
        noticeActivity.finish();
    }
}
