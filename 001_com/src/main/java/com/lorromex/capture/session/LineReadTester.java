/*
 * Probe run on a helper thread by MicScanner.hasAudio. It starts the line, tries one 2-byte read,
 * sets the shared flag if any byte arrived, then stops and flushes the line. Notifying on the
 * flag's monitor wakes hasAudio before its one-second timeout. After an exception it never
 * notifies, so the caller relies on that timeout.
 */
package com.lorromex.capture.session;

import com.lorromex.common.Logger3;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.TargetDataLine;

class LineReadTester implements Runnable {
    final TargetDataLine line;
    final AtomicBoolean found;
    final MicScanner owner;

    LineReadTester(MicScanner owner, TargetDataLine line, AtomicBoolean found){
        this.owner = owner;
        this.line = line;
        this.found = found;
    }

    @Override
    public void run() {
        try {
            Logger3.log((Object) ("Starting target data line: " + this.line));
            this.line.start();
            byte[] bytes = new byte[2];
            // TargetDataLine.read blocks until data arrives, which is why this runs apart from the
            // caller under a timeout.
            if (this.line.read(bytes, 0, bytes.length) > 0) {
                Logger3.log((Object) "Was able to read bytes so returning this as ok without checking levels");
                this.found.set(true);
            } else {
                Logger3.log((Object) "Nothing read from line so failing.");
            }
            this.line.stop();
            this.line.flush();
            synchronized (this.found) {
                this.found.notify();
            }
        } catch (Exception e) {
            Logger3.log((Object) "Ignoring line after exception.");
            Logger3.logException(e);
        }
    }
}
