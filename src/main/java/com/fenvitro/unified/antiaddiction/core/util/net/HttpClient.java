package com.fenvitro.unified.antiaddiction.core.util.net;

import com.fenvitro.unified.antiaddiction.core.util.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous POST over okhttp. The callback runs on an okhttp thread: onSuccess with the body of
 * a 2xx answer, onFailure with the HTTP status, or -1 when no answer came.
 */
public class HttpClient {
  /**
   * One shared client. newBuilder clients share its connection pool and threads.
   */
  private static final OkHttpClient CLIENT = new OkHttpClient();

  public interface HttpCallback {
    void onSuccess(String body);

    void onFailure(int statusCode);
  }

  private HttpClient() {
  }

  /**
   * timeoutSec bounds the whole call, from connect to the end of the body.
   */
  public static void request(String url, Map<String, String> headers, RequestBody body, int timeoutSec, final HttpCallback callback) {
    Request request;
    try {
      request = new Request.Builder().url(url).post(body).build();
    } catch (Exception e) {
      Logger.error("HttpClient", "bad request " + url + ": " + e);
      // Unlike the other outcomes, a bad or null URL fails at once on the caller's thread.
      callback.onFailure(-1);
      return;
    }
    OkHttpClient client = CLIENT.newBuilder().callTimeout(timeoutSec, TimeUnit.SECONDS).build();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Logger.error("HttpClient", "request fail " + call.request().url() + ": " + e);
        callback.onFailure(-1);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // try-with-resources closes the body on both branches, which frees the connection.
        try (ResponseBody responseBody = response.body()) {
          if (response.isSuccessful()) {
            // A missing body is passed on as "".
            callback.onSuccess(responseBody == null ? "" : responseBody.string());
          } else {
            // The HTTP status, such as 500, lets callers tell a server refusal from no answer
            // (-1).
            callback.onFailure(response.code());
          }
        }
      }
    });
  }
}
