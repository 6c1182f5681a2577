package com.lorromex.edit;

import com.lorromex.TimedValueSource;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;

/**
 * For a given video, this interface makes available the data
 * about the video file.
 */
public interface VideoSource {
    /**
     * @return the length of this video.
     */
    long getDuration();

    /**
     * @return the pixel width and height of this video
     */
    Dimension getSize();

    /**
     * @return true if this video has an audio track
     */
    boolean hasAudio();

    /**
     * @return a source for video frames.
     */
    TimedValueSource getPrimarySource();

    /**
     * @return a source for audio.
     */
    TimedValueSource getSecondarySource();

    /**
     * Each implementation hands the work to VideoFileChooser. The result arrives through callback,
     * not as a return value.
     */
    void export(TmpDir tmpDir, String mediaName, Dimension dim, ResultCallback callback);
}
