/*
 * Turns each mouse-move callback into an ActionLabelHoverUpdate, which is queued on the Swing
 * event thread with this adapter and the point.
 */
package com.lorromex.tray;

import com.lorromex.NoOpMouseListener2;

import java.awt.EventQueue;
import java.awt.Point;

class ActionLabelHoverAdapter extends NoOpMouseListener2 {
    final TrayUi ui;

    ActionLabelHoverAdapter(final TrayUi ui) {
        this.ui = ui;
    }

    @Override
    public void onMove(final Point point) {
        EventQueue.invokeLater(new ActionLabelHoverUpdate(this, point));
    }
}
