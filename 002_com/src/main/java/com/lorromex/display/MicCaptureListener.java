/*
 * Gathers mic detection results for the mic menu. Each reported device id is added to the
 * controller's used devices, and when detection finishes a RefreshSectionsTask is queued on the
 * event thread.
 */
package com.lorromex.display;

import java.awt.EventQueue;

import com.lorromex.capture.CaptureListener;

class MicCaptureListener implements CaptureListener {

    final OverlayPopupMenu menu;

    final ControlsMicMenu owner;

    MicCaptureListener(ControlsMicMenu owner, OverlayPopupMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    public void onMessage(String lastDeviceId) {
        owner.controller.usedDevices.add(lastDeviceId);
    }

    public void onFinish() {
        EventQueue.invokeLater(new RefreshSectionsTask(this));
    }
}
