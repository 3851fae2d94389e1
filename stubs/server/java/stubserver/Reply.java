package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * One HTTP answer. The backend's envelope is {"code","msg","result"}: 100 success, 101 no data,
 * FAIL for a refused request (the app shows msg); result is encoded with the app's codec.
 */
final class Reply {

    static final int OK = 100;
    static final int NO_DATA = 101;
    static final int FAIL = 102;

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply ok(String msg, Object result) {
        return envelope(OK, msg, Json.enc(result));
    }

    static Reply ok(String msg) {
        return envelope(OK, msg, "");
    }

    /** 101 with an empty result of the shape the parser expects ("" , [] or an object). */
    static Reply noData(Object emptyResult) {
        return envelope(NO_DATA, "暂无数据", Json.enc(emptyResult));
    }

    static Reply fail(String msg) {
        return envelope(FAIL, msg, "");
    }

    static Reply envelope(int code, String msg, Object result) {
        try {
            return json(new JSONObject().put("code", code).put("msg", msg).put("result", result));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Raw JSON (the map web service answers this way). */
    static Reply json(Object json) {
        return new Reply(200, "application/json; charset=utf-8",
                String.valueOf(json).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
