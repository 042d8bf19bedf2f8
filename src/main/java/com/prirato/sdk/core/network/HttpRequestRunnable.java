package com.prirato.sdk.core.network;

import com.prirato.sdk.core.common.SdkUtils;
import com.prirato.sdk.core.util.Logger;
import com.tornerel.sdk.msgcarrier.http.JsonRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Runs an HttpRequest on the calling thread through the carrier's JsonRequest transport and
 * answers its HttpCallback: the body on 2xx, else the status (-1 on a connection or read error).
 */
public class HttpRequestRunnable implements Runnable {
    private final HttpRequest request;

    public HttpRequestRunnable(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        final HttpRequestParams params = request.requestParams;
        JsonRequest transport = new JsonRequest();
        transport.setRequestHelper(new JsonRequest.RequestHelper() {
            @Override
            public String getRequestURL() {
                return params.url;
            }

            @Override
            public String getRequestJsonData() {
                // A null body becomes "" so a plain POST writes zero bytes instead of throwing on
                // getBytes.
                return params.body == null ? "" : params.body;
            }

            @Override
            public Map<String, String> getRequestHeader() {
                return params.headers;
            }

            @Override
            public RequestMethod getRequestMethod() {
                // Every method other than POST is sent as GET.
                return params.method == HttpRequest.Config.HttpMethod.POST ? RequestMethod.POST : RequestMethod.GET;
            }

            @Override
            public void onRequestFinished(HttpURLConnection connection, boolean isSuccess, int responseCode) {
                if (params.callback == null) {
                    return;
                }
                // On failure the connection may be null, so only the code is passed on.
                if (!isSuccess) {
                    params.callback.onFail(responseCode);
                    return;
                }
                String body;
                // A read that throws leaves through the finally into the transport's catch, which
                // calls back here with failure -1.
                try {
                    InputStream in = JsonRequest.getResponseStream(connection);
                    body = in == null ? null : SdkUtils.readString(in, Charset.forName("UTF-8"));
                } finally {
                    connection.disconnect();
                }
                if (body == null) {
                    Logger.error("HttpRequest", "no body from " + params.url);
                    params.callback.onFail(-1);
                } else {
                    params.callback.onSuccess(body);
                }
            }
        });
        // doPost and doGet run on this thread, unlike execute, so run() returns only after the
        // callback has been answered. A timeout of 0 selects the 60 s timeouts.
        if (params.method == HttpRequest.Config.HttpMethod.POST) {
            transport.doPost(0);
        } else {
            transport.doGet(0);
        }
    }
}
