/*
 * Every public form opens its connection through open(), which first rewrites the URL with
 * localUrl(), writes a body when it posts, and ends in read(). Any IOException on the way,
 * including a malformed URL or a missing upload file, is logged with the URL through LogUtils and
 * becomes null. Callers therefore cannot tell a network error from a non-200 reply.
 */
package com.albetia.hhbaseutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls, to be made off the main thread. Each returns the response body, or null on
 * failure.
 * <p>
 * The Java system property {@code paotui.server} (e.g. {@code http://127.0.0.1:8090}), when set,
 * takes the place of every URL's scheme and host, so the code's servers are reached on this
 * machine; unset, the URLs stand as written.
 */
public final class HttpUtils {

    /**
     * Built once when the class loads, so every multipart body in the process shares the same
     * boundary string.
     */
    private static final String BOUNDARY = "----hhbaseutils" + System.currentTimeMillis();

    private HttpUtils() {
    }

    /**
     * GET.
     */
    public static String request(String url) {
        try {
            return read(open(url, "GET"));
        } catch (IOException e) {
            LogUtils.log("HttpUtils", url + " " + e);
            return null;
        }
    }

    /**
     * Form POST (UTF-8).
     */
    public static String request(String url, Map<String, String> params) {
        try {
            HttpURLConnection connection = open(url, "POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                // formBody encodes keys and values with URLEncoder, so the bytes written are
                // ASCII; the UTF-8 charset only matters in the declared header.
                out.write(formBody(params).getBytes(StandardCharsets.UTF_8));
            }
            return read(connection);
        } catch (IOException e) {
            LogUtils.log("HttpUtils", url + " " + e);
            return null;
        }
    }

    /**
     * Multipart POST: the params as fields, each file (field name -> local path) as a file part.
     */
    public static String request(String url, Map<String, String> params, Map<String, String> files) {
        try {
            HttpURLConnection connection = open(url, "POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            try (OutputStream out = connection.getOutputStream()) {
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Each field is its own part: a boundary line, a Content-Disposition
                        // header naming the field, a blank line, the value and CRLF. A null value
                        // is sent empty.
                        write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                                + entry.getKey() + "\"\r\n\r\n" + nonNull(entry.getValue()) + "\r\n");
                    }
                }
                if (files != null) {
                    for (Map.Entry<String, String> entry : files.entrySet()) {
                        File file = new File(entry.getValue());
                        // File parts carry the file's base name and a generic octet-stream type. A
                        // path that cannot be opened throws FileNotFoundException, which aborts
                        // the whole request with null.
                        write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                        try (InputStream in = new FileInputStream(file)) {
                            copy(in, out);
                        }
                        write(out, "\r\n");
                    }
                }
                // The closing boundary ends with two dashes, which marks where the last part ends.
                write(out, "--" + BOUNDARY + "--\r\n");
            }
            return read(connection);
        } catch (IOException e) {
            LogUtils.log("HttpUtils", url + " " + e);
            return null;
        }
    }

    public static String post(String url, Map<String, String> params) {
        return request(url, params);
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(localUrl(url)).openConnection();
        connection.setRequestMethod(method);
        // Connecting waits up to 15 seconds and reading up to 30. Output is enabled only for POST,
        // because getOutputStream needs it.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput("POST".equals(method));
        return connection;
    }

    static String localUrl(String url) {
        String server = System.getProperty("paotui.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    private static String formBody(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Pairs are joined with & in the map's iteration order, and a null map gives an
                // empty body.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(nonNull(entry.getValue()), "UTF-8"));
            }
        }
        return body.toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // Only 200 counts as success; any other status, including other 2xx codes, returns
            // null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, body);
            }
            // The body is decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the non-200 return and exceptions, so no connection is
            // left open.
            connection.disconnect();
        }
    }
}
