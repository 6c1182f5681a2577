/*
 * FrameConsumer that records each frame as the editor's savedFrame and then passes it on to the
 * wrapped consumer, so the editor always holds the last frame delivered.
 */
package com.lorromex.modify;

import com.lorromex.FrameConsumer;
import com.lorromex.TimedValue;

class EditorSourceListener implements FrameConsumer {

    final ModSelectedAudioEditor editor;

    private FrameConsumer listener;

    EditorSourceListener(ModSelectedAudioEditor owner, FrameConsumer listener) {
        editor = owner;
        this.listener = listener;
    }

    @Override
    public void accept(TimedValue value) {
        // The frame is saved before forwarding, so the editor's savedFrame is already current
        // while the downstream consumer runs.
        editor.savedFrame = value;
        listener.accept(value);
    }
}
