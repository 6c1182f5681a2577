package com.lorromex;

import java.io.BufferedOutputStream;

/**
 * The input of a running encoder program, buffered one frame at a time.
 */
public class ExeProcess extends BufferedOutputStream {
	public ExeProcess(Process process, int frameLength) {
		super(process.getOutputStream(), frameLength);
	}
}
