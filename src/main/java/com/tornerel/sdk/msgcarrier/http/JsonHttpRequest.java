/*
 * Adapts IHttpRequest onto JsonRequestHelper. GET and map-style POST both put their params into
 * the URL query string through buildUrl, while the body POST passes the JSON text through as it
 * is. Each call wraps the caller's listener in a ResponseAdapter that tags every callback with the
 * request id.
 */
package com.tornerel.sdk.msgcarrier.http;

import android.content.Context;
import android.net.Uri;

import java.util.Map;
import java.util.Set;

@SuppressWarnings ("ALL")
public class JsonHttpRequest implements IHttpRequest {
    @Override
    public void GET(Context context, String uri, Map<String, String> headers, Map<String, Object> param, OnResponseListener listener, int requestId, long timeout) {
        JsonRequestHelper.get(buildUrl(uri, param), headers, new ResponseAdapter(requestId, listener), timeout);
    }

    @Override
    public void POST(Context context, String uri, Map<String, String> headers, Map<String, Object> param, OnResponseListener listener, int requestId, long timeout) {
        // Params travel in the query string, not in the request body.
        JsonRequestHelper.post(buildUrl(uri, param), headers, new ResponseAdapter(requestId, listener), timeout);
    }

    private String buildUrl(String uri, Map<String, Object> param) {
        // Null or empty params return the uri unchanged.
        if (param != null && param.size() > 0) {
            StringBuffer buf = null;
            Set<String> keys = param.keySet();
            for (String key : keys) {
                // A null value is written as the text "null" because String.valueOf is used.
                Object val = param.get(key);
                if (buf == null) {
                    buf = new StringBuffer();
                    buf.append(uri.contains("?") ? "&" : "?");
                } else {
                    buf.append("&");
                }
                // Keys and values are URL-encoded; e.g. {a=1, b=x y} gives "?a=1&b=x%20y".
                buf.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(val)));
            }
            // Joins an existing query with "&".
            uri += buf.toString();
        }
        return uri;
    }

    @Override
    public void POST(Context context, String uri, String mediaType, Map<String, String> headers, String jsonBody, OnResponseListener listener, int requestId, long timeout) {
        JsonRequestHelper.postJson(uri, headers, jsonBody, new ResponseAdapter(requestId, listener), timeout);
    }

    // Turns helper callbacks into OnResponseListener calls. onSuccess passes null headers, so
    // callers get no response headers from this transport.
    private class ResponseAdapter implements JsonRequestHelper.OnRequestListener {
        private OnResponseListener listener;
        private int requestId;

        ResponseAdapter(int requestId, OnResponseListener listener) {
            this.requestId = requestId;
            this.listener = listener;
        }

        @Override
        public void onFail(int errcode, String errmsg) {
            // errcode and errmsg pass through unchanged.
            listener.onFailure(requestId, errcode, errmsg);
        }

        @Override
        public void onSuccess(String result) {
            listener.onResponse(requestId, null, result);
        }
    }

}
