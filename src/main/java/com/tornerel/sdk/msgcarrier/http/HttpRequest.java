/*
 * Holds one HTTP call's settings, taken by reference from a RequestBuilder when build() is called,
 * and execute() hands them to an IHttpRequest transport as a GET, a map-style POST or a body POST.
 * The HttpRequest constructor reads the builder's private fields only through the builder's static
 * getters. The maps are shared rather than copied, so extras merged during execute also land in
 * the builder's maps, and a second build from the same builder works on those same maps.
 * HttpException reports both a missing transport and an unsupported method.
 */
package com.tornerel.sdk.msgcarrier.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tornerel.sdk.msgcarrier.http.IHttpRequest.HttpMethod;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {
    private Context context;
    private IHttpRequest httpRequest;
    private String url;
    private String mediaType;
    private String body;
    private Map<String, String> headers;
    private Map<String, Object> params;

    private Map<String, String> extraHeaders;
    private Map<String, Object> extraParams;

    private HttpMethod method;
    private boolean debug;

    /**
     * Takes the builder's maps as they are, so later changes made through the builder show up in
     * this request too.
     */
    HttpRequest(RequestBuilder builder) {
        this.context = RequestBuilder.getContext(builder);
        this.httpRequest = RequestBuilder.getHttpRequest(builder);

        this.debug = RequestBuilder.isDebug(builder);
        this.url = RequestBuilder.getUrl(builder);
        this.mediaType = RequestBuilder.getMediaType(builder);
        this.body = RequestBuilder.getBody(builder);
        this.headers = RequestBuilder.getHeaders(builder);
        this.params = RequestBuilder.getParams(builder);
        this.extraHeaders = RequestBuilder.getExtraHeaders(builder);
        this.extraParams = RequestBuilder.getExtraParams(builder);
        this.method = RequestBuilder.getMethod(builder);
    }


    /**
     * The timeout, in milliseconds, is passed to the transport unchanged.
     */
    void execute(OnResponseListener listener, int requestId, long timeout) throws HttpException {
        // GET sends headers and params exactly as built; the extra maps are not merged in.
        if (method == HttpMethod.GET) {
            if (debug) Log.v("carrier-2.1.7", String.format("[GET] url: %s, header: %s, param: %s", url, headers, params));
            httpRequest.GET(context, url, headers, params, listener, requestId, timeout);

        } else if (method == HttpMethod.POST) {
            // Without a media type or a body, params go to the transport as a map. reset() sets
            // body to null, so a builder that has only been reset lands here.
            if (TextUtils.isEmpty(mediaType) || TextUtils.isEmpty(body)) {
                // Extras overwrite headers of the same name; any failure, such as a null map, is
                // swallowed so the request still goes out.
                try {
                    for (String key : extraHeaders.keySet()) {
                        String val = extraHeaders.get(key);
                        headers.put(key, val);
                    }
                } catch (Throwable e) {
                }
                try {
                    for (String key : extraParams.keySet()) {
                        Object val = extraParams.get(key);
                        params.put(key, val);
                    }
                } catch (Throwable e) {
                }
                if (debug) Log.v("carrier-2.1.7", String.format("[POST] url: %s, header: %s, param: %s", url, headers, params));
                httpRequest.POST(context, url, headers, params, listener, requestId, timeout);

            } else {
                // Local copy, so the JSON merge can change the body that is sent without touching
                // the stored field.
                String body = this.body;

                // Matches only this exact string: the default "application/json; charset=UTF-8"
                // from reset() skips this merge and is sent unchanged.
                if ("application/json".equals(mediaType)) {

                    try {
                        for (String key : extraHeaders.keySet()) {
                            String val = extraHeaders.get(key);
                            headers.put(key, val);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        // Parses the stored body as a JSON object. If it is not one, for example a
                        // JSON array, the exception leaves body as the original text and no extra
                        // params are added. putOpt skips null values and replaces existing keys.
                        JSONObject jsonBody = new JSONObject(this.body);
                        for (String key : extraParams.keySet()) {
                            Object val = extraParams.get(key);
                            jsonBody.putOpt(key, val);
                        }
                        body = jsonBody.toString();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if (debug) Log.v("carrier-2.1.7", String.format("[POST] url: %s, header: %s, mediaType: %s, postBody: %s", url, headers, mediaType, body));
                httpRequest.POST(context, url, mediaType, headers, body, listener, requestId, timeout);
            }

        } else {
            // Also reached for a null method, for example when setMethod was never called.
            throw new HttpException("Unknown http request method: " + this.method);
        }
    }


    public static class RequestBuilder {
        private Context context;
        private IHttpRequest httpRequest;

        private String url;
        private String mediaType;
        private String body;
        private Map<String, String> headers = new LinkedHashMap<>();
        private Map<String, Object> params = new LinkedHashMap<>();
        private Map<String, String> extraHeaders = new LinkedHashMap<>();
        private Map<String, Object> extraParams = new LinkedHashMap<>();
        private HttpMethod method;
        private boolean debug;


        /**
         * Context is not checked and may be null; only the transport is required.
         */
        public RequestBuilder(Context context, IHttpRequest httpRequest) throws HttpException {
            if (httpRequest == null) {
                throw new HttpException("Oops!!! IHttpRequest on a null object reference.");
            }
            this.context = context;
            this.httpRequest = httpRequest;
            reset();
        }

        /**
         * Each call creates a new HttpRequest that shares this builder's maps.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }

        static Context getContext(RequestBuilder builder) {
            return builder.context;
        }

        static IHttpRequest getHttpRequest(RequestBuilder builder) {
            return builder.httpRequest;
        }

        static HttpMethod getMethod(RequestBuilder builder) {
            return builder.method;
        }

        static boolean isDebug(RequestBuilder builder) {
            return builder.debug;
        }

        static String getUrl(RequestBuilder builder) {
            return builder.url;
        }

        static String getMediaType(RequestBuilder builder) {
            return builder.mediaType;
        }

        static String getBody(RequestBuilder builder) {
            return builder.body;
        }

        /**
         * Returns the raw map itself; the HttpRequest constructor assigns it to a typed field
         * without copying.
         */
        static Map getHeaders(RequestBuilder builder) {
            return builder.headers;
        }

        static Map getParams(RequestBuilder builder) {
            return builder.params;
        }

        static Map getExtraHeaders(RequestBuilder builder) {
            return builder.extraHeaders;
        }

        static Map getExtraParams(RequestBuilder builder) {
            return builder.extraParams;
        }

        public RequestBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Clears headers and params but leaves url, method, debug and the extra maps as they were.
         */
        public void reset() {
            this.mediaType = "application/json; charset=UTF-8";
            this.body = null;
            this.headers.clear();
            this.params.clear();
        }

        public RequestBuilder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    public static class HttpException extends Exception {
        public HttpException(String msg) {
            super(msg);
        }

        public HttpException(Throwable e) {
            super(e);
        }
    }

}
