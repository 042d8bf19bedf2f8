package com.fenvitro.unified.antiaddiction.internal.manger.realname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvitro.unified.antiaddiction.R;
import com.fenvitro.unified.antiaddiction.api.event.EventManager;
import com.fenvitro.unified.antiaddiction.api.event.RealNameEvent;
import com.fenvitro.unified.antiaddiction.core.util.Toaster;

/**
 * The SDK's real-name page: takes a name and an ID number, checks them, sends them and hands the
 * result to RealNameManager when it closes. A failed answer keeps the page open for another try.
 */
public class RealNameActivity extends Activity {
    private static final String EXTRA_SOURCE = "source";

    private int source;
    private RealNameCheckResult lastResult;

    static void start(Context context, int source) {
        Intent intent = new Intent(context, RealNameActivity.class);
        // Needed because the context may be an application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antiaddiction_activity_real_name);
        // A missing extra gives RealNameEvent.Source.UnKnown.
        source = getIntent().getIntExtra(EXTRA_SOURCE, RealNameEvent.Source.UnKnown);
        final EditText nameView = findViewById(R.id.antiaddiction_realname_name);
        final EditText idView = findViewById(R.id.antiaddiction_realname_id_number);
        final Button submit = findViewById(R.id.antiaddiction_realname_submit);
        EventManager.INSTANCE.callbackRealNameEvent(new RealNameEvent(source, RealNameEvent.Action.Show));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameView.getText().toString().trim();
                String idNumber = idView.getText().toString().trim();
                // The local check runs first, so invalid input sends no request.
                String error = RealNameManager.checkIdentity(RealNameActivity.this, name, idNumber);
                if (!error.isEmpty()) {
                    Toaster.show(RealNameActivity.this, error);
                    return;
                }
                // Disabled while a request runs so one tap sends one submit; every outcome enables
                // it again.
                submit.setEnabled(false);
                RealNameManager.INSTANCE.submitRealName(getApplicationContext(), name, idNumber, new RealNameListener() {
                    @Override
                    public void onFinish(final RealNameCheckResult result) {
                        // The listener runs on an okhttp thread, or on this thread when offline,
                        // so it switches to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSubmitted(result);
                                submit.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });
        findViewById(R.id.antiaddiction_realname_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastResult is null if nothing was answered yet; a failure stays here if the user
                // closes after it.
                EventManager.INSTANCE.callbackRealNameEvent(new RealNameEvent(source, RealNameEvent.Action.Close, lastResult));
                finish();
            }
        });
    }

    private void onSubmitted(RealNameCheckResult result) {
        EventManager.INSTANCE.callbackRealNameEvent(new RealNameEvent(source, RealNameEvent.Action.Submit,
                result == null ? new RealNameCheckResult(2, getString(R.string.antiaddiction_realname_network_error)) : result));
        if (result == null) {
            Toaster.show(this, getString(R.string.antiaddiction_realname_network_error));
            return;
        }
        lastResult = result;
        // Processing also closes the page; RealNameManager.initRealName queries for the final
        // result later.
        if (result.isSuccess() || result.isProcessing()) {
            finish();
        } else {
            Toaster.show(this, result.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only on a real finish, not on a configuration recreate, so finishPage gets one call per
        // page.
        if (isFinishing()) {
            RealNameManager.INSTANCE.finishPage(lastResult);
        }
    }
}
