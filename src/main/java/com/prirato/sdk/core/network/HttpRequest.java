package com.prirato.sdk.core.network;

/**
 * One HTTP request; HttpRequestRunnable runs it.
 */
public class HttpRequest {
    public static class Config {
        public enum HttpMethod {
            GET,
            POST
        }
    }

    /**
     * Everything needed to run the request, including the callback that receives its answer.
     */
    public HttpRequestParams requestParams;
}
