/*
 * Decodes Base64 text one 4-character chunk at a time and writes up to three bytes per chunk.
 * writeChunk skips line breaks, reads the rest of the chunk with readChunk, and maps each
 * character through Base64Encoder.ALPHABET. StopSignal marks the end of the data.
 */
package com.albetia.hhbaseutils.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 on the StreamCodec frame: lines of up to 72 characters read as 4-character chunks. Line
 * breaks before a chunk are skipped, '=' ends the chunk's data, and the end of input stops.
 */
public class Base64Decoder extends StreamCodec {

    @Override
    protected int getBlockSize() {
        return 72;
    }

    @Override
    protected int getChunkSize() {
        return 4;
    }

    @Override
    protected void writeChunk(PushbackInputStream stream, OutputStream out, int bytes) throws IOException {
        int first;
        do {
            first = stream.read();
            if (first == -1) {
                throw new StopSignal();
            }
        } while (first == '\n' || first == '\r');
        byte[] chunk = new byte[4];
        chunk[0] = (byte) first;
        int read = readChunk(stream, chunk, 1, bytes - 1);
        // A negative result from readChunk counts as no extra characters, so count is at least 1.
        int count = 1 + Math.max(read, 0);
        int bits = 0;
        int digits = 0;
        for (int i = 0; i < count && chunk[i] != '='; i++) {
            int value = valueOf(chunk[i]);
            bits = (bits << 6) | value;
            digits++;
        }
        // A chunk with one data character, or only padding, carries no full byte, so decoding
        // stops.
        if (digits < 2) {
            throw new StopSignal();
        }
        // Example: "TWE=" gives the values 19, 22 and 4, so digits is 3. Shifting left by 6 leaves
        // 0x4D6100, which is written as the bytes 0x4D and 0x61.
        bits <<= 6 * (4 - digits);
        out.write(bits >>> 16);
        if (digits > 2) {
            out.write((bits >>> 8) & 0xff);
        }
        if (digits > 3) {
            out.write(bits & 0xff);
        }
    }

    private static int valueOf(byte c) throws IOException {
        for (int i = 0; i < Base64Encoder.ALPHABET.length; i++) {
            if (Base64Encoder.ALPHABET[i] == c) {
                return i;
            }
        }
        throw new IOException("not a base64 character: " + (char) c);
    }
}
