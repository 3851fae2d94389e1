package com.albetia.hhbaseutils.codec;

import java.io.IOException;

/**
 * Thrown by StreamCodec.writeChunk when the input has no more chunks; it ends the decoding loop.
 */
public class StopSignal extends IOException {
}
