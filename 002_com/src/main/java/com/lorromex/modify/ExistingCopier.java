/*
 * Copies a stored recording into new output files under the host's title: screen frames first,
 * then mouse events, then webcam frames and audio when the source has them. The stored recording
 * is named by the second comma-separated field of the host's label. Each stage reads its track to
 * the end and feeds a writer, closing both in finally blocks. The progress fields are reset at the
 * start of each copy and read by reportProgress, which turns the current stage and time into a
 * percent for the host. Any exception in the copy deletes the outputs of every track for the title
 * and makes the method return false.
 */
package com.lorromex.modify;

import com.lorromex.AudioFileWriter;
import com.lorromex.AudioFormats;
import com.lorromex.AudioSource;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.MediaFrame;
import com.lorromex.FrameFileWriter;
import com.lorromex.FrameSource2;
import com.lorromex.MouseEventWriter;
import com.lorromex.MouseFrame;
import com.lorromex.TimedImage;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class ExistingCopier implements Recorder {
    /**
     * Progress state, reset by copyExisting before each copy; completedStages counts finished
     * tracks out of totalStages, and lastPercent keeps the same percent from being sent twice.
     */
    long totalDuration = 0;
    int lastPercent = 0;
    int completedStages = 0;
    int totalStages = 0;

    ModifyHost progressListener;

    public boolean copyExisting(final ModifyHost host) {
        final String title = host.getTitle();
        // Splits on commas with any surrounding whitespace and takes the second field, so "Demo ,
        // a.zip" yields "a.zip"; a label with no comma throws here, before the try, so the
        // exception reaches the caller instead of returning false.
        final String existingZip = host.getLabel().split("\\s*,\\s*")[1];

        boolean rv = true;
        try {
            ModifiedMediaSource source = new ModifiedMediaSource(existingZip);

            Dimension d = source.getCurrentSize();
            
            progressListener = host;
            totalDuration = source.getDuration();
            // Screen and mouse always count as two stages, and webcam and audio add one each only
            // when present, so the percent is split among the tracks actually copied.
            totalStages = 2;
            completedStages = 0;
            lastPercent = 0;
            if (source.getWebcamSource() != null) {
                ++totalStages;
            }
            if (source.getAudioSource() != null) {
                ++totalStages;
            }

            FrameFileWriter mediaFrameWriter = 
                    new FrameFileWriter(title, d, true);
            try {
                FrameSource2 mediaFrameReader = source.getFirstFrame();
                try {
                    MediaFrame frame;
                
                    // Each frame's image goes through ImageUtils.copyImage before it is written,
                    // and the frame's own time is kept as its timestamp.
                    while ((frame = mediaFrameReader.nextFrame()) != null) {
                        mediaFrameWriter.handle(new TimedImage(
                                ImageUtils.copyImage((BufferedImage)frame.getImage()),
                                frame.getTime()));
                        
                        reportProgress(frame.getTime());
                    }
                } finally {
                    mediaFrameReader.close();
                }
            } finally {
                // Stopped in finally so the screen file is finished even when reading fails; the
                // exception then reaches the outer catch, which deletes the files.
                mediaFrameWriter.stop();
            }

            // Counted only after the track is read to the end, so progress for the next track
            // starts from this stage's full share.
            ++completedStages;
            
            MouseEventWriter mouseFrameWriter = new MouseEventWriter(title);
            try {
                FrameSource2 mouseFrameReader = 
                        source.getFirstMouseFrame();
                try {
                    MediaFrame frame;

                    while ((frame = mouseFrameReader.nextFrame())!= null) {
                        mouseFrameWriter.onSegment(new MouseFrame(
                                (CapturedMouseEvent)frame.getImage(),
                                frame.getTime()));
                        reportProgress(frame.getTime());
                    }
                } finally {
                    mouseFrameReader.close();
                }
            } finally {
                mouseFrameWriter.onEnd();
            }
            
            ++completedStages;
            
            // A null reader means there is no webcam track, and that stage is neither copied nor
            // counted, matching how totalStages was set.
            FrameSource2 contentFrameReader = source.getFirstWebcamFrame();
            if (contentFrameReader != null) {
                try {
                    // The screen writer variable is reused here; null means the webcam file does
                    // not exist yet, because its size comes from the first frame that has an
                    // image.
                    mediaFrameWriter = null; 
                    MediaFrame out = null;
                    MediaFrame frame;
                    while ((frame = contentFrameReader.nextFrame()) != null) {
                        // Leading frames without an image are skipped, but the first of them is
                        // kept in out so it can be written once the writer exists.
                        if (mediaFrameWriter == null && frame.getImage() == null) {
                            // Wait until the first frame.
                            if (out == null) {
                                out = frame;
                            }
                            continue;
                        } else if (mediaFrameWriter == null) {
                            // The webcam file is named with a ".wc" suffix on the title and sized
                            // from the width and height of the first real image.
                            mediaFrameWriter = new FrameFileWriter(
                                    title + ".wc",
                                    new Dimension(((BufferedImage)frame.getImage()).getWidth(), ((BufferedImage)frame.getImage()).getHeight()),
                                     true);
                        }
                        
                        // Writes the held leading frame ahead of the first real one, so the track
                        // keeps its earliest timestamp; out is never set again after this.
                        if (out != null) {
                            mediaFrameWriter.writeFrame(out);
                            out = null;
                        }
                        
                        mediaFrameWriter.handle(new TimedImage(
                                ImageUtils.copyImage((BufferedImage)frame.getImage()),
                                frame.getTime()));
                        
                        reportProgress(frame.getTime());
                    }
                } finally {
                    // A webcam track made only of empty frames never creates a writer, so stop is
                    // guarded.
                    if (mediaFrameWriter != null) {
                        mediaFrameWriter.stop();
                    }
                    contentFrameReader.close();
                }

                ++completedStages;
            }

            AudioSource reader = source.getFirstAudioFrame();
            if (reader != null) {
                try {
                    AudioFileWriter writer = new AudioFileWriter(title, reader.getFormat());
                    try {
                        // Keep track of time by bytes written.
                        byte[] data = new byte[4096];
                        int offset = 0;
                        int totalBytesWritten = 0;
                        // Audio carries no frame times, so elapsed time is derived from the bytes
                        // written: with bytesPerMs at 176.4, 352800 bytes report a time of 2000.
                        float bytesPerMs = AudioFormats.getBytesPerMs(reader.getFormat());
                        int bytesRead;
                        // Reading ends at the first read that returns zero or less.
                        while ((bytesRead = reader.read(data)) > 0) {
                            writer.write2(data, bytesRead);
                            totalBytesWritten += bytesRead;
                            reportProgress((long)(((float)totalBytesWritten)/bytesPerMs));
                        }
                    } finally {
                        writer.close();
                    }
                } finally {
                    reader.close();
                }

                ++completedStages;
            }
        } catch (Exception e) {
            rv = false;
            FrameFileWriter.deleteFiles(title);
            FrameFileWriter.deleteFiles(title+".wc");
            MouseEventWriter.deleteFiles(title);
            AudioFileWriter.deleteExisting(title);
            Log.error("Failed to copy existing: " + existingZip, e);
        }

        return rv;
    }

    /**
     * The percent is the whole stages done plus this stage's share scaled by time over the full
     * duration. With 4 stages, 1 done, time 5000 and duration 20000, that is 100/4 = 25 (integer
     * division) plus 5000 * 25 / 20000 = 6.25, truncated to 31. The host is told only when that
     * integer changes.
     */
    private void reportProgress(long time) {
        int percent = (int)(completedStages*100/totalStages
                + ((float)time) * (100/((float)totalStages))/totalDuration);
        if (percent == lastPercent) {
            return;
        }

        lastPercent = percent;
        progressListener.setNamedValue("copy", lastPercent);
    }
}
