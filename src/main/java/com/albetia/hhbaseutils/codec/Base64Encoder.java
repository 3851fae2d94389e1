/*
 * Encodes each group of up to three bytes as four alphabet characters; ALPHABET is also the lookup
 * table that Base64Decoder searches.
 */
package com.albetia.hhbaseutils.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 on the BlockEncoder frame: 57 input bytes a line (76 characters, then a line break),
 * 3 bytes to each 4-character atom, '=' padding on the last atom.
 */
public class Base64Encoder extends BlockEncoder {

    static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Override
    protected int getBufferSize() {
        // 57 bytes make 19 atoms of 4 characters each, which is the 76-character line.
        return 57;
    }

    @Override
    protected int getBytesPerAtom() {
        return 3;
    }

    @Override
    protected void encodeBytes(OutputStream os, byte[] buffer, int offset, int length) throws IOException {
        int b0 = buffer[offset] & 0xff;
        int b1 = length > 1 ? buffer[offset + 1] & 0xff : 0;
        int b2 = length > 2 ? buffer[offset + 2] & 0xff : 0;
        os.write(ALPHABET[b0 >>> 2]);
        os.write(ALPHABET[((b0 << 4) | (b1 >>> 4)) & 0x3f]);
        // Example: "Ma" (0x4D, 0x61) with length 2 writes T, W and E, then one '='.
        os.write(length > 1 ? ALPHABET[((b1 << 2) | (b2 >>> 6)) & 0x3f] : '=');
        os.write(length > 2 ? ALPHABET[b2 & 0x3f] : '=');
    }
}
