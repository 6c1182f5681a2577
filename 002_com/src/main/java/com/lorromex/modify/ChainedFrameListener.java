/*
 * Forwards each frame to the wrapped consumer after first recording it as the editor's lastFrame.
 */
package com.lorromex.modify;

import com.lorromex.MediaFrame;
import com.lorromex.FrameConsumer;

class ChainedFrameListener implements FrameConsumer {
    final AddAudioEditor owner;
    private FrameConsumer delegate;

    ChainedFrameListener(AddAudioEditor owner, FrameConsumer delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onFrame(MediaFrame frame) {
        owner.lastFrame = frame;
        delegate.onFrame(frame);
    }
}
