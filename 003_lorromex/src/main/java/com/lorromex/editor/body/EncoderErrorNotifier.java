/*
 * Runnable that wraps an encoder listener, so its error callback can be handed to a thread or
 * queue and fires when run.
 */
package com.lorromex.editor.body;

import com.lorromex.SidePanel.Encoder.Listener;

class EncoderErrorNotifier implements Runnable {

    final com.lorromex.SidePanel.Encoder owner;
    final Listener listener;

    EncoderErrorNotifier(com.lorromex.SidePanel.Encoder owner, Listener encoderListener) {
        this.owner = owner;
        this.listener = encoderListener;
    }

    @Override
    public void run() {
        listener.error();
    }
}
