/*
 * Clears the given button's state when run; MusicMenuBody.stopPreview posts it to the event queue
 * after playback is halted.
 */
package com.lorromex.music;

import com.lorromex.display.EditButton;

class ButtonRefreshTask implements Runnable {
    final EditButton button;
    final MusicMenuBody body;

    ButtonRefreshTask(MusicMenuBody body, EditButton button) {
        this.body = body;
        this.button = button;
    }

    @Override
    public void run() {
        this.button.clearState();
    }
}
