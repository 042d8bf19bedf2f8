package com.tornerel.sdk.msgcarrier.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tornerel.sdk.msgcarrier.http.JsonRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class ImageUtil {

    /**
     * Downloads and decodes the image on the calling thread, then calls the listener with the
     * bitmap, or null on any failure. The timeout is in seconds.
     */
    public static void loadBitmap(String url, int timeout, OnFinishListener listener) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            // For example, 10 s gives 10,000 ms for both the connect and the read; 0 means no
            // limit to HttpURLConnection.
            int timeoutMs = (int) TimeUnit.SECONDS.toMillis(timeout);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            int statusCode = connection.getResponseCode();
            // Any other status leaves the bitmap null without reading a body.
            if (statusCode >= 200 && statusCode < 300) {
                InputStream in = JsonRequest.getResponseStream(connection);
                if (in != null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The listener is called exactly once, after cleanup, even when the download failed.
        if (listener != null) {
            listener.onFinished(bitmap);
        }
    }

    public interface OnFinishListener {
        void onFinished(Bitmap bitmap);
    }
}
