package com.lorromex.display;

import com.lorromex.AudioBufferListener;

/** Audio buffer listener that ignores everything it receives. */
class NullFrameSink implements AudioBufferListener {
    final ScreencastPlayer owner;

    NullFrameSink(ScreencastPlayer owner) {
        this.owner=owner;
    }
    
    /**
     * Data and length are discarded unread, and the end notification does nothing.
     */
    @Override
    public void onBuffer(byte[] data, int length) {}
    @Override
    public void onEnd() {}
}
