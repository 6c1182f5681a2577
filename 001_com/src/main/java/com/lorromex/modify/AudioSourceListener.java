package com.lorromex.modify;

import com.lorromex.FrameConsumer;
import com.lorromex.TimedValue;

/**
 * Stores each screen frame in editor.currentFrame before passing it on, so the editor can show
 * the latest frame again, e.g. after drawing on it.
 */
class AudioSourceListener implements FrameConsumer {

    final ModSelectedAudioEditor editor;

    private FrameConsumer listener;

    AudioSourceListener(ModSelectedAudioEditor owner, FrameConsumer listener) {
        editor = owner;
        this.listener = listener;
    }

    @Override
    public void accept(TimedValue value) {
        editor.currentFrame = value;
        listener.accept(value);
    }
}
