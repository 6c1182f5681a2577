/*
 * Describes a decoded media source by wrapping two names, a frame size and two durations. Sizes
 * are passed through the decoder's rotate helper, and empty names are reported as null.
 */
package com.lorromex;

import java.awt.Dimension;

class MediaSourceInfo implements VideoInfo {
    final String videoName;
    final String audioName;
    final Dimension videoSize;
    final long videoDuration;
    final long audioDuration;
    final NativeDecoder decoder;

    MediaSourceInfo(NativeDecoder decoder, String videoName, String audioName, Dimension videoSize,
                    long videoDuration, long audioDuration) {
        this.decoder = decoder;
        this.videoName = videoName;
        this.audioName = audioName;
        this.videoSize = videoSize;
        this.videoDuration = videoDuration;
        this.audioDuration = audioDuration;
    }

    @Override
    public String getPath() {
        // An empty string is treated like a missing name, so callers only ever see null or a
        // non-empty path.
        return videoName == null || videoName.isEmpty() ? null : videoName;
    }

    @Override
    public String getName() {
        return audioName == null || audioName.isEmpty() ? null : audioName;
    }

    @Override
    public Dimension getSize() {
        // The stored size is not rotated itself. Each call asks the decoder's current rotate
        // helper, so the result follows any change on the decoder.
        return decoder.getRotate().rotateSize(videoSize);
    }

    @Override
    public Dimension getPreviewSize() {
        return decoder.getRotate().rotateSize(videoSize);
    }

    @Override
    public long getStartTime() {
        // The longer of the two durations is rounded down to a multiple of 10. For example,
        // max(1234, 987) = 1234 gives 1230.
        return (Math.max(videoDuration, audioDuration) / 10L) * 10L;
    }

    @Override
    public long getEndTime() {
        return audioDuration;
    }

    @Override
    public boolean isComplete() {
        // Completeness depends only on the audio name being non-empty. The video name is not
        // checked.
        return getName() != null;
    }

    @Override
    public String toString() {
        return "Video: " + getPath() + "\nAudio: " + getName();
    }
}
