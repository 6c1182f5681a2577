/*
 * Stops the capture when its tool item is activated. It re-enables the controller if the media
 * player is playing, stops recording, detaches the resume source's capture listener and disables
 * the input handler.
 */
package com.lorromex.capture;

import com.lorromex.display.ItemAction;
import com.lorromex.display.ToolItem;

import java.awt.event.InputEvent;

class CaptureClickListener implements ItemAction
{
    final CaptureSessionController owner;

    CaptureClickListener(CaptureSessionController owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean performAction(ToolItem item, InputEvent inputEvent)
    {
        if (owner.session.mediaPlayer != null && owner.session.mediaPlayer.isPlaying())
            owner.setEnabled(true);

        owner.session.stopRecording();

        if (owner.session.resumeSource != null)
            owner.session.resumeSource.setCaptureListener(null);

        if (owner.session.inputHandler != null) {
            owner.session.inputHandler.setDisabled(true);
        }

        return true;
    }
}
