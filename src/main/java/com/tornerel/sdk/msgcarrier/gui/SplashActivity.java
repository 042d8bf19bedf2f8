/*
 * Shows a full-screen splash image with a three-second countdown and a skip label, built through
 * SplashView. The image comes from the static bitmap, which must be set before launch or the
 * screen is blank. The static splashShown flag records that a splash was displayed. When
 * SplashView reports closing, by skip or by timeout, a stop-service message goes to the carrier
 * handler and the activity finishes.
 */
package com.tornerel.sdk.msgcarrier.gui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tornerel.sdk.msgcarrier.Carrier;
import com.tornerel.sdk.msgcarrierio.R;

public class SplashActivity extends Activity implements SplashView.OnClickListener {

    public static Bitmap bitmap;
    public static boolean splashShown = false;
    public SplashView splashView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        ImageView spImageView = new ImageView(this);
        spImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bitmap != null) {
            spImageView.setImageBitmap(bitmap);
        }
        SplashView.SplashViewBuilder splashViewBuilder = new SplashView.SplashViewBuilder(this);
        splashViewBuilder.setContentView(spImageView);
        // Three seconds means ticks show 3, 2 and 1, and the tick at about three seconds closes
        // the splash.
        splashViewBuilder.setCountdown(3);
        splashViewBuilder.setSkipLabel("跳过");
        splashViewBuilder.setSkipTextColor(0xbffbf8f8);
        splashViewBuilder.setSkipTextSize(12.0f);
        // Padding values are raw pixels, while the text size above is in scaled pixels.
        splashViewBuilder.setPadding(20, 5, 20, 5);
        splashViewBuilder.setBackgroundRes(R.drawable.shape_corner);
        splashViewBuilder.setListener(this);
        splashView = splashViewBuilder.build();
        this.setContentView(splashView.getContainer());
        splashShown = true;
    }

    /**
     * Stops the countdown of a splash destroyed before it closed (e.g. on rotation), so it does not
     * close a second time.
     */
    @Override
    protected void onDestroy() {
        splashView.timer.cancel();
        splashView.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClose() {
        Message.obtain(Carrier.weakHandler, Carrier.MSG_WHAT_STOP_SERVICE)
                .sendToTarget();
        finish();
    }

    /**
     * Back is ignored, so the splash only ends through skip or the countdown.
     */
    @Override
    public void onBackPressed() {
    }


}
