/*
 * Sends one JSON request over HttpURLConnection on a background thread and reports the outcome
 * through a RequestHelper callback. The helper supplies the method, URL, headers and body, and
 * must be set before execute. execute picks doGet or doPost; both open the connection, apply
 * timeouts and headers, then call onRequestFinished. The callback reports success for a 2xx
 * status, failure with the status otherwise, and failure with -1 on any thrown error. The
 * connection is handed over unclosed, so the helper can read the body through getResponseStream,
 * which undoes gzip.
 */
package com.tornerel.sdk.msgcarrier.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class JsonRequest {

    /**
     * Supplies the request and receives its result; when started through execute,
     * onRequestFinished runs on the worker thread, not the caller's.
     */
    public interface RequestHelper {
        enum RequestMethod {
            GET,
            POST
        }

        String getRequestURL();

        String getRequestJsonData();

        Map<String, String> getRequestHeader();

        void onRequestFinished(HttpURLConnection connection, boolean isSuccess, int responseCode);

        RequestMethod getRequestMethod();
    }

    public RequestHelper requestHelper = null;

    public JsonRequest() {
    }

    public void setRequestHelper(RequestHelper requestHelper) {
        this.requestHelper = requestHelper;
    }

    /**
     * Each call submits the work to a new cached thread pool; a method other than GET or POST,
     * such as null, sends nothing and never calls back.
     */
    public void execute(final long timeout) {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                RequestHelper.RequestMethod method = requestHelper.getRequestMethod();
                if (method == RequestHelper.RequestMethod.GET) {
                    doGet(timeout);
                } else if (method == RequestHelper.RequestMethod.POST) {
                    doPost(timeout);
                }
            }
        });
    }

    public final void doGet(long timeout) {
        HttpURLConnection connection = null;
        try {
            String url = requestHelper.getRequestURL();
            URL u = new URL(url);
            // Only a URL starting with the lowercase prefix https gets an HTTPS connection with
            // its own SSL socket factory; any other URL uses the connection type the URL yields.
            if (!url.startsWith("https")) {
                connection = (HttpURLConnection) u.openConnection();//返回一个URLConnection对象，它表示到URL所引用的远程对象的连接
            } else {
                // 创建SSLContext对象，并使用默认的信任管理器初始化
                SSLContext sslContext = SSLContext.getInstance("SSL");
                // Null key and trust managers make the context use the platform defaults.
                sslContext.init(null, null, new java.security.SecureRandom());
                // 获得HttpsURLConnection对象
                HttpsURLConnection httpsConnection = (HttpsURLConnection) u.openConnection();
                connection = httpsConnection;
                httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());


            }
            connection.setRequestMethod("GET");
            // A timeout of 0 becomes 60000 ms for both connecting and reading; other values are
            // cast to int.
            connection.setConnectTimeout((int) (timeout == 0 ? 60000 : timeout));
            connection.setReadTimeout((int) (timeout == 0 ? 60000 : timeout));

            // 添加请求Header
            Map<String, String> header = requestHelper.getRequestHeader();
            if (header != null && !header.isEmpty()) {
                for (String key : header.keySet()) {
                    connection.setRequestProperty(key, header.get(key));
                }
            }
            //正式建立HTTP连接
            connection.connect();
            // getResponseCode sends the request and waits for the status line; for example, 204
            // counts as success, while 304 and 404 are failures reported with that code.
            int statusCode = connection.getResponseCode();
            if (statusCode < 200 || statusCode >= 300) {
                notifyFailure(connection, statusCode);
                return;
            }
            notifySuccess(connection, statusCode);
        } catch (Throwable e) {
            e.printStackTrace();
            // connection is still null here if the error came before it was opened, so
            // onRequestFinished must accept a null connection.
            notifyFailure(connection, -1);
        }
    }


    public final void notifySuccess(HttpURLConnection connection, int statusCode) {
        requestHelper.onRequestFinished(connection, true, statusCode);
    }

    public final void notifyFailure(HttpURLConnection connection, int statusCode) {
        requestHelper.onRequestFinished(connection, false, statusCode);
    }


    public final void doPost(long timeout) {
        HttpURLConnection connection = null;
        try {
            // 获取请求uri和参数
            String url = requestHelper.getRequestURL();
            String jsonData = requestHelper.getRequestJsonData();
            URL u = new URL(url);
            // 建立连接
            // (1)创建连接
            if (!url.startsWith("https")) {
                connection = (HttpURLConnection) u.openConnection();
            } else {
                // 创建SSLContext对象，并使用默认的信任管理器初始化
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, null, new java.security.SecureRandom());
                // 获得HttpsURLConnection对象
                HttpsURLConnection httpsConnection = (HttpsURLConnection) u.openConnection();
                connection = httpsConnection;
                httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());


            }
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(timeout == 0 ? 60000 : (int) timeout);
            connection.setReadTimeout(timeout == 0 ? 60000 : (int) timeout);
            // Output must be enabled before getOutputStream, or writing the body is refused.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // 添加请求Header
            Map<String, String> header = requestHelper.getRequestHeader();
            if (header != null && !header.isEmpty()) {
                for (String key : header.keySet()) {
                    connection.setRequestProperty(key, header.get(key));
                }
            }

            OutputStream os = connection.getOutputStream();

            // The body is gzipped only when the caller set a non-empty x-ssp-ce header; otherwise
            // it is sent as bytes in the platform default charset.
            if (!TextUtils.isEmpty(connection.getRequestProperty("x-ssp-ce"))) {
                os.write(gzipCompress(jsonData));
            } else {
                os.write(jsonData.getBytes());
            }

            os.flush();
            // The body stream is closed before the status is read, which completes the request.
            os.close();

            int statusCode = connection.getResponseCode();
            if (statusCode < 200 || statusCode >= 300) {
                notifyFailure(connection, statusCode);
                return;
            }
            notifySuccess(connection, statusCode);
        } catch (Throwable e) {
            e.printStackTrace();
            notifyFailure(connection, -1);
        }
    }

    /**
     * Wraps the body in GZIPInputStream when the response carries a non-empty X-Ssp-Ce header in
     * either checked spelling, or a Content-Encoding of exactly gzip; returns null if getting or
     * wrapping the stream throws.
     */
    public static InputStream getResponseStream(HttpURLConnection connection) {
        try {
            InputStream in = connection.getInputStream();
            if (in != null) {
                if (!TextUtils.isEmpty(connection.getHeaderField("X-Ssp-Ce")) || !TextUtils.isEmpty(connection.getHeaderField("X-ssp-ce"))) {
                    in = new GZIPInputStream(in);
                } else {
                    String contentEncoding = connection.getContentEncoding();
                    if (contentEncoding != null && TextUtils.equals(contentEncoding, "gzip")) {
                        in = new GZIPInputStream(in);
                    }
                }
            }
            return in;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for null or empty input and on any error; close() must come before toByteArray
     * so the gzip trailer is written.
     */
    public final byte[] gzipCompress(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream zos = new GZIPOutputStream(out);
            zos.write(data.getBytes());
            zos.close();
            return out.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
