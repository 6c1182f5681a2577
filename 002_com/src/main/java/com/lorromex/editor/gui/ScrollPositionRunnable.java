/*
 * Moves an HTML panel's viewport to the stored vertical offset, resetting horizontal scroll to
 * zero; HtmlPanel queues it.
 */
package com.lorromex.editor.gui;

import java.awt.Point;

class ScrollPositionRunnable implements Runnable {
    final int scrollY;
    final HtmlPanel owner;

    ScrollPositionRunnable(HtmlPanel owner, int scrollY) {
        this.owner=owner;
        this.scrollY=scrollY;
    }

    public void run() {
        owner.scrollPane.getViewport().setViewPosition(
                new Point(0,scrollY)
        );
    }
}
