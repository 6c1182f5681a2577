package com.lorromex.capture.tasks;

import com.lorromex.capture.FileUploader;
import com.lorromex.common.Log;
import com.lorromex.common.StatusReporter;
import com.lorromex.encoder.VideoEncoder;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

/**
 * Starts the encoder for one capture, then blocks until notified or interrupted, and stops the
 * recorder and frame sink afterwards.
 */
public class ScreencastTask implements Runnable {

    String captureId;
    private long durationMs;
    private Dimension size;
    BufferedImage image;
    Map environment;
    List arguments;
    VideoEncoder recorder;
    StatusReporter listener;
    String commandLine;
    Map options;
    boolean enabled;
    String outputName;
    boolean hidden;
    FileUploader frameSink;
    private Integer maxWidth;
    /** Set, under this task's lock, once the encode and upload have ended; the wait in run ends on it. */
    boolean done;

    public ScreencastTask(String captureId, String commandTemplate, long durationMs, Dimension size,
            BufferedImage image, Map environment, List arguments, VideoEncoder recorder, StatusReporter listener) {
        this.captureId = captureId;
        this.durationMs = durationMs;
        this.size = size;
        this.image = image;
        this.environment = environment;
        this.arguments = arguments;
        this.recorder = recorder;
        this.listener = listener;
        // CAPTURE_DURATION always moves up to the next whole second: 2300 gives 3000, 3000 gives
        // 4000, 0 gives 1000.
        this.commandLine = commandTemplate
                .replace("CAPTURE_ID", captureId)
                .replace("CAPTURE_DURATION", String.valueOf(durationMs + (1000L - (durationMs % 1000L))))
                .replace("CAPTURE_DIMENSION", size.width+ "x" + size.height);
    }

    public ScreencastTask setMaxWidth(Integer maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ScreencastTask setRequestPostUrl(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ScreencastTask setPostMethod(String outputName) {
        this.outputName = outputName;
        return this;
    }

    public ScreencastTask setUseProxyFromOS(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public void run() {
        try {
            Dimension realSize = this.size;
            if (maxWidth != null) {
                // Width is capped at maxWidth and height is scaled by the same ratio, but never
                // raised: 1920x1080 with maxWidth 1280 gives 1280x720.
                realSize = new Dimension((int)Math.min(realSize.getWidth(), maxWidth.intValue()),
                        (int) Math.min(realSize.getHeight(), realSize.getHeight() * (maxWidth.intValue() / realSize.getWidth())));

            }
            UploadCallback callback = new UploadCallback(this, this.durationMs);

            // If starting fails, "-1" is reported and run returns without waiting or stopping
            // anything.
            this.recorder.start(this.captureId, this.durationMs, realSize, callback);
        } catch (Exception ex) {
            Log.error(ex);
            this.listener.error("-1");
            return;
        }

        try {
            // Whatever ends the capture must set done and notify this object, or interrupt the
            // thread; an interrupt is reported as cancelled.
            synchronized (this) {
                while (!done) {
                    wait();
                }
            }
        } catch (InterruptedException ee) {
            Log.info((Object)"We're inturrupted so must be time to stop");
            this.listener.cancelled();
        }
        
        // The fields are cleared so each stop runs only once.
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder = null;
        }
        if (this.frameSink != null) {
            this.frameSink.stop();
            this.frameSink = null;
        }
    }
}
