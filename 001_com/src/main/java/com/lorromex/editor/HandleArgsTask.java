/*
 * Moves the argument handling onto the AWT event queue instead of running it on the calling
 * thread.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class HandleArgsTask implements Runnable {
    final HandleArgsButtonListener listener;

    HandleArgsTask(HandleArgsButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new HandleArgsRunnable(this));
    }
}
