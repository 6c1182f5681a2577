package com.lorromex.capture.tasks;

import com.lorromex.FrameFileReader;
import com.lorromex.common.Log;
import com.lorromex.modify.ModStringParser;

/**
 * Reports the recorded length of a capture, before any edit; 0 when it has no frames.
 */
public class DurationTask implements Runnable {

    /**
     * Receives the length found, in milliseconds.
     */
    public interface Callback {
        void onDuration(long durationMs);
    }

    private final String captureId;
    private final Callback callback;

    public DurationTask(String captureId, Callback callback) {
        this.captureId = captureId;
        this.callback = callback;
    }

    public void run() {
        long durationMs = 0L;
        String base = new ModStringParser().stripExtension(captureId);
        if (FrameFileReader.exists2(base)) {
            durationMs = FrameFileReader.readDuration(base).durationMs;
        } else {
            Log.info((Object) ("Failed to find frames for basename: " + captureId));
        }
        callback.onDuration(durationMs);
    }
}
