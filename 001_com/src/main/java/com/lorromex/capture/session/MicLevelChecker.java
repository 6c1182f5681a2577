/*
 * Watches one microphone's level so a callback can adjust its volume. run finds the mic's native
 * id unless one was supplied, opens a line through the MicLineManager and reports its format. It
 * then loops: it fills a buffer holding bufferMs of audio and passes it to onSamples with its peak
 * amplitude, the format's maximum sample value and the current volume. Any changed volume is
 * applied natively. Each failure before the loop, and any exception, ends in onDone.
 */
package com.lorromex.capture.session;

import com.lorromex.AudioUtils;
import com.lorromex.Native;
import com.lorromex.capture.MicLineManager;
import com.lorromex.common.Logger3;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

public class MicLevelChecker implements Runnable {
    private MicLevelCallback callback;
    private String micName;
    private MicLineManager lineProvider;
    /**
     * Milliseconds of audio per level sample; together with the format's bytes per millisecond it
     * sets the buffer size.
     */
    private int bufferMs = 250;
    /**
     * Null means run looks the id up from micName. A supplied id skips the lookup, and a supplied
     * -1 disables native volume reads and writes.
     */
    private Long nativeId = null;

    public MicLevelChecker(String micName, MicLineManager lineProvider, MicLevelCallback callback) {
        this.micName = micName;
        this.lineProvider = lineProvider;
        this.callback = callback;
    }

    public MicLevelChecker setBufferMs(int bufferMs) {
        this.bufferMs = bufferMs;
        return this;
    }

    public MicLevelChecker setNativeId(long nativeId) {
        this.nativeId = Long.valueOf(nativeId);
        return this;
    }

    @Override
    public void run() {
        try {
            if (this.micName == null) {
                Logger3.log((Object) "No micName set so can't check it");
                this.callback.onDone();
                return;
            }
            if (this.nativeId == null) {
                this.nativeId = Long.valueOf(Native.findMicNativeId(this.micName));
                if (this.nativeId.longValue() == -1) {
                    Logger3.log((Object) ("Failed to get native id for mic: " + this.micName));
                    this.callback.onDone();
                    return;
                }
                Logger3.log((Object) ("Got native id for mic: " + this.nativeId));
            } else {
                Logger3.log((Object) ("Using native id provided to us: " + this.nativeId));
            }
            Logger3.log((Object) "Opening target dataline to check levels.");
            TargetDataLine line = this.lineProvider.openLine(this.micName);
            if (line == null) {
                Logger3.log((Object) ("Failed to get line for mic: " + this.micName));
                this.callback.onDone();
                return;
            }
            AudioFormat format = line.getFormat();
            this.callback.onFormat(format);
            Logger3.log((Object) "Checking init mic vol.");
            // Can only be -1 here when -1 was supplied, since a looked-up -1 has already returned
            // above.
            int currentVol = this.nativeId.longValue() == -1 ? -1 : Native.getMicVolumeLevel(this.nativeId.longValue());
            Logger3.log((Object) ("Got init mic vol: " + currentVol));
            try {
                line.start();
                int bpms = (int) AudioUtils.getBytesPerMillisecond(format);
                int maxVal = AudioUtils.getMaxSampleValue(format);
                // For example, 88 bytes per millisecond and the 250 ms default give a 22000-byte
                // buffer.
                byte[] buffer = new byte[(this.bufferMs * bpms)];
                int chunkSize = line.getBufferSize();
                // True for the first pass only, so at least one buffer is read even when the
                // starting volume is -1. After that, onSamples returning -1 ends the loop before
                // the next read.
                boolean signaled = true;
                while (true) {
                    if (currentVol == -1 && !signaled) {
                        return;
                    }
                    signaled = false;
                    int total = 0;
                    // Reads repeat in chunks of at most the line's buffer size until the buffer is
                    // full, so each callback sees bufferMs of audio.
                    while (total < buffer.length) {
                        total += line.read(buffer, total, Math.min(chunkSize, buffer.length - total));
                    }
                    int delta = AudioUtils.getPeakAmplitude(buffer, 0, buffer.length, format);
                    int prevVol = currentVol;
                    currentVol = this.callback.onSamples(buffer, delta, maxVal, currentVol);
                    // A volume is applied only when it changed and a native id exists, with the
                    // line stopped and flushed around the native call. Example: 40 followed by 45
                    // sets 45; 45 followed by 45 does nothing.
                    if (currentVol != -1 && prevVol != currentVol && this.nativeId.longValue() != -1) {
                        line.stop();
                        line.flush();
                        Native.setMicVolumeLevel(this.nativeId, currentVol);
                        line.start();
                    }
                }
            } finally {
                line.stop();
                line.flush();
                this.lineProvider.closeLine(line);
            }
        } catch (Exception e) {
            Logger3.logException(e);
            this.callback.onDone();
        }
    }
}
