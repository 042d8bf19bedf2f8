package com.tornerel.sdk.msgcarrier.http;

import java.util.Map;

/**
 * faceId echoes the request's id; errorCode carries the status or -1.
 */
public interface OnResponseListener {

    void onResponse(int faceId, Map<String, String> headers, String content);

    void onFailure(int faceId, int errorCode, String message);
}
