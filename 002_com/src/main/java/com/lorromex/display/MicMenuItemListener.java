package com.lorromex.display;

import java.awt.EventQueue;

import com.lorromex.capture.CaptureListener;
import com.lorromex.common.Log;

/**
 * Adds each detected mic to the selected-devices list. The menu is rebuilt on the event thread
 * when detection finishes.
 */
class MicMenuItemListener implements CaptureListener {

    final OverlayPopupMenu menu;

    final MicMenuItem owner;

    MicMenuItemListener(MicMenuItem owner, OverlayPopupMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    public void onMessage(String lastDeviceId) {
        Log.debug((Object) ("Adding mic to menu: " + lastDeviceId));
        owner.owner4.selectedDevices.add(lastDeviceId);
    }

    public void onFinish() {
        EventQueue.invokeLater(new RefreshMenuTask(this));
    }
}
