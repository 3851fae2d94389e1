/*
 * Runs HttpUtils against a JDK HttpServer bound to loopback on a free port, started before each
 * test and stopped after it. The paotui.server property points HttpUtils at this server, so the
 * test URLs keep their path and query but reach the local echo. The echo's reply has three parts:
 * the request line (method and URI), then the Content-Type header, then the raw body. The tests
 * split the reply on newlines or search it, to check how GET, form POST and multipart POST
 * requests are built. Only the path /missing answers 404, which lets the tests reach the failure
 * path without a real outage.
 */
package com.albetia.hhbaseutils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * HttpUtils against a local endpoint that echoes method, path, content type and body; the
 * paotui.server setting moves the code's URLs onto it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private HttpServer echo;

    @Before
    public void startEcho() throws Exception {
        // Port 0 makes the system pick a free port, which is read back when the property is set
        // below.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The request body is read fully before the response is sent, so the echoed body
                // is complete.
                in.transferTo(body);
            }
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            // getFirst returns null when the request has no Content-Type, so a GET echoes the word
            // "null" on its second line.
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        echo.start();
        System.setProperty("paotui.server", "http://127.0.0.1:" + echo.getAddress().getPort());
    }

    @After
    public void stopEcho() {
        // Clearing the property keeps this server's address from leaking into tests that run later
        // in the same JVM.
        System.clearProperty("paotui.server");
        echo.stop(0);
    }

    @Test
    public void getKeepsPathAndQueryOnTheLocalServer() {
        String answer = HttpUtils.request("https://apis.map.qq.com/ws/place/v1/search?keyword=%E8%A5%BF%E6%B9%96");
        // Only the host changes; the path and the already percent-encoded query arrive exactly as
        // written.
        assertTrue(answer, answer.startsWith("GET /ws/place/v1/search?keyword=%E8%A5%BF%E6%B9%96\n"));
    }

    @Test
    public void postsFormFieldsInUtf8() {
        Map<String, String> params = new HashMap<>();
        params.put("nick_name", "小王 & co");
        String answer = HttpUtils.request("https://api.service.example/user/edituserinfo", params);
        String[] lines = answer.split("\n");
        assertEquals("POST /user/edituserinfo", lines[0]);
        assertTrue(lines[1].startsWith("application/x-www-form-urlencoded"));
        // Form encoding in UTF-8 turns each Chinese character into three %-escaped bytes, a space
        // into '+', and '&' into %26, so the value cannot be read as a second field.
        assertEquals("nick_name=%E5%B0%8F%E7%8E%8B+%26+co", lines[2]);
    }

    @Test
    public void postsFilesAsMultipartParts() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "7");
        Map<String, String> files = new HashMap<>();
        files.put("img_0", photo.getAbsolutePath());
        // The overload that takes a files map switches to multipart: each map entry becomes one
        // part, named by its key and carrying the file at its path.
        String answer = HttpUtils.request("https://api.service.example/order/addorderinfo", params, files);
        assertTrue(answer, answer.contains("multipart/form-data; boundary="));
        // A plain field part ends its headers with a blank line, then carries its value followed
        // by CRLF.
        assertTrue(answer, answer.contains("name=\"user_id\"\r\n\r\n7\r\n"));
        assertTrue(answer, answer.contains("name=\"img_0\"; filename=\"" + photo.getName() + "\""));
        assertTrue(answer, answer.contains("JPEGDATA"));
    }

    @Test
    public void failureGivesNull() {
        // A 404 status gives null rather than the error body.
        assertNull(HttpUtils.request("https://api.service.example/missing"));
        // With the server stopped the connection fails, and that also gives null.
        echo.stop(0);
        assertNull(HttpUtils.request("https://api.service.example/user/userlogin", new HashMap<>()));
    }
}
