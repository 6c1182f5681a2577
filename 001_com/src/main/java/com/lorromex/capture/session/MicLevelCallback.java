/*
 * Receives MicLevelChecker's line format, each buffer's peak with the volume to apply, and
 * completion.
 */
package com.lorromex.capture.session;

import javax.sound.sampled.AudioFormat;

public interface MicLevelCallback {
    void onDone();

    void onFormat(AudioFormat audioFormat);

    int onSamples(byte[] bArr, int i, int i2, int i3);
}
