package com.prirato.sdk.core.scene;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.sdk.core.activity.NoticeStyleActivity;
import com.prirato.sdk.core.callback.DialogImpl;
import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.dialog.DialogCallback;
import com.prirato.sdk.core.jsbridge.JsHandlerImpl;
import com.prirato.sdk.core.util.Logger;
import com.tornerel.sdk.msgcarrier.webview.TxWebView;

/**
 * A scene that opens through an entrance dialog (NoticeStyleActivity): its entry view is the
 * entrance page named by the config's scene_entrance_content "url". The page answers with action
 * 1102 (click: open the full scene; anything else: cancel).
 */
public class DialogScene extends DefaultScene {
    private DialogCallback dialogCallback;
    public JsHandlerImpl entryRenderer;

    public DialogScene(Context context, String appEntryId, ViewGroup container) {
        super(context, appEntryId, container);
    }

    @Override
    public View generateEntryView() {
        // optString gives "" for a missing "url", so a missing key and a missing config both end
        // in the no-entrance branch.
        String entranceUrl = gameInfo == null || gameInfo.entranceContent == null || gameInfo.entranceContent.content == null
                ? "" : gameInfo.entranceContent.content.optString("url");
        if (TextUtils.isEmpty(entranceUrl)) {
            Logger.log(tag, "no entrance page");
            getEnterCallback().status(false, "no entrance page");
            return null;
        }
        TxWebView entryView = new TxWebView(context);
        SdkUtils.configureWebView(context, entryView);
        entryRenderer = new JsHandlerImpl(context, entryView);
        entryRenderer.gameInfo = gameInfo;
        entryRenderer.sceneInfo = activityInfo;
        // activityInfo must be set by now, since it is dereferenced here without a check.
        entryRenderer.adUnits = activityInfo.adUnits;
        entryRenderer.sceneId = appEntryId;
        entryRenderer.activityId = activityInfo.activityId;
        entryView.loadUrl(entranceUrl);
        // Success is reported as soon as loading starts, not when the entrance page has finished.
        getEnterCallback().status(true, null);
        return entryView;
    }

    /**
     * Opens the entrance dialog of a loaded scene.
     */
    public void show() {
        if (!isReady()) {
            Logger.log(tag, "dialog scene not ready");
            return;
        }
        // The scene is handed over through a static field, so a later show overwrites it.
        NoticeStyleActivity.pendingDialog = this;
        NoticeStyleActivity.start(context);
    }

    public DialogCallback getDialogCallback() {
        return dialogCallback;
    }

    /**
     * The host's answer to the dialog (cancel / login).
     */
    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * Called by NoticeStyleActivity: the entrance page's 1102 answers go to the dialog screen.
     */
    public void setDialogRenderCallback(DialogImpl dialog) {
        // Before generateEntryView has built the renderer, the dialog is dropped, not kept for
        // later.
        if (entryRenderer != null) {
            entryRenderer.dialog = dialog;
        }
    }
}
