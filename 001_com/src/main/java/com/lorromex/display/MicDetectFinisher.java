/*
 * Runs on the event dispatch thread once microphone detection finishes, and rebuilds the mic menu
 * from the names collected in usedMics. It clears the detecting flag first so that
 * MicMenuAction.onClose is no longer skipped. If the popup is already gone, it runs the skipped
 * close right away. Otherwise it swaps the placeholder for the detected mics, selects the
 * configured one and restores the default cursor.
 */
package com.lorromex.display;

import java.awt.Cursor;
import java.util.Set;

class MicDetectFinisher implements Runnable {
    final MicMenuDetectListener listener;

    MicDetectFinisher(final MicMenuDetectListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.owner.detecting = false;
        // With no popup open any more, the close that was skipped during detection is carried out
        // now.
        if (this.listener.owner.popup == null) {
            this.listener.owner.onClose(this.listener.menu);
            this.listener.owner.player.controlsPanel.setCursor(Cursor.getDefaultCursor());
            return;
        }
        // The menu stays hidden while its items change and is shown again at the end.
        this.listener.menu.setVisible(false);
        // Removes the placeholder entry that populate() added under micName.
        this.listener.menu.removeItem(this.listener.owner.micName);
        if (!this.listener.owner.player.usedMics.isEmpty()) {
            for (final String s : (Set<String>) this.listener.owner.player.usedMics) {
                this.listener.menu.addItem(s, s);
            }
            if (this.listener.owner.menuTitle != null) {
                // The title entry carries the value "NONE", which the rest of the mic code treats
                // as no microphone.
                this.listener.menu.addItem(this.listener.owner.menuTitle, "NONE");
            }
            final String currentMic = this.listener.owner.player.configService.getMicName();
            if (currentMic != null && !currentMic.equals("NONE")) {
                this.listener.menu.selectItem(this.listener.owner.player.configService.getMicName());
            }
            else {
                // With no mic configured, or "NONE", the title entry is selected.
                this.listener.menu.selectItem(this.listener.owner.menuTitle);
            }
        }
        else {
            // When no mics were detected, a single entry under menuKey is created and selected
            // instead.
            this.listener.menu.createItem(this.listener.owner.menuKey, (DisplayLayer)null, true, this.listener.owner.micMenuEntry);
            this.listener.menu.selectItem(this.listener.owner.menuKey);
        }
        this.listener.menu.setVisible(true);
        this.listener.owner.player.controlsPanel.setCursor(Cursor.getDefaultCursor());
    }
}
