package com.lorromex.pipe;

import java.io.IOException;
import java.io.PipedInputStream;

/**
 * Reading end of a Pipe, buffering up to the given number of bytes that the writer has written
 * and the reader not yet read.
 */
public class BufferedPipe extends PipedInputStream {
	public BufferedPipe(Pipe pipe, int size) throws IOException {
		super(pipe, size);
	}
}
