package com.lorromex.display;

import java.awt.image.BufferedImage;

import javax.sound.sampled.TargetDataLine;

import com.lorromex.FrameConsumer;
import com.lorromex.IndexListener;
import com.lorromex.IntPairListener;
import com.lorromex.common.ProgressListener2;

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
            ProgressListener2 clock, 
            IndexListener fileNameConsumer,
            IntPairListener listener2);

    void openFile(String fileInfo, FrameConsumer fc);

    boolean offerFrame(BufferedImage frameDeepBuffer, int width);

    void setClock(ProgressListener2 progressDisplay);

    void seekTo(long pos, boolean startPlay, ProgressListener2 progressDisplay);

    void pause();

    void setMuted(boolean muted);

    void saveTo(String saveFileName, ButtonItem progressDisplay);

    void setCurrentFrame(BufferedImage frameDeepBuffer);

    void release();
}
