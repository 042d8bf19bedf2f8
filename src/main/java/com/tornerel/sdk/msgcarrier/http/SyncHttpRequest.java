package com.tornerel.sdk.msgcarrier.http;

import android.content.Context;
import android.util.Log;

import com.tornerel.sdk.msgcarrier.http.HttpRequest.HttpException;
import com.tornerel.sdk.msgcarrier.http.HttpRequest.RequestBuilder;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@SuppressWarnings ("ALL")
public class SyncHttpRequest {
    private static final String TAG = "carrier-2.1.7";
    // Both pushResponse and awaitResponse run on this pool; it adds threads as needed, so a put
    // never waits behind the polls of other concurrent sendRequest calls.
    static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final long defaultTimeout = TimeUnit.SECONDS.toMillis(15);

    private HttpRequest request;
    // Holds the response until the poll takes it; a put never blocks, so a response pushed after
    // the waiter gave up stays in this request's own queue.
    private LinkedBlockingQueue<HttpResult> responseQueue = new LinkedBlockingQueue<>();

    private long requestStartTime;
    private long fireTime;

    private boolean debug;


    public SyncHttpRequest(CarrierBuilder builder) {
        // Each CarrierBuilder has its own RequestBuilder, whose settings at construction time
        // decide this request.
        request = CarrierBuilder.getRequestBuilder(builder).build();
        debug = CarrierBuilder.isDebug(builder);
    }

    /**
     * Send request and wait response.
     *
     * @param timeout Value: seconds. 0 uses the default of 15 seconds.
     * @return response, or null if none arrived in time
     * @throws HttpException if waiting for the response fails
     */
    public HttpResult sendRequest(long timeout) throws HttpException {
        // Zero maps to 15000 ms; any other value is seconds, e.g. 3 becomes 3000 ms.
        if (timeout == 0) timeout = defaultTimeout;
        else timeout = TimeUnit.SECONDS.toMillis(timeout);
        final long finalTimeout = timeout;

        // The listener may fire on any thread; both paths only hand the result to the pool and
        // never block the caller.
        request.execute(new OnResponseListener() {
            @Override
            public void onResponse(int requestId, Map<String, String> headers, String result) {
                pushResponse(new HttpResult(result, headers, 0));
            }

            @Override
            public void onFailure(int requestId, int errCode, String errMsg) {
                pushResponse(new HttpResult(errMsg, null, errCode));
            }

        }, Integer.MIN_VALUE, finalTimeout);

        // Await http result!!!
        return awaitResponse(finalTimeout + 1000);
    }

    // A positive timeout (millis) polls the queue; otherwise it blocks until a response arrives.
    private HttpResult awaitResponse(final long timeout) throws HttpException {
        Future<HttpResult> future = executor.submit(new Callable<HttpResult>() {
            public HttpResult call() throws Exception {
                HttpResult result;
                // A timed-out poll returns null rather than throwing, so callers must handle a
                // null result.
                if (timeout > 0) {
                    result = responseQueue.poll(timeout, TimeUnit.MILLISECONDS);
                } else {
                    result = responseQueue.take();
                }
                return result;
            }
        });

        // Set after submit, so the logged cost in pushResponse may include time before this line
        // ran.
        requestStartTime = System.currentTimeMillis();
        try {
            HttpResult result = future.get();
            if (debug) Log.v(TAG, "call pullQueue(): " + result);
            return result;
        } catch (Throwable e) {
            // Any failure while waiting, including interruption, surfaces as HttpException with
            // the cause kept.
            throw new HttpException(e);
        }
    }


    public static class HttpResult {
        public String body;
        public Map<String, String> headers;
        /**
         * Zero marks a successful response; otherwise the value comes from onFailure and body
         * holds its message.
         */
        public int errCode;

        HttpResult(String result, Map<String, String> headers, int errCode) {
            this.body = result;
            this.headers = headers;
            this.errCode = errCode;
        }

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("result: ").append(body);
            buf.append(", header: ").append(headers);
            buf.append(", errCode: ").append(errCode);
            return "{" + buf + "}";
        }
    }

    private void pushResponse(final HttpResult result) {
        // Runs on the pool so the callback thread never blocks on the handoff.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (debug) Log.v(TAG, "call pushQueue(): " + result);
                    responseQueue.put(result);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Recorded even when put fails, so the logged cost covers failed deliveries
                    // too.
                    fireTime = System.currentTimeMillis();
                    if (debug) {
                        Log.d(TAG, "########## Fire http request cost " + (fireTime - requestStartTime) + " ms");
                    }
                }
            }
        });
    }

    public static class CarrierBuilder {
        private boolean debug;
        /**
         * One per CarrierBuilder, so builders on different threads do not touch each other's
         * settings.
         */
        private RequestBuilder requestBuilder;

        public CarrierBuilder(Context context) throws HttpException {
            // A new builder has the default media type and no body, headers or params.
            requestBuilder = new RequestBuilder(context, new JsonHttpRequest());
        }

        public SyncHttpRequest build() {
            return new SyncHttpRequest(this);
        }

        public static boolean isDebug(CarrierBuilder carrierBuilder) {
            return carrierBuilder.debug;
        }

        public static RequestBuilder getRequestBuilder(CarrierBuilder carrierBuilder) {
            return carrierBuilder.requestBuilder;
        }

        public CarrierBuilder setDebug(boolean debug) {
            this.debug = debug;
            // Also switches debug on this builder's RequestBuilder.
            requestBuilder.setDebug(debug);
            return this;
        }

        /**
         * Notice: only support method GET or POST.
         */
        public CarrierBuilder setMethod(IHttpRequest.HttpMethod method) {
            if (requestBuilder == null) {
                Log.w(TAG, "Oops!!! httpBuilder on a null object reference.");
            } else {
                requestBuilder.setMethod(method);
            }
            return this;
        }

        public CarrierBuilder setUrl(String url) {
            if (requestBuilder == null) {
                Log.w(TAG, "Oops!!! httpBuilder on a null object reference.");
            } else {
                requestBuilder.setUrl(url);
            }
            return this;
        }
    }
}
