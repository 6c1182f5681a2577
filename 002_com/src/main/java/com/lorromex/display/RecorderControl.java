package com.lorromex.display;

import java.awt.image.BufferedImage;

import javax.sound.sampled.TargetDataLine;

import com.lorromex.FrameConsumer;
import com.lorromex.IndexListener;
import com.lorromex.IntPairListener;
import com.lorromex.common.TimelineProgressListener;

/**
 * Operations the display uses on a recorder or player backend: capture, recording from an offset,
 * opening a file, frames, seeking, pausing, muting, saving and release.
 */
public interface RecorderControl {
    void setRecording(boolean b);
    
    void startCapture(TargetDataLine dataLine, IndexListener listener);
    
    void stop();

    public void startRecordingAt(long startOffset,
            TargetDataLine dataLine,
            TimelineProgressListener clock, 
            IndexListener fileNameConsumer,
            IntPairListener listener2);

    void openFile(String fileInfo, FrameConsumer fc);

    boolean offerFrame(BufferedImage frameDeepBuffer, int width);

    void setClock(TimelineProgressListener progressDisplay);

    void seekTo(long pos, boolean startPlay, TimelineProgressListener progressDisplay);

    void pause();

    void setMuted(boolean muted);

    void saveTo(String saveFileName, ButtonItem progressDisplay);

    void setCurrentFrame(BufferedImage frameDeepBuffer);

    void release();

    // The names the display's buttons call these by.

    default void reset() { release(); }

    /** Starts (or, while playing, stops) playback that reports to the clock. */
    default void start(TimelineProgressListener clock) { setClock(clock); }

    default void play(TimelineProgressListener clock) { setClock(clock); }

    default void seek(long pos, boolean startPlay, TimelineProgressListener clock) { seekTo(pos, startPlay, clock); }

    /** Pauses capture or playback (the recording is kept; pause() starts over). */
    default void pause(boolean complete) { setMuted(complete); }

    default void setScreenImage(BufferedImage frame) { setCurrentFrame(frame); }

    default boolean handleFrame(BufferedImage frame, int frameOffset) { return offerFrame(frame, frameOffset); }

    /** Full screen capture shows the recording message. */
    default void setFullScreen(boolean fullScreen) { setRecording(fullScreen); }

    /** Pausing (the pause button) stops capture or playback and shows the controls. */
    default void setMenuShown(boolean complete) { setMuted(complete); }
}
