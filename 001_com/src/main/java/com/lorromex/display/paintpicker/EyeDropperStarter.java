/*
 * Runnable queued by the request handler, so the eye dropper is started on a later event-queue
 * turn, after its color listener is attached.
 */
package com.lorromex.display.paintpicker;

import com.lorromex.common.swing.JEyeDropper;

class EyeDropperStarter implements Runnable {

    final EyeDropperRequestHandler outer;
    final JEyeDropper dropper;

    EyeDropperStarter(EyeDropperRequestHandler parent, JEyeDropper dropper) {
        this.outer = parent;
        this.dropper = dropper;
    }

    @Override
    public void run() {
        dropper.start();
    }
}
