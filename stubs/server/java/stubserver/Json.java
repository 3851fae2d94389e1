/*
 * Builds reply bodies as ordered maps and lists, then turns them into org.json objects and arrays.
 * enc passes every leaf through EncodeUtils.encode, while raw keeps each leaf as it is. Null
 * leaves become empty text either way and are never encoded. fromSeed reads seed JSON back into
 * maps and lists and puts the server base in front of every text that starts with "/".
 */
package stubserver;

import com.albetia.hhbaseutils.EncodeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers are built as plain maps and lists, then turned into JSON: encoded (every value through
 * the app's own codec, as the backend sends them) or raw (the map web service).
 */
final class Json {

    private Json() {
    }

    /** An ordered map from key/value pairs: obj("a", 1, "b", "x"). */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Every leaf value becomes EncodeUtils.encode(text); objects and arrays stay structure. */
    static Object enc(Object value) {
        return convert(value, true);
    }

    /** Numbers stay numbers, nothing is encoded. */
    static Object raw(Object value) {
        return convert(value, false);
    }

    private static Object convert(Object value, boolean encode) {
        try {
            if (value instanceof Map) {
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    json.put(String.valueOf(e.getKey()), convert(e.getValue(), encode));
                }
                return json;
            }
            if (value instanceof List) {
                JSONArray json = new JSONArray();
                for (Object item : (List<?>) value) {
                    json.put(convert(item, encode));
                }
                return json;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (value == null) {
            return "";
        }
        if (encode) {
            return EncodeUtils.encode(String.valueOf(value));
        }
        return value;
    }

    /** A seed object or array as maps and lists; a text starting with "/" is a path on this server. */
    static Object fromSeed(Object value, String base) {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromSeed(json.opt(key), base));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                list.add(fromSeed(json.opt(i), base));
            }
            return list;
        }
        if (value instanceof String && ((String) value).startsWith("/")) {
            return base + value;
        }
        return value;
    }

    /** Money as the app shows it: two decimals. */
    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A decimal from text, or null when it is none. */
    static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static BigDecimal decimal(String text, BigDecimal otherwise) {
        BigDecimal value = decimal(text);
        return value == null ? otherwise : value;
    }
}
