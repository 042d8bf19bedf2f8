package com.prirato.sdk.core.network;

import java.util.Map;

/**
 * Bundles one request: method, url, body, headers and the callback; every field is final.
 */
public class HttpRequestParams {
    public final HttpRequest.Config.HttpMethod method;
    public final String url;
    public final String body;
    public final Map<String, String> headers;
    public final HttpCallback callback;

    public HttpRequestParams(HttpRequest.Config.HttpMethod method, String url, String body,
                             Map<String, String> headers, HttpCallback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.callback = callback;
    }
}
