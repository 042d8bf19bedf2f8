package com.tornerel.sdk.msgcarrier.http;

import android.content.Context;

import java.util.Map;

/**
 * Asynchronous HTTP contract; requestId is passed through so a listener can tell requests apart.
 */
public interface IHttpRequest {

	/**
	 * Params are sent as a map for GET; timeoutMillis applies per request.
	 */
	void GET(Context context, String url, Map<String, String> header, Map<String, Object> params, OnResponseListener listener, int requestId, long timeoutMillis);

	/**
	 * Sends a prebuilt body with an explicit content type.
	 */
	void POST(Context context, String url, String contentType, Map<String, String> header, String data, OnResponseListener listener, int requestId, long timeoutMillis);

	void POST(Context context, String url, Map<String, String> header, Map<String, Object> params, OnResponseListener listener, int requestId, long timeoutMillis);

    enum HttpMethod {
		GET,
		POST
	}

}
