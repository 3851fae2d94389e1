/*
 * Pins down EncodeUtils with fixed Base64 strings and round trips, plus the line break it inserts
 * every 76 output characters and its quiet handling of empty, null and non-Base64 input.
 */
package com.albetia.hhbaseutils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The codec of the server's fields and passwords (plain JVM: BlockEncoder/StreamCodec are pure Java).
 */
public class EncodeUtilsTest {

    @Test
    public void encodesAsBase64AndDecodesBothWays() {
        assertEquals("5a+G56CBMTIz", EncodeUtils.encode("密码123"));
        assertEquals("YQ==", EncodeUtils.encode("a"));
        assertEquals("密码123", EncodeUtils.decode("5a+G56CBMTIz"));
        assertEquals("ab", EncodeUtils.decode(EncodeUtils.encode("ab")));
    }

    @Test
    public void breaksTheLineAfterEach57Bytes() {
        // 100 ASCII characters make 100 bytes; the first 57 bytes encode to exactly 76 characters,
        // so the first newline sits at index 76.
        String text = "0123456789".repeat(10);
        String encoded = EncodeUtils.encode(text);
        assertEquals(76, encoded.indexOf('\n'));
        assertEquals(text, EncodeUtils.decode(encoded));
        // a password encoded twice, as the app sends it, passes a line break through the outer encoding
        assertEquals(text, EncodeUtils.decode(EncodeUtils.decode(EncodeUtils.encode(encoded))));
    }

    @Test
    public void emptyAndForeignTextDecodeToEmpty() {
        assertEquals("", EncodeUtils.decode(""));
        assertEquals("", EncodeUtils.decode(null));
        // Text that is not Base64 yields an empty string rather than an exception, the same result
        // as empty or null input.
        assertEquals("", EncodeUtils.decode("不是编码"));
    }
}
