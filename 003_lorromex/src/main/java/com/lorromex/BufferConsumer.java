/*
 * Sink for byte chunks, each given with its valid length, plus a flush.
 */
package com.lorromex;

public interface BufferConsumer {
    
    public void write(byte[] buf, int length);
    
    public void flush();

}
