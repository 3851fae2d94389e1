/*
 * Wraps the codec package's Base64 classes so text passes through UTF-8 bytes in both directions,
 * with null and failures mapped to the empty string.
 */
package com.albetia.hhbaseutils;

import com.albetia.hhbaseutils.codec.Base64Decoder;
import com.albetia.hhbaseutils.codec.Base64Encoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The codec of the server's fields and of the passwords the app sends: Base64 of the UTF-8 text,
 * a line break after every 76 characters.
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        // A null text encodes to an empty string, which decode also turns into an empty string, so
        // null round-trips to empty.
        return new Base64Encoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * "" (a missing field) decodes to "", and so does text that is not the codec's.
     */
    public static String decode(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            return new String(new Base64Decoder().decodeString(text), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
