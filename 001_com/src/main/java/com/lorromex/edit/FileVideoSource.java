/*
 * VideoSource backed by a media file. Size, duration and the audio flag come from a VideoInfo that
 * is either read once at construction or passed in. The frame and audio sources are small adapters
 * that open the file per request, and export hands the copy to the host chooser's copyFile.
 */
package com.lorromex.edit;

import com.lorromex.FileVideoUtils;
import com.lorromex.TimedValueSource;
import com.lorromex.VideoInfo;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;

public class FileVideoSource implements VideoSource {
    File file;
    private VideoInfo media;
    final VideoFileChooser host;

    public FileVideoSource(VideoFileChooser host, File file) {
        this.host = host;
        this.file = file;
        // Reading happens in the constructor, so building this object does file access; the
        // package-private constructor skips it when the caller already holds the VideoInfo.
        this.media = FileVideoUtils.readVideoInfo(this.file);
    }

    FileVideoSource(VideoFileChooser host, File file, VideoInfo info) {
        this.host = host;
        this.file = file;
        this.media = info;
    }

    @Override
    public long getDuration() {
        return media.getStartTime();
    }

    @Override
    public Dimension getSize() {
        return media.getSize();
    }

    @Override
    public boolean hasAudio() {
        return media.isComplete();
    }

    @Override
    public TimedValueSource getPrimarySource() {
        return new FileVideoFrames(this);
    }

    @Override
    public TimedValueSource getSecondarySource() {
        return new FileVideoImages(this);
    }

    @Override
    public void export(TmpDir tmpDir, String mediaName, Dimension dim, ResultCallback callback) {
        host.copyFile(this.file, tmpDir, mediaName, dim, callback);
    }
}
