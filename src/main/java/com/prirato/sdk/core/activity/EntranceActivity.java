/*
 * Full-screen activity that shows a scene handed over through the static pendingScene field, which
 * has to be set before start() is called. onCreate spins a loading indicator, then either has the
 * scene render its content or attaches the view it already rendered through attachScene. For
 * rendering, the scene gets a ContentRenderCallback holding this activity and a fresh layout.
 * Without a ready scene the activity closes at once. Pause and resume are forwarded to the scene,
 * and finishing reports a quit event with the time spent on screen.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.prirato.sdk.R;
import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.callback.ContentRenderCallback;
import com.prirato.sdk.core.callback.SceneExitCallback;
import com.prirato.sdk.core.k.EventReporter;
import com.prirato.sdk.core.scene.DefaultScene;
import com.prirato.sdk.core.util.Logger;

import java.util.HashMap;

public class EntranceActivity extends BaseActivity {
    public String tag = EntranceActivity.class.getSimpleName();
    public long startTime;
    public ViewGroup rootLayout;
    /**
     * Static hand-off slot that NoticeStyleActivity fills before launching this activity; it is
     * read in onCreate, onPause, onResume and attachScene.
     */
    public static DefaultScene pendingScene;
    public View loadingView;
    public RotateAnimation loadingAnimation;

    public EntranceActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.rich_ox_activity_entrance);

        this.startTime = System.currentTimeMillis();
        this.rootLayout = this.findViewById(R.id.rich_ox_entrance_root);
        this.loadingView = this.findViewById(R.id.rich_ox_entrance_loading);


        // Rotates a full turn about the view's centre (pivots at 0.5 of its own size) every 1000
        // ms, repeating forever at constant speed because of the linear interpolator.
        this.loadingAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        this.loadingAnimation.setFillAfter(false);
        this.loadingAnimation.setDuration(1000L);
        this.loadingAnimation.setRepeatCount(Animation.INFINITE);
        this.loadingAnimation.setInterpolator(new LinearInterpolator());
        this.loadingView.setAnimation(this.loadingAnimation);
        this.loadingView.startAnimation(this.loadingAnimation);

        // Without a scene that reports ready there is nothing to show, so the activity finishes
        // immediately.
        if (pendingScene != null && pendingScene.isReady()) {
            final LinearLayout sceneContentLayout = new LinearLayout(this);
            sceneContentLayout.setAlpha(1.0F);
            sceneContentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Updated content is rebuilt through the callback, which also receives the render
            // start time; otherwise the existing scene view is reused as is.
            if (pendingScene.isInfoUpdated()) {
                Logger.log(tag, "begin to render h5");
                pendingScene.generateContentView(new ContentRenderCallback(this, System.currentTimeMillis(), sceneContentLayout));
            } else {
                Logger.log(tag, "h5 has already rendered");
                this.attachScene(sceneContentLayout);
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pendingScene != null) {
            pendingScene.onPause();
        }

        // isFinishing separates a real exit from a pause caused by leaving the app, so the quit
        // event is sent only on exit; for example, created at 10,000 ms and finishing at 25,000 ms
        // reports a duration of 15,000.
        if (this.isFinishing() && pendingScene != null) {
            HashMap<String, Object> params = SdkUtils.buildSceneParams(pendingScene.getAppEntryId(), pendingScene.getActivityInfo());
            params.put("duration", System.currentTimeMillis() - this.startTime);
            EventReporter.report(1012, "ox_sdk_scene_quit", "", params);
            pendingScene.reportClose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingScene != null) {
            pendingScene.onResume();
        }

    }

    public final void attachScene(ViewGroup sceneContentLayout) {
        // The spinner is stopped and hidden only while it is still visible.
        if (this.loadingView.getVisibility() == View.VISIBLE) {
            this.loadingView.clearAnimation();
            this.loadingView.setVisibility(View.GONE);
        }

        View sceneView = pendingScene.getActView();
        // An Android view can have just one parent, so the scene view is detached from any earlier
        // container first; otherwise addView throws.
        if (sceneView != null && sceneView.getParent() != null) {
            ((ViewGroup)sceneView.getParent()).removeView(sceneView);
        }

        sceneContentLayout.addView(pendingScene.getActView());
        this.rootLayout.addView(sceneContentLayout);
        // The scene learns its host activity before play() starts it, and then gets an exit
        // callback built around this activity.
        pendingScene.setActivity(this);
        pendingScene.play();
        pendingScene.setExitCallback(new SceneExitCallback(this));
        pendingScene.reportShown();

        EventReporter.report(1011, "ox_sdk_scene_imp", "", SdkUtils.buildSceneParams(pendingScene.getAppEntryId(), pendingScene.getActivityInfo()));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EntranceActivity.class);
        // NEW_TASK lets a non-activity context, such as the application, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing manifest entry is logged instead of crashing the caller.
            Logger.log("EntranceActivity", "Activity not found - did you declare it in AndroidManifest.xml?");
        }

    }

}
