/*
 * Shows the current hover button's tooltip on the event queue, and does nothing if the hover was
 * cleared first.
 */
package com.lorromex.music;

class ShowToolTipTask implements Runnable {
    final MusicMenuBody body;

    ShowToolTipTask(MusicMenuBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        if (this.body.hoverButton != null) {
            this.body.hoverButton.showToolTip();
        }
    }
}
