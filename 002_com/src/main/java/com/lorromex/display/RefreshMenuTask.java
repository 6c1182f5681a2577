package com.lorromex.display;

import java.awt.Cursor;
import java.util.Set;

/**
 * Runs on the event thread once mic detection has finished: the "detecting" entry is replaced by
 * the mics found, plus the no-audio entry, or by the none-found entry.
 */
class RefreshMenuTask implements Runnable {
    final MicMenuItemListener listener;

    RefreshMenuTask(MicMenuItemListener listener) {
        this.listener = listener;
    }

    public void run() {
        MicMenuItem item = listener.owner;
        OverlayPopupMenu menu = listener.menu;
        // Cleared first, so the hide below counts as a real close.
        item.opened = false;
        // A menu closed during detection gets the close that was skipped then.
        if (item.overlay == null) {
            item.onOverlayHide(menu);
            item.owner4.window.setCursor2(Cursor.getDefaultCursor());
            return;
        }
        menu.setVisible(false);
        menu.removeItem(item.title);
        if (!item.owner4.selectedDevices.isEmpty()) {
            for (String mic : (Set<String>) item.owner4.selectedDevices) {
                menu.addItem(mic, mic);
            }
            // The no-audio entry is offered only when the skin names it.
            if (item.tooltip != null) {
                menu.addItem(item.tooltip, "NONE");
            }
            String current = item.owner4.prefs.getMic();
            if (current != null && !current.equals("NONE")) {
                menu.selectItem(current);
            } else {
                menu.selectItem(item.tooltip);
            }
        } else {
            menu.addItem(item.micKey, null, true, item.altIcon);
            menu.selectItem(item.micKey);
        }
        menu.setVisible(true);
        item.owner4.window.setCursor2(Cursor.getDefaultCursor());
    }
}
