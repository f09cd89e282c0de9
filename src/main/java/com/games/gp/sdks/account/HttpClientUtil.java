/*
 * Opens connections with a 10 s connect timeout and a 15 s read timeout, and posts forms. Every
 * URL passes through resolve first, so the gp.ad.server redirect applies to each connection that
 * open makes, including postString's, which returns the body only for a 200 answer.
 */
package com.games.gp.sdks.account;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The SDK's HTTP client. When the system property gp.ad.server is set (an origin such as
 * http://127.0.0.1:8080), every request goes to that origin with its path kept.
 */
public class HttpClientUtil {

    /**
     * getFile keeps the path and the query, so /api/load?x=1 on any host becomes the set origin
     * followed by /api/load?x=1, and the host and port are dropped.
     */
    public static String resolve(String url) throws IOException {
        String server = System.getProperty("gp.ad.server", "");
        if (server.isEmpty()) {
            return url;
        }
        URL u = new URL(url);
        return server + u.getFile();
    }

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        return conn;
    }

    /**
     * Posts the pairs as a UTF-8 form and returns the response body.
     */
    public static String postString(String url, List<BasicNameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (BasicNameValuePair pair : params) {
            // Pairs are joined with & and each name and value is URL-encoded, so a null value is
            // sent as an empty one (name=).
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, throws, and the message names
            // the url as given, not as resolved.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            return FileUtil.read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
