package com.tornerel.sdk.msgcarrier.http;

import java.util.Map;

/**
 * requestId echoes the request's id; errorCode carries the status or -1.
 */
public interface OnResponseListener {

    void onResponse(int requestId, Map<String, String> headers, String content);

    void onFailure(int requestId, int errorCode, String message);
}
