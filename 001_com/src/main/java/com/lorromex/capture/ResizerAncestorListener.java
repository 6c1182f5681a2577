package com.lorromex.capture;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Releases the filter's native resizer once the playback container leaves the screen; a later
 * frame sets up a new one.
 */
class ResizerAncestorListener implements AncestorListener {
    final WebcamResizeFilter filter;

    ResizerAncestorListener(WebcamResizeFilter filter) {
        this.filter = filter;
    }

    public void ancestorAdded(AncestorEvent event) {
    }

    public void ancestorMoved(AncestorEvent event) {
    }

    public void ancestorRemoved(AncestorEvent event) {
        if (filter.resizer != null) {
            filter.resizer.release();
            filter.resizer = null;
        }
        event.getComponent().removeAncestorListener(this);
    }
}
