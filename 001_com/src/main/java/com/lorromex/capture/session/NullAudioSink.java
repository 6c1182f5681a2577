/*
 * Discards all audio; SessionFactory returns it in place of an AudioWriter when the session has a
 * hotkey handler.
 */
package com.lorromex.capture.session;

import com.lorromex.AudioBufferListener;

class NullAudioSink implements AudioBufferListener {
    final SessionFactory factory;

    NullAudioSink(SessionFactory factory){
        this.factory = factory;
    }

    @Override
    public void onBuffer(byte[] buffer, int limit) {

    }

    @Override
    public void onEnd() {

    }
}
