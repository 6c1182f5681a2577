/*
 * Receives detection callbacks from the audio line provider. Each reported mic name is added to
 * the player's usedMics set. On completion, the menu rebuild is handed to MicDetectFinisher on the
 * event dispatch thread.
 */
package com.lorromex.display;

import com.lorromex.capture.AudioStatusListener;

import java.awt.EventQueue;

class MicMenuDetectListener implements AudioStatusListener {
    final MicMenuAction owner;
    final ItemMenu menu;

    MicMenuDetectListener(final MicMenuAction owner, final ItemMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void onMessage(final String s) {
        this.owner.player.usedMics.add(s);
    }

    @Override
    public void onDone() {
        EventQueue.invokeLater(new MicDetectFinisher(this));
    }
}
