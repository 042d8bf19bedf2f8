/*
 * Fetches the notice settings on a background thread and hands them back to a listener on the main
 * thread. The constructor builds the request URL from the API host, the path, the app id and a
 * device identifier. doInBackground either reads a bundled settings.json (in developer plus
 * offline mode) or sends an HTTP GET, then parses the JSON into Settings. When the splash is
 * enabled, it also starts loading the splash image into SplashActivity's static bitmap.
 * onPostExecute passes the task, its success flag and its id to the OnTaskFinishedListener, which
 * reads the result through getSettings.
 */
package com.tornerel.sdk.msgcarrier;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tornerel.sdk.msgcarrier.bean.Settings;
import com.tornerel.sdk.msgcarrier.gui.SplashActivity;
import com.tornerel.sdk.msgcarrier.http.HttpRequest;
import com.tornerel.sdk.msgcarrier.http.IHttpRequest;
import com.tornerel.sdk.msgcarrier.http.SyncHttpRequest;
import com.tornerel.sdk.msgcarrier.openudid.OpenUdidProvider;
import com.tornerel.sdk.msgcarrier.utils.ImageUtil;
import com.tornerel.sdk.msgcarrier.utils.JsonConfig;
import com.tornerel.sdk.msgcarrier.utils.LogBridge;
import com.tornerel.sdk.msgcarrier.utils.MetaDataUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class FetcherTask extends AsyncTask<Void, Boolean, Boolean> {
    /**
     * Static and shared: developer mode with a local host rewrites it, for this task and every
     * later one.
     */
    public static String apiHost = "https://api.notice-center.example";
    public static String apiPath = "/api/v1/emergency/";
    public WeakReference<Context> contextRef;
    public boolean developerMode;
    public boolean offlineMode;
    public OnTaskFinishedListener listener;
    public String requestUrl;
    public int taskId;
    public Settings settings;

    public String getHost() {
        return apiHost;
    }

    public Settings getSettings() {
        return settings;
    }

    @Override
    public String toString() {
        return "FetcherTask{" +
                "taskId=" + taskId +
                ", enableOfflineMode=" + offlineMode +
                ", URL=" + requestUrl +
                ", settings=" + settings +
                '}';
    }

    public FetcherTask(Builder builder) {
        this.contextRef = Builder.getContextRef(builder);
        this.taskId = Builder.getTaskId(builder);
        this.listener = Builder.getListener(builder);
        developerMode = MetaDataUtil.readDeveloperMode(contextRef);
        if (developerMode) {
            Log.w("Carrier", "****** !!!WARNING!!! You are in developer mode. ******");
        }
        offlineMode = MetaDataUtil.readOfflineMode(contextRef);
        String localHost = MetaDataUtil.readLocalHost(contextRef);
        // The override uses plain http with the meta-data host exactly as given.
        if (developerMode && !TextUtils.isEmpty(localHost)) {
            apiHost = "http://" + localHost;
        }

        try {
            // Example: appId "my app" on host H gives H, then the path, then
            // "my+app.json?openudid=" and the encoded id, because URLEncoder turns spaces into
            // plus signs.
            requestUrl = String.format("%s%s%s.json?openudid=%s",
                    apiHost,
                    apiPath,
                    URLEncoder.encode(Builder.getAppId(builder), "UTF-8"),
                    URLEncoder.encode(OpenUdidProvider.getOpenUdid(contextRef.get()), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        try {
            // Reading offline needs developer mode as well; offline mode alone still uses the
            // network.
            if (developerMode && offlineMode) {
                try {
                    settings = Settings.load(contextRef.get(), JsonConfig.fromStream(contextRef.get().getAssets().open("settings.json")).build().getJson());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                SyncHttpRequest.CarrierBuilder builder = new SyncHttpRequest.CarrierBuilder(contextRef.get());
                builder.setDebug(developerMode).setMethod(IHttpRequest.HttpMethod.GET).setUrl(requestUrl);
                SyncHttpRequest httpRequest = builder.build();
                SyncHttpRequest.HttpResult result = httpRequest.sendRequest(3L);
                if (developerMode)
                    LogBridge.log(result);
                // A null result or a nonzero errCode fails the task and leaves settings null.
                if (result == null || result.errCode != 0) {
                    return false;
                }
                settings = Settings.load(contextRef.get(), JsonConfig.fromString(result.body).build().getJson());
            }
            // The image is loaded only when the splash config is enabled. The bitmap lands in
            // SplashActivity's static field, which Carrier.showSplash checks.
            if (settings != null && settings.getSplash() != null && settings.getSplash().getEnable() == 1) {
                ImageUtil.loadBitmap(settings.getSplash().getUrl(), settings.getSplash().getTimeout(),
                        new ImageUtil.OnFinishListener() {
                            @Override
                            public void onFinished(Bitmap bitmap) {
                                SplashActivity.bitmap = bitmap;
                            }
                        });
            }
            // Success means the settings were parsed; the outcome of the image load does not
            // affect it.
            return settings != null;
        } catch (HttpRequest.HttpException | JsonConfig.JsonLoadException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Runs on the main thread; with no listener, the result is dropped.
        if (listener != null)
            listener.onFinished(this, result, taskId);
    }

    public static class Builder {
        public WeakReference<Context> contextRef;
        public int taskId;
        public String appId;
        public OnTaskFinishedListener listener;

        /**
         * The context is held weakly, so the task does not keep it alive.
         */
        public Builder(Context context, int taskId) {
            this.contextRef = new WeakReference<>(context);
            this.taskId = taskId;
        }

        public static WeakReference getContextRef(Builder builder) {
            return builder.contextRef;
        }

        public static int getTaskId(Builder builder) {
            return builder.taskId;
        }

        public static OnTaskFinishedListener getListener(Builder builder) {
            return builder.listener;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setListener(OnTaskFinishedListener listener) {
            this.listener = listener;
            return this;
        }

        public FetcherTask build() {
            return new FetcherTask(this);
        }
    }

    /**
     * Called from onPostExecute with the task id that was given to the Builder.
     */
    public interface OnTaskFinishedListener {
        void onFinished(FetcherTask task, boolean result, int taskId);
    }
}
