/*
 * Click handler for the mic volume control; it starts the volume setup dialog on a background
 * thread.
 */
package com.lorromex.display;

import com.lorromex.capture.MicSetup;
import com.lorromex.common.PlatformUtils;

import java.awt.event.InputEvent;

class MicVolumeClickHandler implements ControlListener {
    final ToolItem component;
    final ScreencastPlayer owner;
    /**
     * Dialog currently shown by MicVolumeDialogTask, or null. While it is set, clicks do not start
     * another dialog.
     */
    MicSetup micSetup;

    MicVolumeClickHandler(final ScreencastPlayer owner, final ToolItem component) {
        this.owner = owner;
        this.component = component;
        this.micSetup = null;
    }

    @Override
    public boolean performAction(final ToolItem component, final InputEvent inputEvent) {
        // Returns true only when a dialog task is launched. That needs no dialog already open, a
        // configured mic other than null or "NONE", and isOtherOs reporting false.
        if (this.micSetup == null && this.owner.configService.getMicName() != null && !this.owner.configService.getMicName().equals("NONE") && !PlatformUtils.isOtherOs()) {
            new Thread(new MicVolumeDialogTask(this)).start();
            return true;
        }
        return false;
    }
}
