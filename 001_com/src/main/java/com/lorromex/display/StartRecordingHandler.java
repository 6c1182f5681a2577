/*
 * Click handler that starts the recording flow by showing a tip on the clicked item, with
 * StartRecordingCallback as the answer handler.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

class StartRecordingHandler implements ControlListener {
    final ScreencastPlayer owner;

    StartRecordingHandler(final ScreencastPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean performAction(final ToolItem item, final InputEvent inputEvent) {
        // The playback listener is turned off before asking. If editHandler exists and is
        // unchecked, no tip is shown, the listener stays off, and the click still counts as
        // handled.
        this.owner.playbackListener.setActive(false);
        boolean proceed = true;
        if (this.owner.editHandler != null) {
            proceed = this.owner.editHandler.isChecked();
        }
        if (proceed) {
            item.showTip(new StartRecordingCallback(this));
        }
        return true;
    }
}
