/*
 * Builds the splash layout, a content view filling a frame with a skip label in the top-end
 * corner, and runs a one-second countdown that closes it. SplashViewBuilder collects the settings,
 * and build() passes them to the constructor, which creates the views and then starts the timer at
 * once. A background Timer fires each second and posts the update to the main thread, where the
 * label shows the seconds left. At zero, or when the label is tapped, close() cancels the timer
 * and calls the listener's onClose just once.
 */
package com.tornerel.sdk.msgcarrier.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tornerel.sdk.msgcarrier.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SplashView {

    public FrameLayout container;
    public TextView skipText;
    public OnClickListener listener;

    // For Countdown
    public int countdownSeconds;
    public Timer timer;
    public TimerTask timerTask;
    public Handler handler;

    // For Avoid duplicate call close
    public boolean closed;

    /**
     * The main-thread handler must exist before startCountdown, since the first tick runs
     * immediately and posts through it; the views must exist too, because that tick rewrites
     * skipText.
     */
    public SplashView(SplashViewBuilder builder) {
        countdownSeconds = builder.countdown;
        listener = builder.listener;
        handler = new Handler(Looper.getMainLooper());
        initViews(builder.activityRef.get(), builder);
        startCountdown();
    }

    public final void initViews(Context context, SplashViewBuilder builder) {
        container = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        // The content view gets the same match-parent params as the container, so it fills the
        // whole frame beneath the skip label.
        container.addView(builder.contentView, lp);

        skipText = new TextView(context);
        skipText.setText(builder.skipLabel);
        skipText.setTextColor(builder.skipTextColor);
        skipText.setTextSize(builder.skipTextSize);
        skipText.setPadding(builder.paddingLeft, builder.paddingTop, builder.paddingRight, builder.paddingBottom);
        skipText.setBackgroundResource(builder.backgroundRes);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        FrameLayout.LayoutParams skipLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        skipLayoutParams.gravity = Gravity.TOP | Gravity.END;
        // dpToPx turns the 12 and 24 dp margins into pixels for this screen's density.
        skipLayoutParams.rightMargin = ScreenUtils.dpToPx(context, 12.0f);
        skipLayoutParams.topMargin = ScreenUtils.dpToPx(context, 24.0f);
        container.addView(skipText, skipLayoutParams);
    }

    public View getContainer() {
        return container;
    }

    public final void startCountdown() {
        timer = new Timer();
        final long startTime = System.currentTimeMillis();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Remaining time comes from the wall clock rather than a tick count, so a
                        // late tick still shows the right value: with countdown 3 and 2.4 s
                        // elapsed, delta is 2 and the label shows 1s.
                        int delta = (int) (System.currentTimeMillis() - startTime) / 1000;
                        if (countdownSeconds - delta > 0) {
                            // This replaces the builder's skip label with the seconds left
                            // followed by a fixed label.
                            skipText.setText((countdownSeconds - delta) + "s | 跳过");
                        } else {
                            Log.d("carrier-2.1.7", "Time end close");
                            close();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }


    /**
     * Synchronized and guarded by closed because both a tap and a countdown tick can call it, and
     * ticks posted before the cancel still run; only the first call reaches the listener.
     */
    public final synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (listener != null) {
            listener.onClose();
        }
    }

    public static class SplashViewBuilder {
        public WeakReference<Activity> activityRef;
        public View contentView;
        public CharSequence skipLabel;
        public int countdown;
        public int skipTextColor;
        public float skipTextSize;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public int backgroundRes;
        public OnClickListener listener;

        public SplashViewBuilder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public SplashViewBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public SplashViewBuilder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public SplashViewBuilder setSkipTextColor(int skipTextColor) {
            this.skipTextColor = skipTextColor;
            return this;
        }

        public SplashViewBuilder setCountdown(int seconds) {
            this.countdown = seconds;
            // Zero falls back to five seconds; negative values are kept and close the splash on
            // the first tick.
            if (seconds == 0) {
                this.countdown = 5;
            }
            return this;
        }


        public SplashViewBuilder setSkipLabel(CharSequence label) {
            this.skipLabel = label;
            return this;
        }

        public SplashViewBuilder setSkipTextSize(float skipTextSize) {
            this.skipTextSize = skipTextSize;
            return this;
        }

        public SplashViewBuilder setPadding(int left, int top, int right, int bottom) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            return this;
        }

        public SplashViewBuilder setListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public SplashView build() {
            return new SplashView(this);
        }

    }

    public interface OnClickListener {
        void onClose();
    }
}
