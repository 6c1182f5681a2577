/*
 * Toggles the owning menu bar's menu when run; EditButtonStateListener queues it to run later on
 * the event thread.
 */
package com.lorromex.edit.display;

class EditButtonStateTask implements Runnable {
    final EditButtonStateListener listener;

    EditButtonStateTask(EditButtonStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.menuBarControl.toggleMenu();
    }
}
