package com.lorromex.editor.body;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.TimedImage;

/**
 * The shot as a frame source: its one frame, then no more.
 */
class SeekableTimeSource implements FrameSource2 {
    final ShotSaveTask owner;
    final TimedImage frame;

    SeekableTimeSource(ShotSaveTask owner, TimedImage frame) {
        this.owner = owner;
        this.frame = frame;
    }

    public long getNextTime() {
        return -1;
    }

    public MediaFrame nextFrame() {
        return frame;
    }

    public void close() {
    }
}
