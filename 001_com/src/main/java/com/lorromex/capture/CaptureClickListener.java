package com.lorromex.capture;

import com.lorromex.display.ItemAction;
import com.lorromex.display.ToolItem;

import java.awt.event.InputEvent;

/**
 * Handles the capture tool item. It stops any playback, closes tools, clears the cursor target and
 * disables the control panel.
 */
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
        if (owner.session.player != null && owner.session.player.isPlaying())
            owner.session.captureControls.clickStop();

        owner.session.closeTools();

        if (owner.session.cursorTracker != null)
            owner.session.cursorTracker.setTarget(null);

        if (owner.session.controlPanel != null) {
            owner.session.controlPanel.setDisabled(true);
        }

        // Always reports the action as handled.
        return true;
    }
}
