/*
 * Last step of the scroll restore: moves the history viewport to x 0 and the y saved when a day
 * was toggled.
 */
package com.lorromex.editor.gui;

import java.awt.Point;

class ScrollPositionTask implements Runnable {

    final DeferredScrollTask task;

    ScrollPositionTask(DeferredScrollTask deferredScrollTask) {
        task = deferredScrollTask;
    }

    @Override
    public void run() {
        task.owner.owner.scrollPane.getViewport().setViewPosition(new Point(0, task.scrollY));
    }
}
