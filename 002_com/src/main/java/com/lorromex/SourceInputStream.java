/*
 * Presents an audio source as an InputStream. Every read path funnels into read(byte[]), which
 * pulls from the source and lowers the remaining count reported by available().
 */
package com.lorromex;

import java.io.InputStream;

public class SourceInputStream extends InputStream {

    public SourceInputStream(AudioSource source, long earlyMS) {
        this.source = source;
        // For example, 200 ms at 4 bytes per ms gives 800 bytes reported as available.
        this.remaining = (int) (earlyMS * AudioFormats.getBytesPerMs(this.source.getFormat()));
    }

    public SourceInputStream(AudioSource source) {
        this.source = source;
        this.remaining = 0;
    }

    public int read() {
        byte bytes[] = new byte[1];
        if (read(bytes) == -1) {
            return -1;
        } else {
            return bytes[0] & 0xFF;
        }
    }

    public int read(byte b[], int off, int len) {
        byte bytes[] = new byte[len];
        int read = read(bytes);
        if (read == -1) {
            return read;
        } else {
            System.arraycopy(bytes, 0, b, off, read);
            return read;
        }
    }

    public long skip(long n) {
        if (n <= 0L) {
            return 0L;
        }
        // Skipping reads and discards up to n bytes, returning 0 at end of source.
        byte bytes[] = new byte[(int) n];
        int r = read(bytes);
        if (r == -1)
            return 0L;
        else
            return r;
    }

    public int read(byte b[]) {
        int read;
        if ((read = source.read(b)) == -1) {
            remaining = 0;
        } else {
            // Subtracting at most remaining keeps it from going below zero; end of source resets
            // it to zero.
            remaining -= Math.min(remaining, read);
        }
        return read;
    }

    public int available() {
        return remaining;
    }

    public void close() {
        source.close();
    }

    AudioSource source;
    int remaining;
}
