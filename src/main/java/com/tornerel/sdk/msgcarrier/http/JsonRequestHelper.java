package com.tornerel.sdk.msgcarrier.http;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Runs one request through JsonRequest (on its own thread) and reports the body as text.
 * get(url, ...) is a GET, post(url, ...) a POST with the parameters already in the URL, and
 * postJson(url, headers, jsonBody, ...) a POST of a JSON body. Timeouts are in milliseconds.
 */
public class JsonRequestHelper {

    public interface OnRequestListener {
        void onFail(int errcode, String errmsg);

        void onSuccess(String result);
    }

    public static void get(String url, Map<String, String> headers, OnRequestListener listener, long timeout) {
        // The null body is never read for a GET.
        send(JsonRequest.RequestHelper.RequestMethod.GET, url, headers, null, listener, timeout);
    }

    public static void post(String url, Map<String, String> headers, OnRequestListener listener, long timeout) {
        // The parameters are carried in the URL, so the empty body writes zero bytes.
        send(JsonRequest.RequestHelper.RequestMethod.POST, url, headers, "", listener, timeout);
    }

    public static void postJson(String url, Map<String, String> headers, String jsonBody, OnRequestListener listener, long timeout) {
        send(JsonRequest.RequestHelper.RequestMethod.POST, url, headers, jsonBody == null ? "" : jsonBody, listener, timeout);
    }

    static void send(final JsonRequest.RequestHelper.RequestMethod method, final String url, final Map<String, String> headers,
                     final String body, final OnRequestListener listener, long timeout) {
        JsonRequest request = new JsonRequest();
        request.setRequestHelper(new JsonRequest.RequestHelper() {
            @Override
            public String getRequestURL() {
                return url;
            }

            @Override
            public String getRequestJsonData() {
                return body;
            }

            @Override
            public Map<String, String> getRequestHeader() {
                return headers;
            }

            @Override
            public RequestMethod getRequestMethod() {
                return method;
            }

            @Override
            public void onRequestFinished(HttpURLConnection connection, boolean isSuccess, int responseCode) {
                // This runs on JsonRequest's pool thread, so listeners that update views must post
                // to the main thread.
                try {
                    if (isSuccess) {
                        String result = StreamUtils.readStream(JsonRequest.getResponseStream(connection), Charset.forName("UTF-8"));
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            // Here errcode is the success status, e.g. 200, not -1.
                            listener.onFail(responseCode, "failed to read the response");
                        }
                    } else {
                        String message = null;
                        try {
                            // connection is null when setup failed, and getResponseMessage can
                            // throw on a broken connection. Either way the fixed text is used.
                            message = connection != null ? connection.getResponseMessage() : null;
                        } catch (Throwable ignored) {
                        }
                        listener.onFail(responseCode, message != null ? message : "request failed");
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        request.execute(timeout);
    }
}
