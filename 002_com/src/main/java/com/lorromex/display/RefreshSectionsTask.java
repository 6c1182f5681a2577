package com.lorromex.display;

import java.awt.Cursor;
import java.util.Set;

/**
 * Runs on the event thread once mic detection has finished: the "detecting" entry of the player
 * controls' mic menu is replaced by the mics found, plus the no-audio entry, or by the none-found
 * entry.
 */
class RefreshSectionsTask implements Runnable {
    final MicCaptureListener listener;

    RefreshSectionsTask(MicCaptureListener listener) {
        this.listener = listener;
    }

    public void run() {
        ControlsMicMenu menu = listener.owner;
        OverlayPopupMenu popup = listener.menu;
        // Cleared first, so the hide below counts as a real close.
        menu.detecting = false;
        // A menu closed during detection gets the close that was skipped then.
        if (menu.overlay == null) {
            menu.onOverlayHidden(popup);
            menu.controller.controlsPanel.setCursor(Cursor.getDefaultCursor());
            return;
        }
        popup.setVisible(false);
        popup.removeItem(menu.MIC_START);
        if (!menu.controller.usedDevices.isEmpty()) {
            for (String mic : (Set<String>) menu.controller.usedDevices) {
                popup.addItem(mic, mic);
            }
            // The no-audio entry is offered only when the skin names it.
            if (menu.CAMS_BUTTON != null) {
                popup.addItem(menu.CAMS_BUTTON, "NONE");
            }
            String current = menu.controller.micSetting.getValue();
            if (current != null && !current.equals("NONE")) {
                popup.selectItem(current);
            } else {
                popup.selectItem(menu.CAMS_BUTTON);
            }
        } else {
            popup.addItem(menu.DEFAULT_BUTTON, null, true, menu.sel);
            popup.selectItem(menu.DEFAULT_BUTTON);
        }
        popup.setVisible(true);
        menu.controller.controlsPanel.setCursor(Cursor.getDefaultCursor());
    }
}
