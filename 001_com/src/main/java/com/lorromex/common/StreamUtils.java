/*
 * Static helpers for binary and text stream I/O. Integers go most significant byte first, so
 * writeInt and readInt, and writeLong and readLong, round-trip. readFully, readByte and skipFully
 * turn an early end of stream into EOFException instead of a short result. writeObject and
 * readObject2 frame Java serialization with a four-byte length prefix. The copy methods move data
 * in 4096-byte chunks and stop when the thread is interrupted.
 */
package com.lorromex.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class StreamUtils {

	/**
	 * Packs the bytes into one array so the stream gets a single write call; 0x01020304 goes out
	 * as 01 02 03 04.
	 */
	public static void writeInt(OutputStream out, int v) throws IOException {
		byte buffer[] = new byte[4];
		buffer[0] = (byte) ((v >>> 24) & 0xFF);
		buffer[1] = (byte) ((v >>> 16) & 0xFF);
		buffer[2] = (byte) ((v >>> 8) & 0xFF);
		buffer[3] = (byte) ((v >>> 0) & 0xFF);
		out.write(buffer);
	}

	/**
	 * Same byte order as writeInt, but as four single-byte write calls, just as writeLong does
	 * with eight.
	 */
	public static void writeIntUnbuffered(OutputStream out, int v) throws IOException {
		out.write((byte) ((v >>> 24) & 0xFF));
		out.write((byte) ((v >>> 16) & 0xFF));
		out.write((byte) ((v >>> 8) & 0xFF));
		out.write((byte) ((v >>> 0) & 0xFF));
	}

	public static void writeLong(OutputStream out, long v) throws IOException {
		out.write((byte) ((v >>> 56) & 0xFF));
		out.write((byte) ((v >>> 48) & 0xFF));
		out.write((byte) ((v >>> 40) & 0xFF));
		out.write((byte) ((v >>> 32) & 0xFF));
		out.write((byte) ((v >>> 24) & 0xFF));
		out.write((byte) ((v >>> 16) & 0xFF));
		out.write((byte) ((v >>> 8) & 0xFF));
		out.write((byte) ((v >>> 0) & 0xFF));
	}

	/**
	 * Reads exactly four bytes, throwing EOFException if the stream ends first, and rebuilds the
	 * big-endian int.
	 */
	public static int readInt(InputStream in) throws IOException {
		byte buffer[] = new byte[4];
		readFully(in, buffer);
		int x = 0;
		// The masks undo sign extension: a byte of 0x80 is -128, which widens to 0xFFFFFF80, and
		// the mask keeps only 0x80 in its slot.
		x |= ((buffer[0] << 24) & 0xFF000000);
		x |= ((buffer[1] << 16) & 0x00FF0000);
		x |= ((buffer[2] << 8) & 0x0000FF00);
		x |= ((buffer[3] << 0) & 0x000000FF);
		return x;
	}

	public static int readIntUnbuffered(InputStream in) throws IOException {
		int x = 0;
		x |= ((readByte(in) << 24) & 0xFF000000);
		x |= ((readByte(in) << 16) & 0x00FF0000);
		x |= ((readByte(in) << 8) & 0x0000FF00);
		x |= ((readByte(in) << 0) & 0x000000FF);
		return x;
	}

	/**
	 * Each byte is widened to long before shifting, because an int shift of 32 or more wraps
	 * around and would lose the high bytes.
	 */
	public static long readLong(InputStream in) throws IOException {
		long x = 0x0000000000000000L;
		x |= (((long) readByte(in) << 56) & 0xFF00000000000000L);
		x |= (((long) readByte(in) << 48) & 0x00FF000000000000L);
		x |= (((long) readByte(in) << 40) & 0x0000FF0000000000L);
		x |= (((long) readByte(in) << 32) & 0x000000FF00000000L);
		x |= (((long) readByte(in) << 24) & 0x00000000FF000000L);
		x |= (((long) readByte(in) << 16) & 0x0000000000FF0000L);
		x |= (((long) readByte(in) << 8) & 0x000000000000FF00L);
		x |= (((long) readByte(in) << 0) & 0x00000000000000FFL);
		return x;
	}

	public static void readFully(InputStream in, byte buffer [] ) throws IOException {
		readFully(in, buffer, 0, buffer.length);
	}


	/**
	 * Loops because one read may return fewer bytes than asked; it fills destBuffer from offset
	 * until length bytes have arrived.
	 */
	public static void readFully(InputStream in, byte [] destBuffer, int offset , int length) throws IOException {
		int lenRead = 0;
		while(lenRead != length) {
			int amt = in.read(destBuffer, offset + lenRead, length - lenRead);
			if(amt == -1)
				throw new EOFException("Failed to read all bytes: " + lenRead + "<" + length);
			lenRead += amt ;
		}

	}

	public static int readByte(InputStream in) throws IOException  {
		int b = in.read();
		if(b == -1)
			throw new EOFException("Failed to read byte so must be end of file.");
		return b;
	}

	/**
	 * A skip of zero or less counts as end of stream, so the loop cannot retry forever; a
	 * lenToSkip of zero or below skips nothing.
	 */
	public static void skipFully(InputStream in, long lenToSkip) throws IOException {
		while(lenToSkip > 0) {
			long lenSkipped = in.skip(lenToSkip);
			if(lenSkipped <= 0)
				throw new EOFException("Failed to skip bytes so must be end of file: (lenSkipped: " + lenSkipped + ")");
			lenToSkip = lenToSkip - lenSkipped;
		}

	}
	/**
	 * Decodes the rest of the stream as UTF-8 in 65536-char chunks until read returns -1; closing
	 * the reader also closes in.
	 */
	public static String readString(InputStream in) throws IOException {
		char[] chars = new char[65536];
		StringBuilder sb = new StringBuilder();
		Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		int readCt = 0;
		do {
			readCt = reader.read(chars,0,chars.length);
			if(readCt > 0)
				sb.append(chars,0,readCt);
		} while (readCt >= 0);
		reader.close();
		return sb.toString();
	}

    /**
     * Serializes v into memory first, so its byte length is known and can be written as a
     * four-byte prefix ahead of the bytes; readObject2 reads this format back.
     */
    public static void writeObject(OutputStream out, Object v) throws IOException {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	ObjectOutputStream oos = new ObjectOutputStream(baos);
    	oos.writeObject(v);
    	oos.flush();
    	oos.close();
    	byte b[] = baos.toByteArray();
    	StreamUtils.writeInt(out,b.length);
    	out.write(b);

    }

    public static Object readObject2(InputStream in) throws IOException , ClassNotFoundException {
    	int length = StreamUtils.readInt(in);
    	byte buffer[] = new byte[length];
    	int result = 0;
    	int amt;
    	// Stops at end of stream; the check below then reports wanted versus got as an
    	// IOException.
    	while(result < buffer.length && (amt = in.read(buffer, result, buffer.length - result)) != -1)
    		result += amt;
    	if(result != buffer.length)
    		throw new IOException("Failed to read bytes for object. wanted: " + buffer.length + " got: " + result);
    	ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
    	ObjectInputStream ois = new ObjectInputStream(bais);
    	return ois.readObject();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
    	copyWithProgress(in, out, null);
    }

    /**
     * Thread.interrupted clears the flag as it tests it, and the chunk just read is not written
     * when the copy stops; the callback gets each chunk's byte count, not a running total.
     */
    public static void copyWithProgress(InputStream in, OutputStream out, ResultCallback callback) throws IOException {
        byte[] buffer = new byte[4096];
        int readCt = 0;
        while((readCt = in.read(buffer)) != -1) {
        	if(Thread.interrupted()) {
        		throw new InterruptedIOException();
        	}
        	out.write(buffer, 0, readCt);
            if(callback != null)
            	callback.onResult(readCt);
        }
    }

    /**
     * Closes the file it opens but leaves out open for the caller.
     */
    public static void copyFileToStream(File file, OutputStream out) throws IOException {
    	try(InputStream in = new FileInputStream(file)) {
    		StreamUtils.copy(in,out);
    	}
    }

	public static void copyToFile(InputStream in, File file) throws IOException {
		copyToFileWithProgress(in, file, null);
	}
	/**
	 * FileOutputStream creates or truncates the file, and the file is closed even when the copy
	 * fails.
	 */
	public static void copyToFileWithProgress(InputStream in, File file, ResultCallback callback) throws IOException {
		try(OutputStream out = new FileOutputStream(file)) {
			copyWithProgress(in, out, callback);
        }
    }

}
