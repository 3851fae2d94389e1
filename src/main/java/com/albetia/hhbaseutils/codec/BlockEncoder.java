package com.albetia.hhbaseutils.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This class defines a common abstraction for classes that encode
 * streams of binary into streams of character data.
 */
public
abstract class BlockEncoder {

	protected PrintStream output;


	/**
	 * Sets the OutputStream which this filter sends its output to.
	 */
	protected
	void setOutput(OutputStream os) {
		// Every encodeStream call replaces output. endLine writes through this PrintStream, not
		// through the os argument.
		output = new PrintStream(os);
	}

	/**
	 * Called after encoding each complete block.  The default method
	 * for this is to simply finish the current line.
	 */
	protected
	void endLine(OutputStream os) {
		// println ends the line with the system line separator. The os parameter is ignored.
		output.println();
	}

	/**
	 * Returns the number of bytes read from the input per block.
	 */
	protected abstract
	int getBufferSize();

	/**
	 * Returns the maximum number of bytes passed to a single call
	 * of the encodeBytes method.
	 */
	protected abstract
	int getBytesPerAtom();

	/**
	 * Encode and print out a line given the bytes defined. This method
	 * must be defined by the subclasses of BlockEncoder.
	 */
	protected abstract
	void encodeBytes(OutputStream os, byte[] buffer, int offset, int length)
			throws IOException;

	/**
	 * Reads size bytes from the input stream into the buf array.
	 * The number of bytes actually read is returned.
	 */
	protected
	int readBlock(InputStream is, byte[] buf)
			throws IOException {
		int i = 0;

		// Fills the whole buffer unless input ends. It never returns -1, and returns 0 when input
		// is already exhausted.
		for (i = 0; i < buf.length; i++) {
			int b = is.read();

			if (b == -1) {
				return i;
			}
			buf[i] = (byte) b;
		}
		return buf.length;
	}

	/**
	 * Writes any bytes after the last block of encoding. The
	 * default method does nothing.
	 */
	protected
	void writeTrailer(OutputStream os) {
	}

	/**
	 * Called before each block with the number of bytes read for it.
	 * The default method does nothing.
	 */
	protected
	void writeLineLength(OutputStream os, int lineLength) {
	}

	/**
	 * Encodes the bytes found in inStream and sends the resulting
	 * characters to outStream. The buffer handling and line length are
	 * handled here, requiring the subclass to only implement the
	 * encodeBytes method and the size getters.
	 */
	public
	void encodeStream(InputStream inStream, OutputStream outStream)
			throws IOException {
		byte[] buffer = new byte[getBufferSize()];

		setOutput(outStream);
		for (; ; ) {
			int count = readBlock(inStream, buffer);
			// Zero means input ended exactly on a block boundary, or was empty. Nothing more is
			// encoded and no line length is written.
			if (count == 0) {
				break;
			}
			writeLineLength(outStream, count);
			// Splits the block into encodeBytes calls. With count 10 and 4 bytes per atom, the
			// calls get 4, 4 and 2.
			for (int offset = 0; offset < count; offset += getBytesPerAtom()) {
				int length = getBytesPerAtom();
				if ((offset + length) <= count) {
					encodeBytes(outStream, buffer, offset, length);
				} else {
					encodeBytes(outStream, buffer, offset, count - offset);
				}
			}
			// A short block is the last one. The loop leaves before endLine, so only full blocks
			// are followed by a line end.
			if (count < getBufferSize()) {
				break;
			}
			endLine(outStream);
		}
		writeTrailer(outStream);
	}

	/**
	 * Returns a String containing the encoded data.
	 */
	public
	String encodeToString(byte[] aBuffer) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ByteArrayInputStream inStream = new ByteArrayInputStream(aBuffer);

		try {
			encodeStream(inStream, outStream);
			// ISO-8859-1 maps each byte to exactly one char. Any failure, including an unsupported
			// charset, is rethrown as an Error.
			return outStream.toString("8859_1");
		} catch (Exception e) {
			throw new Error("CharacterEncoder.encode internal error");
		}
	}
}
