package we.studio.embed;

import android.net.TrafficStats;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.json.JSONObject;

class EmbedClient {
    private static final String BASE_URL = null;
    private static final int GET_TIMEOUT = 60000;
    private static final int TIMEOUT = 120000;
    private static final int THREAD_ID = 10000;

    public static void put(final String url, final JSONObject jsonBody, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                makeRequest(url, StringFog.decrypt(""), jsonBody, responseHandler, TIMEOUT);
            }
        }).start();
    }

    public static void post(final String url, final JSONObject jsonBody, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                makeRequest(url, StringFog.decrypt(""), jsonBody, responseHandler, TIMEOUT);
            }
        }).start();
    }

    public static void get(final String url, final ResponseHandler responseHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                makeRequest(url, null, null, responseHandler, GET_TIMEOUT);
            }
        }).start();
    }

    public static void getSync(final String url, final ResponseHandler responseHandler) {
        makeRequest(url, null, null, responseHandler, GET_TIMEOUT);
    }

    public static void putSync(final String url, final JSONObject jsonBody, final ResponseHandler responseHandler) {
        makeRequest(url, StringFog.decrypt(""), jsonBody, responseHandler, TIMEOUT);
    }

    public static void postSync(final String url, final JSONObject jsonBody, final ResponseHandler responseHandler) {
        makeRequest(url, StringFog.decrypt(""), jsonBody, responseHandler, TIMEOUT);
    }

    private static void makeRequest(final String url, final String method, final JSONObject jsonBody, final ResponseHandler responseHandler, final int timeout) {
        final Thread[] callbackThread = new Thread[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                callbackThread[0] = startHTTPConnection(url, method, jsonBody, responseHandler, timeout);
            }
        }, StringFog.decrypt(""));
        thread.start();
        try {
            thread.join(getThreadTimeout(timeout));
            if (thread.getState() != Thread.State.TERMINATED) {
                thread.interrupt();
            }
            if (callbackThread[0] != null) {
                callbackThread[0].join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static Thread startHTTPConnection(String url, String method, JSONObject jsonBody, ResponseHandler responseHandler, int timeout) {
        HttpURLConnection connection = null;
        int statusCode = -1;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TrafficStats.setThreadStatsTag(THREAD_ID);
            }
            EmbedLog.v(StringFog.decrypt("") + url);
            connection = newHttpURLConnection(url);
            connection.setUseCaches(false);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if(jsonBody != null) {
                connection.setDoInput(true);
            }
            if(method != null) {
                connection.setRequestProperty(StringFog.decrypt(""), StringFog.decrypt(""));
                connection.setRequestMethod(method);
                connection.setDoOutput(true);
            }
            if(jsonBody != null) {
                String json = jsonBody.toString();
                EmbedLog.v(StringFog.decrypt("") + method + StringFog.decrypt("") + json);
                byte[] postData = json.getBytes(StringFog.decrypt(""));
                connection.setFixedLengthStreamingMode(postData.length);
                OutputStream os = connection.getOutputStream();
                os.write(postData);
            }
            statusCode = connection.getResponseCode();
            EmbedLog.v(StringFog.decrypt("") + url);
            InputStream inputStream;
            Scanner s;
            String responseBody = "";
            if(statusCode != HttpURLConnection.HTTP_OK) {
                EmbedLog.v(StringFog.decrypt("") + url);
                inputStream = connection.getErrorStream();
                if(inputStream == null) {
                    inputStream = connection.getInputStream();
                }
                if(inputStream != null) {
                    s = new Scanner(inputStream, StringFog.decrypt("")).useDelimiter(StringFog.decrypt(""));
                    responseBody = s.hasNext() ? s.next() : "";
                    s.close();
                    EmbedLog.v(StringFog.decrypt("") + method + StringFog.decrypt("") + responseBody);
                } else {
                    EmbedLog.v(StringFog.decrypt("") +  method + StringFog.decrypt("") + statusCode + StringFog.decrypt(""));
                }
                return callResponseHandlerOnFailure(responseHandler, statusCode, null, null);
            } else {
                EmbedLog.v(StringFog.decrypt("") + url);
                inputStream = connection.getInputStream();
                s = new Scanner(inputStream, StringFog.decrypt(""));
                responseBody = s.useDelimiter(StringFog.decrypt("")).hasNext() ? s.next() : "";
                s.close();
                EmbedLog.v(StringFog.decrypt("") +  (method != null ? method : StringFog.decrypt("")) + StringFog.decrypt("") + responseBody);
                return callResponseHandlerOnSuccess(responseHandler, responseBody);
            }
        } catch (Throwable t) {
            if(!(t instanceof ConnectException) && !(t instanceof UnknownHostException)) {
                EmbedLog.e(StringFog.decrypt("") + method + StringFog.decrypt(""), t);
            } else {
                EmbedLog.e(StringFog.decrypt("") + t.getClass().getName());
            }
            return callResponseHandlerOnFailure(responseHandler, statusCode, null, t);
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Thread callResponseHandlerOnSuccess(final ResponseHandler responseHandler, final String responseBody) {
        if(responseHandler == null) {
            return null;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                responseHandler.onSuccess(responseBody);
            }
        });
        thread.start();
        return thread;
    }

    private static Thread callResponseHandlerOnFailure(final ResponseHandler responseHandler, final int statusCode, final String responseBody, final Throwable t) {
        if(responseHandler == null) {
            return null;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                responseHandler.onFailure(statusCode, responseBody, t);
            }
        });
        thread.start();
        return thread;
    }

    private static HttpURLConnection newHttpURLConnection(String url) throws IOException {
        return (HttpURLConnection) new URL("" + url).openConnection();
    }

    private static int getThreadTimeout(int timeout) {
        return timeout + 5000;
    }

    abstract static class ResponseHandler {
        void onSuccess(String response) {}
        void onFailure(int statusCode, String response, Throwable t) {}
    }
}
