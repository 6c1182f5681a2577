package com.lorromex.edit.tools;

import java.io.File;

import com.lorromex.edit.VideoFileChooser;
import com.lorromex.edit.VideoSource;

/**
 * A video file to insert into the recording: the chooser that picks and loads it, the media name
 * it goes in under, and the video once loaded (null until then, or after a failed load).
 */
class InsertVideoFile {
    /** A file handed in to insert without asking (such as one dropped on the editor); used once. */
    static File file;

    final VideoFileChooser chooser;
    final String sourceName;
    VideoSource videoLoader;

    InsertVideoFile(VideoFileChooser chooser, String sourceName) {
        this.chooser = chooser;
        this.sourceName = sourceName;
    }
}
