/*
 * Byte sink that discards all written data and does nothing on close.
 */
package com.lorromex.capture;

import com.lorromex.ByteSink;

class NullProgressListener implements ByteSink {
    final MicLevelMonitor owner;

    NullProgressListener(MicLevelMonitor monitor) {
        owner = monitor;
    }

    public void write2(byte[] data, int length) {
    }

    public void close() {
    }
}
