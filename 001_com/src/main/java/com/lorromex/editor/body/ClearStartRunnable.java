/*
 * Clears the body's pro menu reference and then schedules the body visible; this runs after the
 * start timestamp control fires.
 */
package com.lorromex.editor.body;

class ClearStartRunnable implements Runnable {
    final TimestampStartListener parent;

    ClearStartRunnable(TimestampStartListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.body.proMenu = null;
        parent.parent.body.scheduleVisibility(true);
    }
}
