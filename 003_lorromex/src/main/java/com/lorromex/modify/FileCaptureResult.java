package com.lorromex.modify;

import com.lorromex.AudioFileReader;
import com.lorromex.MediaFileAudioReader;
import com.lorromex.CaptureResult;
import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource;
import com.lorromex.MediaInfo;
import com.lorromex.MouseFileReader;
import com.lorromex.SingleFrameSource;
import com.lorromex.TransitionEntry;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.util.function.LongFunction;

/**
 * A section as it was recorded, without mods: its frames, mouse, web cam (name + ".wc") and audio
 * files read by name from the time asked.
 */
class FileCaptureResult implements CaptureResult {
    final String name;
    final MediaInfo info;

    FileCaptureResult(String name, MediaInfo info) {
        this.name = name;
        this.info = info;
    }

    public Dimension getSize() {
        return info.frameSize;
    }

    public long getDuration() {
        return info.durationMs;
    }

    public FrameSource getScreenTrack() {
        return new Track(time -> new TransitionEntry(name, time));
    }

    /** Without a mouse file the cursor has no position. */
    public FrameSource getMouseTrack() {
        TmpDir dir = TmpDir.getDefault();
        return new Track(time -> MouseFileReader.exists(dir, name)
                ? new MouseFileReader(dir, name, time)
                : new SingleFrameSource(CapturedMouse.create(time)));
    }

    public FrameSource getWebCamTrack() {
        String webcam = name + ".wc";
        return TransitionEntry.fileExists(webcam) ? new Track(time -> new TransitionEntry(webcam, time)) : null;
    }

    public FrameSource getSoundTrack() {
        return AudioFileReader.fileExists(name) ? new Track(time -> new MediaFileAudioReader(TmpDir.resolveFile(name), time)) : null;
    }

    /** A track whose every open reads the file again from the time given. */
    static class Track implements FrameSource {
        final LongFunction<Object> opener;

        Track(LongFunction<Object> opener) {
            this.opener = opener;
        }

        public Object open(long time) {
            return opener.apply(time);
        }
    }
}
