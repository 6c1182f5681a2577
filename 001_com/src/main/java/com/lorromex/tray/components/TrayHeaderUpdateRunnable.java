/*
 * Runnable that switches the panel's update card layout to the card named Update.
 */
package com.lorromex.tray.components;

class TrayHeaderUpdateRunnable implements Runnable {

    final TrayHeaderPanel panel;

    TrayHeaderUpdateRunnable(final TrayHeaderPanel constructedPanel){
        panel = constructedPanel;
    }

    @Override
    public void run() {
        panel.updateCardLayoutPanel.showCard("Update");
    }
}
