package com.lorromex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Wraps a file output stream and uses a buffer.
 * <p/>
 */
public class BufferedFileOutput extends FilterOutputStream {
	
	protected byte buffer[];
	protected int count;
	
	/**
	 * Creates a buffered fileoutput stream with the specified buffer size.
	 */
	public BufferedFileOutput(OutputStream os, int size) {
		super(os);
		if (size <= 0) {
			throw new IllegalArgumentException("Buffer size <= 0");
		}
		buffer = new byte[size];
	}

	/** Flush the internal buffer */
	private void flushBuffer() throws IOException {
		if (count > 0) {
			out.write(buffer, 0, count);
			count = 0;
		}
	}
	
	@Override
	public void write(int b) throws IOException {
		if (count >= buffer.length) {
			flushBuffer();
		}
		buffer[count++] = (byte) b;
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Large writes go straight to out, after flushing the buffer, so the bytes stay in order.
		if (len >= buffer.length) {
		    // flushes whatever is in the buffer to the out stream
			flushBuffer();
			// writes the new content
			out.write(b, off, len);
			return;
		}
		// check that the len of bytes are greater that the length of the buffer less what is in it
		if (len > buffer.length - count) {
			flushBuffer();
		}
		System.arraycopy(b, off, buffer, count, len);
		count += len;
	}
	
    /**
     * Write ByteBuffer's content to the stream.
     * As many bytes as the buffer's capacity are read from its current position.
     */
    public void writeBuffer(ByteBuffer buffer) throws IOException {
        // Reads exactly capacity() bytes from the current position. The ByteBuffer must hold that
        // many remaining, and capacity must not exceed this stream's buffer size.
        if (buffer.capacity() > this.buffer.length - count) {
            flushBuffer();
        }
        buffer.get(this.buffer, count, buffer.capacity());
        count += buffer.capacity();
    }
    
    /**
     * Write <code>len</code> bytes of the ByteBuffer to the stream, starting at its current position.
     */
    public void writeBufferPart(ByteBuffer byteBuffer, int len) throws IOException {
        // len must not exceed this stream's buffer size or the bytes remaining in byteBuffer.
        if (len > buffer.length - count) {
            flushBuffer();
        }
        byteBuffer.get(buffer, count, len);
        count += len;        
    }

	@Override
	public void flush() throws IOException {
		// The own buffer goes first so out holds every byte before its own flush.
		flushBuffer();
		out.flush();
	}
            
}
