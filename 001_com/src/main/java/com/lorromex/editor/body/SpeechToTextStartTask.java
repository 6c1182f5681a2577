package com.lorromex.editor.body;

/**
 * Opened to start with speech to text: every placeholder row is transcribed.
 */
class SpeechToTextStartTask implements Runnable {
    final Edit2CaptionsBody body;

    SpeechToTextStartTask(Edit2CaptionsBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.checkSpeechAvailability();
    }
}
