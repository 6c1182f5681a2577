package com.lorromex.pipe;

import java.io.PipedOutputStream;

/**
 * Writing end of an in-memory pipe between two threads; its reading end is a BufferedPipe.
 */
public class Pipe extends PipedOutputStream {
}
