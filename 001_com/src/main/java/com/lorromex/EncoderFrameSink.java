package com.lorromex;

import java.io.IOException;

/**
 * Where an export writes its encoded frames: the ffmpeg program or the native encoder. finish
 * ends a good export; abort stops a failed or cancelled one; close frees what is left.
 */
public interface EncoderFrameSink {
	void write(byte[] frame) throws IOException, InterruptedException;

	void abort() throws IOException, InterruptedException;

	void finish() throws IOException, InterruptedException;

	void close() throws IOException;
}
