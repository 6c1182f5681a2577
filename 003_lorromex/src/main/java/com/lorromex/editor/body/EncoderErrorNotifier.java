package com.lorromex.editor.body;

import com.lorromex.SidePanel.Encoder.Listener;

class EncoderErrorNotifier implements Runnable {

    final ExportEncoder owner;
    final Listener listener;

    EncoderErrorNotifier(ExportEncoder owner, Listener encoderListener) {
        this.owner = owner;
        this.listener = encoderListener;
    }

    @Override
    public void run() {
        // Reports the encoder error to the listener.
        listener.error();
    }
}
