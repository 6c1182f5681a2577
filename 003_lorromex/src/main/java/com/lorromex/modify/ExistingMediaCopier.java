/*
 * Copies an existing recording into new files at an edit's path, one stage at a time: video
 * frames, then mouse events, then webcam frames if the recording has them, then audio if it has
 * any. After each item it writes a completion percentage into the edit under "copy". The stage
 * counters are shared with reportProgress, which turns a stage's position into an overall
 * percentage. If any stage throws, every output file at the path is deleted and false is returned.
 */
package com.lorromex.modify;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import com.lorromex.AudioFileWriter;
import com.lorromex.AudioStream;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.TimedData;
import com.lorromex.AudioUtils;
import com.lorromex.FrameFileWriter;
import com.lorromex.ImageFrame;
import com.lorromex.MouseFileWriter;
import com.lorromex.Playable;
import com.lorromex.ScaledImageDrawable;
import com.lorromex.common.ImageLoader;
import com.lorromex.common.Logger;

public class ExistingMediaCopier implements SectionFilter {
    public boolean isApplicable(Edit edit) {
        String path = edit.getPath();
        // The value is split on commas with surrounding spaces trimmed, and field 1 is the source
        // path. A value with no comma throws here, before the try, so the cleanup below does not
        // run.
        String[] info = edit.getValue().split("\\s*,\\s*");
        String src = info[1];
        try {
            final ModdedRecording reader = ModdedRecording.open(src);
            Dimension frameSize = reader.getOutputSize();
            this.currentEdit = edit;
            this.totalDuration = reader.getTotalDurationMS();
            // Video and mouse always count as stages, and webcam and audio each add one. For
            // example, a recording with both has 4 stages, so each stage is worth 25%.
            this.totalStages = 2;
            this.completedStages = 0;
            this.lastPercent = 0;
            if (reader.getWebcamSource() != null) {
                ++this.totalStages;
            }
            if (reader.getAudioSource() != null) {
                ++this.totalStages;
            }
            // The writer is created outside its try, so finish() runs only once construction has
            // succeeded.
            FrameFileWriter video = new FrameFileWriter(path, frameSize, true);
            try {
                TimedData frames;
                Playable frameSource = reader.getFrameReader();
                try {
                    while ((frames = frameSource.getTrack()) != null) {
                        video.write(new ImageFrame(ImageLoader.copy((BufferedImage) frames.getImage()), frames.getPosition()));
                        this.reportProgress(frames.getPosition());
                    }
                } finally {
                    // The source is stopped before the writer is finished, because the inner
                    // finally runs first.
                    frameSource.stop();
                }
            } finally {
                video.finish();
            }
            // A stage is counted only after its loop ends normally. An exception skips the
            // increment and goes to the catch.
            ++this.completedStages;
            MouseFileWriter mouseWriter = new MouseFileWriter(path);
            try {
                TimedData event;
                Playable mouseSource = reader.getMouseReader();
                try {
                    while ((event = mouseSource.getTrack()) != null) {
                        mouseWriter.write(new ScaledImageDrawable((CapturedMouseEvent) event.getImage(), event.getPosition()));
                        this.reportProgress(event.getPosition());
                    }
                } finally {
                    mouseSource.stop();
                }
            } finally {
                mouseWriter.finish();
            }
            ++this.completedStages;
            Playable webcamSource = reader.getWebcamReader();
            if (webcamSource != null) {
                FrameFileWriter webCam = null;
                try {
                    TimedData surface;
                    TimedData firstBlank = null;
                    while ((surface = webcamSource.getTrack()) != null) {
                        // Leading blank frames are held back until the first real frame gives the writer its size
                        if (webCam == null && surface.getImage() == null) {
                            if (firstBlank != null) continue;
                            firstBlank = surface;
                            continue;
                        }
                        if (webCam == null) {
                            // The webcam file is written to the path plus ".wc", sized from the
                            // first non-blank frame.
                            webCam = new FrameFileWriter(path + ".wc", new Dimension(((BufferedImage) surface.getImage()).getWidth(), ((BufferedImage) surface.getImage()).getHeight()), true);
                        }
                        if (firstBlank != null) {
                            // The held blank frame is written as it came in, ahead of the first
                            // real frame, so its position is kept.
                            webCam.write(firstBlank);
                            firstBlank = null;
                        }
                        webCam.write(new ImageFrame(ImageLoader.copy((BufferedImage) surface.getImage()), surface.getPosition()));
                        this.reportProgress(surface.getPosition());
                    }
                } finally {
                    // If every webcam frame was blank, no writer was ever made and no webcam file
                    // is written.
                    if (webCam != null) {
                        webCam.finish();
                    }
                    webcamSource.stop();
                }
                ++this.completedStages;
            }
            AudioStream readerAudio = reader.getAudioReader();
            if (readerAudio != null) {
                try {
                    AudioFileWriter audio = new AudioFileWriter(path, readerAudio.getFormat());
                    try {
                        byte[] buffer = new byte[4096];
                        int nexTime = 0;
                        int bytesSoFar = 0;
                        // The variable holds bytes per millisecond, so dividing the running byte
                        // count by it gives milliseconds. At 176.4 bytes/ms, for example, 4096
                        // bytes is about 23 ms.
                        float seconds = AudioUtils.getBytesPerMillisecond(readerAudio.getFormat());
                        // read() returning 0 or less ends the copy.
                        while ((nexTime = readerAudio.read(buffer)) > 0) {
                            audio.write2(buffer, nexTime);
                            bytesSoFar += nexTime;
                            this.reportProgress((long) (bytesSoFar / seconds));
                        }
                    } finally {
                        audio.close();
                    }
                } finally {
                    readerAudio.close();
                }
                ++this.completedStages;
            }
            return true;
        } catch (Exception ex) {
            // Every file this copy can produce is removed, including ones from stages that had
            // already finished.
            FrameFileWriter.delete(path);
            FrameFileWriter.delete(path + ".wc");
            MouseFileWriter.delete(path);
            AudioFileWriter.deleteExisting(path);
            Logger.error("Failed to copy existing: " + src, ex);
        }
        return false;
    }

    private void reportProgress(long msSoFarThisStage) {
        // Completed stages give an int share, and the current stage adds its fraction of
        // totalDuration. For example, with 4 stages, 1 done, at 5000 of 10000 ms: 25 + 12.5 =
        // 37.5, which truncates to 37.
        int complete = (int) (this.completedStages * 100 / this.totalStages + msSoFarThisStage * (100.0F / this.totalStages) / this.totalDuration);
        // The edit is updated only when the whole-number percent changes, which keeps writes down
        // to at most about one per percent.
        if (complete == this.lastPercent) {
            return;
        }
        this.lastPercent = complete;
        this.currentEdit.put("copy", this.lastPercent);
    }

    /**
     * completedStages and lastPercent are reset at the start of each copy, so a second call on the
     * same instance starts from zero.
     */
    long totalDuration = 0L;
    int lastPercent = 0;
    int completedStages = 0;
    int totalStages = 0;
    /**
     * Set at the start of each copy; reportProgress writes progress into it.
     */
    Edit currentEdit;
}
