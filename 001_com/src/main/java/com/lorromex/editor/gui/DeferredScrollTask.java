/*
 * Posts ScrollPositionTask from the event queue, so the saved scroll y is applied only after
 * events posted during the relayout have run.
 */
package com.lorromex.editor.gui;

import java.awt.EventQueue;

class DeferredScrollTask implements Runnable {

    final int scrollY;
    final DayToggleListener owner;

    DeferredScrollTask(DayToggleListener listener, int i) {
        owner = listener;
        scrollY = i;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new ScrollPositionTask(this));
    }
}
