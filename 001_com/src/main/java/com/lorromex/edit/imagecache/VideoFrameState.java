package com.lorromex.edit.imagecache;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

/**
 * What the frame renderer keeps for one video overlay while its span plays: the open frame
 * source, the last frame read from it and that frame's time.
 */
class VideoFrameState {
    final FrameRenderer owner;
    FrameSource2 source;
    TimedValue currentFrame;
    /** Time of the frame last handed to the overlay; -1 before any. */
    long currentId = -1L;

    VideoFrameState(FrameRenderer owner) {
        this.owner = owner;
    }
}
