/*
 * Sets the recorder of the stream's helper to paused; SectionAudioStream posts it to the event
 * queue at the end of the media.
 */
package com.lorromex.editor.body;

class RecorderResumeTask implements Runnable {
    final SectionAudioStream owner;

    RecorderResumeTask(SectionAudioStream owner) {
        this.owner = owner;
    }
    @Override public void run() { owner.helper.recorder.setPaused(true); }
}
