/*
 * Static helpers for binary stream I/O. They cover four-byte big-endian integers, exact-length
 * reads and skips that raise EOFException on a short stream, and reading a whole stream as UTF-8
 * text.
 */
package com.lorromex.common;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public class StreamUtil {
    /**
     * Big-endian order: 0x01020304 is written as bytes 01, 02, 03, 04 in a single write call,
     * while writeIntDirect writes the same bytes one call at a time.
     */
    public static void writeInt(OutputStream out, int val) throws IOException {
        byte tmp[] = new byte[4];
        tmp[0] = (byte) ((val >>> 24) & 0xFF);
        tmp[1] = (byte) ((val >>> 16) & 0xFF);
        tmp[2] = (byte) ((val >>> 8) & 0xFF);
        tmp[3] = (byte) ((val >>> 0) & 0xFF);
        out.write(tmp);
    }

    public static void writeIntDirect(OutputStream out, int val) throws IOException {
        out.write((byte) ((val >>> 24) & 0xFF));
        out.write((byte) ((val >>> 16) & 0xFF));
        out.write((byte) ((val >>> 8) & 0xFF));
        out.write((byte) ((val >>> 0) & 0xFF));
    }

    public static int readInt(InputStream in) throws IOException {
        byte tmp[] = new byte[4];
        readFully(in, tmp);

        // Masking with 0xFF undoes sign extension, so byte 0xFF becomes 255 rather than -1 before
        // shifting.
        int ch1 = tmp[0] & 0xFF;
        int ch2 = tmp[1] & 0xFF;
        int ch3 = tmp[2] & 0xFF;
        int ch4 = tmp[3] & 0xFF;
        return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
    }

    public static int readIntDirect(InputStream in) throws IOException {
        int ch1 = in.read() & 0xFF;
        int ch2 = in.read() & 0xFF;
        int ch3 = in.read() & 0xFF;
        int ch4 = in.read() & 0xFF;
        return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
    }

    public static void readFully(InputStream in, byte[] bytes) throws IOException {
        int toRead = bytes.length;
        int offset = 0;
        while (toRead != 0) {
            // Asks only for the bytes still missing, since read may return fewer than requested;
            // an empty array returns at once.
            int count = in.read(bytes, offset, bytes.length - offset);
            if (count == -1) {
                throw new EOFException("Failed to read all bytes: " + offset + "<" + bytes.length);
            }
            toRead -= count;
            offset += count;
        }
    }

    public static int readByte(InputStream in) throws IOException {
        int ch = in.read();
        if (ch == -1) {
            throw new EOFException("Failed to read byte so must be end of file.");
        }
        return ch & 0xFF;
    }

    public static void skipFully(InputStream in, long lenSkip) throws IOException {
        long lenToSkip = lenSkip;
        while (lenToSkip > 0) {
            long lenSkipped = in.skip(lenToSkip);
            // A skip of zero counts as end of stream, so a stream that skips nothing before its
            // end also raises EOFException.
            if (lenSkipped <= 0)
                throw new EOFException("Failed to skip bytes so must be end of file: (lenSkipped: " + lenSkipped + ")");
            lenToSkip -= lenSkipped;
        }
    }

    public static String readUtf8String(InputStream in) throws IOException {
        char[] buf = new char[64 * 1024];

        StringBuilder sb = new StringBuilder();
        // Decodes as UTF-8 whatever the platform charset is, reading until end of stream.
        Reader reader = new InputStreamReader(in, "UTF-8");

        while (true) {
            int numChars = reader.read(buf, 0, buf.length);

            if (numChars > 0) {
                sb.append(buf, 0, numChars);
            }

            if (numChars < 0) {
                break;
            }
        }

        // Closing the reader also closes the given stream.
        reader.close();

        return sb.toString();
    }
}
