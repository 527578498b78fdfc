/*
 * request builds a fresh result and opens one HttpURLConnection. It sends the body as UTF-8 if
 * there is one, reads the status, and reads the whole reply body into memory as UTF-8 text. It
 * always disconnects before returning. Any exception along the way resets the result to -1 and
 * null, even if a status had already been read.
 */
package com.welvaren.cctv.business.cloudmessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One synchronous HTTP request and its result. Status -1 and a null response mean the server
 * could not be reached. Not for the main thread.
 */
public class HttpRequester {
    private int statusCode = -1;
    private String response = null;

    /**
     * Each header is a two-element array holding the name and then the value.
     */
    public static HttpRequester request(String url, String method, String[][] headers, String body) {
        HttpRequester result = new HttpRequester();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and fifteen seconds per read limit how long the caller's
            // thread can block.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (headers != null) {
                for (String[] h : headers) {
                    conn.setRequestProperty(h[0], h[1]);
                }
            }
            // A body passed with a GET request is not sent.
            if (body != null && !"GET".equals(method)) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            result.statusCode = conn.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, so a 404 reply still
            // returns its error text as the response. If that stream is null, the response is
            // empty.
            InputStream in = result.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
                in.close();
            }
            // The text is trimmed, so a reply of only whitespace becomes the empty string.
            result.response = data.toString("UTF-8").trim();
        } catch (Exception e) {
            result.statusCode = -1;
            result.response = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }
}
