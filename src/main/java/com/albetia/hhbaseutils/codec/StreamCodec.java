package com.albetia.hhbaseutils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * A StreamCodec reads a byte stream block by block and hands each block
 * to its subclasses in chunks.
 */
public
abstract class StreamCodec {

	/**
	 * Returns the number of bytes per block.
	 */
	protected abstract
	int getBlockSize();

	/**
	 * Returns the number of bytes per chunk.
	 */
	protected abstract
	int getChunkSize();

	/**
	 * Called before the first block. By default, does nothing.
	 */
	protected
	void writePrefix(PushbackInputStream stream, OutputStream out) {
	}

	/**
	 * Called after the last block. By default, does nothing.
	 */
	protected
	void writeSuffix(PushbackInputStream stream, OutputStream out) {
	}

	/**
	 * Return the next block size to be processed. By default, simply
	 * returns getBlockSize().
	 */
	protected
	int readBlockLength(PushbackInputStream stream, OutputStream out) {
		return getBlockSize();
	}

	/**
	 * Process one chunk of the given length. Throwing a StopSignal ends
	 * the stream; by default, the stream ends at once.
	 */
	protected
	void writeChunk(PushbackInputStream stream, OutputStream out, int bytes)
			throws IOException {
		// StopSignal is the only exit from decodeStream's loop. A subclass must throw it once
		// input runs out, or decodeStream never returns.
		throw new StopSignal();
	}

	/**
	 * Used to help chunk reading.
	 *
	 * @param in  Input source
	 * @param buf byte buffer
	 * @param off offset into buffer
	 * @param len size of chunk
	 * @return size of block read, -1 if nothing could be read
	 */
	protected
	int readChunk(InputStream in, byte buf[], int off, int len)
			throws IOException {
		int i;

		// Reads one byte at a time. It returns -1 only if no byte was read, and a short count
		// otherwise. With len 4 and 3 bytes left, it returns 3.
		for (i = 0; i < len; i++) {
			int b = in.read();
			if (b == -1) {
				return (i == 0) ? -1 : i;
			}
			buf[i + off] = (byte) b;
		}
		return len;
	}

	/**
	 * Called after each block. By default, does nothing.
	 */
	protected
	void writeBlockEnd(PushbackInputStream stream, OutputStream out) {
	}

	/**
	 * Process an entire stream block by block until a StopSignal is
	 * thrown, then write the suffix.
	 */
	public
	void decodeStream(InputStream iS, OutputStream oS)
			throws IOException {

		// Subclasses get a PushbackInputStream so they can peek at input and unread it when they
		// check for the end of a block.
		PushbackInputStream stream = new PushbackInputStream(iS);

		// Encode prefix
		writePrefix(stream, oS);

		try {
			for (; ; ) {
				int length = readBlockLength(stream, oS);
				int chunk;

				// Read/write all but the last complete chunk
				for (chunk = 0; (chunk + getChunkSize()) < length; chunk += getChunkSize()) {
					writeChunk(stream, oS, getChunkSize());
				}
				// Now read the final chunk
				if ((chunk + getChunkSize()) == length) {
					writeChunk(stream, oS, getChunkSize());
				} else {
					// A zero-length block still reaches here, and writeChunk is called with 0
					// bytes.
					writeChunk(stream, oS, (length - chunk));
				}

				// Output the block termination code and loop around again
				writeBlockEnd(stream, oS);
			}
		} catch (StopSignal e) {
			// A StopSignal marks the end of the input
			writeSuffix(stream, oS);
		}
	}

	public
	byte[] decodeString(String s)
			throws IOException {
		byte[] buf = new byte[s.length()];
		// getBytes() uses the platform default charset, so the encoded bytes depend on the
		// device's default charset.
		byte[] b = s.getBytes();
		ByteArrayInputStream i = new ByteArrayInputStream(b);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		this.decodeStream(i, o);
		return o.toByteArray();
	}
}
