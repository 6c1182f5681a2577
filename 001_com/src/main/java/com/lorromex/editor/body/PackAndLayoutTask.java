/*
 * Packs the edit window first, then has the body lay out its windows, so the layout sees the
 * packed size.
 */
package com.lorromex.editor.body;

class PackAndLayoutTask implements Runnable {
    final Edit2Body body;

    PackAndLayoutTask(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void run() {
        this.body.editWindow.pack();
        this.body.layoutWindows();
    }
}
