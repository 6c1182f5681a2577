package com.lorromex;

import java.io.InputStream;

/**
 * Takes the output of an encoder program that writes its result to standard output.
 */
public interface OutputCapture {
	void consume(InputStream output);
}
