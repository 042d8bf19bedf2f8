/*
 * Full-screen host for a dialog scene handed over in the static pendingDialog field. onCreate
 * closes at once when none is set. When the scene has no entry view, it reports a failed
 * impression and closes. Otherwise it shows that view at screen size, installs a DialogImpl render
 * callback and reports an impression. A click on the entry passes the same scene to
 * EntranceActivity, and Back reports a quit and cancels the scene's dialog callback.
 */
package com.prirato.sdk.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.callback.DialogImpl;
import com.prirato.sdk.core.k.EventReporter;
import com.prirato.sdk.core.scene.DialogScene;
import com.prirato.sdk.core.util.Logger;

public class NoticeStyleActivity extends BaseActivity {
    public static DialogScene pendingDialog;

    public NoticeStyleActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (pendingDialog == null) {
            this.finish();
        } else {
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            View enterView = pendingDialog.getEnterView();
            if (enterView != null) {
                // The entry view may still belong to an earlier layout, and a view can have only
                // one parent.
                if (enterView.getParent() != null) {
                    ((ViewGroup)enterView.getParent()).removeView(enterView);
                }
            } else {
                EventReporter.report(1015, "ox_sdk_entrance_dialog_imp_failed", "",  SdkUtils.buildSceneParams(pendingDialog.getAppEntryId(), pendingDialog.getActivityInfo()));
                this.finish();
                // finish() only schedules closing, so the return keeps onCreate from adding a
                // missing view.
                return;
            }

            // Sized in pixels to the full screen width and height reported by SdkUtils, not to the
            // layout's MATCH_PARENT.
            layout.addView(pendingDialog.getEnterView(), new LinearLayout.LayoutParams(SdkUtils.getScreenWidth(this.getApplicationContext()), SdkUtils.getScreenHeight(this.getApplicationContext())));
            this.setContentView(layout);
            pendingDialog.setDialogRenderCallback(new DialogImpl(this));
            EventReporter.report(1008, "ox_sdk_scene_entrance_imp", "", SdkUtils.buildSceneParams(pendingDialog.getAppEntryId(), pendingDialog.getActivityInfo()));
        }
    }

    @Override
    public void onBackPressed() {
        // The default Back handling runs first; the quit event and cancel follow only while a
        // dialog is pending.
        super.onBackPressed();
        if (pendingDialog != null) {
            EventReporter.report(1010, "ox_sdk_scene_entrance_quit", "", SdkUtils.buildSceneParams(pendingDialog.getAppEntryId(), pendingDialog.getActivityInfo()));
            if (pendingDialog.getDialogCallback() != null) {
                pendingDialog.getDialogCallback().cancel();
            }
        }

    }

    public void onEntranceClick() {
        // Requires pendingDialog to be set, since it is read before the try block.
        EventReporter.report(1009, "ox_sdk_scene_entrance_click", "", SdkUtils.buildSceneParams(pendingDialog.getAppEntryId(), pendingDialog.getActivityInfo()));

        // Any failure while reporting the click or launching is swallowed, leaving this screen as
        // it was.
        try {
            pendingDialog.reportClick();
            // The static field must be filled before start(), because EntranceActivity reads it in
            // onCreate.
            EntranceActivity.pendingScene = pendingDialog;
            EntranceActivity.start(this);
        } catch (Exception ignored) {

        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NoticeStyleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("EntranceActivity", "Activity not found - did you declare it in AndroidManifest.xml?");
        }
    }

}
