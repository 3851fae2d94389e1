package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request: its path, its parameters (query, url-encoded form or multipart form, all alike)
 * and its uploaded files, plus the address of this server as the client called it.
 */
final class Req {

    /** An uploaded file part. */
    record Upload(String fileName, String contentType, byte[] data) {
    }

    final String method;
    /** The path without its leading and trailing slashes, e.g. "user/userlogin". */
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** "http://host:port" from the Host header, so handed-out links point back here. */
    final String base;

    Req(HttpExchange exchange, String fallbackBase) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        String host = exchange.getRequestHeaders().getFirst("Host");
        base = host == null || host.isEmpty() ? fallbackBase : "http://" + host;
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // a repeated key (the map service's poi_options) is one ";"-separated list
            params.merge(decode(key), decode(value), (first, more) -> first + ";" + more);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Splits the body at the boundary; a part with a filename is a file, else a field. */
    private void parseMultipart(byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length();
            if (text.startsWith("--", headersStart)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            byte[] data = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                String type = headers.replaceAll("(?si).*content-type:\\s*([^\\r\\n]+).*", "$1");
                files.put(name, new Upload(fileName, type.equals(headers) ? "application/octet-stream" : type, data));
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** A parameter, trimmed; "" when absent. */
    String p(String key) {
        String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    int i(String key, int otherwise) {
        try {
            return Integer.parseInt(p(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    BigDecimal money(String key) {
        return Json.decimal(p(key));
    }

    /** The rows of the requested page (page from 1, page_size 30 by default). */
    <T> List<T> page(List<T> all) {
        int size = Math.max(1, i("page_size", 30));
        int from = (Math.max(1, i("page", 1)) - 1) * size;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** What the log line shows, on one line: the fields, and each file's name and size. */
    @Override
    public String toString() {
        Map<String, Object> shown = new LinkedHashMap<>(params);
        files.forEach((k, f) -> shown.put(k, "<file " + f.fileName() + ", " + f.data().length + " bytes>"));
        return shown.toString().replace("\n", "\\n");
    }
}
