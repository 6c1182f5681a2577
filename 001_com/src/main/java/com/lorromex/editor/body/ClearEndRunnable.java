/*
 * Clears the body's publish menu reference and then schedules the body visible; this runs after
 * the end timestamp control fires.
 */
package com.lorromex.editor.body;

class ClearEndRunnable implements Runnable {
    final TimestampEndListener parent;

    ClearEndRunnable(TimestampEndListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.body.publishMenu = null;
        parent.parent.body.scheduleVisibility(true);
    }
}
