package com.lorromex.edit;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Moving the zoom bar moves the zoomed view of the timeline.
 */
class ScrollValueListener implements AdjustmentListener {
    final EditControls owner;

    ScrollValueListener(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (!owner.isZoomed() || owner.viewStart == e.getValue()) {
            return;
        }
        owner.viewStart = e.getValue();
        // The cached images were drawn for the old view.
        owner.cachedFrame = null;
        owner.waveformImage = null;
        owner.refreshControls();
    }
}
