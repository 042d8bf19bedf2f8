package com.fenvitro.unified.antiaddiction.internal.manger.timelimit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvitro.unified.antiaddiction.R;
import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.antiaddiction.api.event.RealNameEvent;
import com.fenvitro.unified.antiaddiction.api.realname.RealNameCallback;
import com.fenvitro.unified.antiaddiction.api.timelimit.TimeLimit;
import com.fenvitro.unified.antiaddiction.api.user.User;

/**
 * The time-limit prompt. Before the limit its button closes it; once the limit is reached the
 * button exits the game and back does nothing. A tourist is offered real-name.
 */
public class TimeLimitActivity extends Activity {
    private static final String EXTRA_TIME_LIMIT = "time_limit";

    /**
     * Set in start() before the activity exists and cleared only in onDestroy, so it covers the
     * gap before the prompt appears.
     */
    public static volatile boolean isShowing;

    private TimeLimit timeLimit;

    public static void start(Context context, TimeLimit timeLimit) {
        Intent intent = new Intent(context, TimeLimitActivity.class);
        // Needed because the context passed in may be the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TIME_LIMIT, timeLimit);
        //立即标记, 避免界面显示前被再次启动
        isShowing = true;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again for launches that did not go through start().
        isShowing = true;
        timeLimit = (TimeLimit) getIntent().getSerializableExtra(EXTRA_TIME_LIMIT);
        // Without an extra or a tip the screen closes at once, and onDestroy still clears
        // isShowing.
        if (timeLimit == null || timeLimit.getLimitTip() == null) {
            finish();
            return;
        }
        setContentView(R.layout.antiaddiction_activity_time_limit);
        TimeLimit.LimitTip tip = timeLimit.getLimitTip();
        ((TextView) findViewById(R.id.antiaddiction_time_limit_title)).setText(tip.getTitle());
        ((TextView) findViewById(R.id.antiaddiction_time_limit_desc)).setText(tip.getDesc());
        Button button = findViewById(R.id.antiaddiction_time_limit_button);
        button.setText(tip.getButton());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero or less means the limit is reached, so the button exits the game instead of
                // only closing the prompt.
                if (timeLimit.getTimeToLimit() <= 0) {
                    exitApp();
                } else {
                    finish();
                }
            }
        });
        View realName = findViewById(R.id.antiaddiction_time_limit_realname);
        if (tip.canRealName()) {
            realName.setVisibility(View.VISIBLE);
            realName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AntiAddiction.getInstance().realName(RealNameEvent.Source.TimeLimit, new RealNameCallback() {
                        @Override
                        public void onFinish(User user) {
                            // Only a real-name success closes the prompt. A user still marked as a
                            // tourist keeps it open.
                            if (!user.isTourist()) {
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }

    private void exitApp() {
        // Reported first, since nothing runs after killProcess.
        TimeLimitManager.INSTANCE.reportOffline(getApplicationContext());
        finishAffinity();
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onBackPressed() {
        // Back works only before the limit. With no timeLimit, back is swallowed.
        if (timeLimit != null && timeLimit.getTimeToLimit() > 0) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }
}
