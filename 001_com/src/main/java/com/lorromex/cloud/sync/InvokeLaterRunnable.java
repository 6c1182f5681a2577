/*
 * Defers a callback: running this posts the wrapped runnable to the AWT event queue instead of
 * running it.
 */
package com.lorromex.cloud.sync;

import java.awt.EventQueue;

final class InvokeLaterRunnable implements Runnable {

    final Runnable callback;


    InvokeLaterRunnable(Runnable callback) {
        this.callback = callback;
    }


    @Override
    public void run() {
        EventQueue.invokeLater(this.callback);
    }

}
