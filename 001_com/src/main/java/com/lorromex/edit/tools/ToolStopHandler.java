/*
 * Activation listener that unhides the panel's overlay, then queues a control refresh on the event
 * thread.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.overlays.BaseOverlay;

import java.awt.EventQueue;

class ToolStopHandler implements ActivationListener {
    final OverlayEditPanel tool;

    ToolStopHandler(OverlayEditPanel tool) {
        this.tool = tool;
    }

    @Override
    public void onActivate(EditButton button) {
        ((BaseOverlay) tool.overlay).setHidden(false);
        
        // invokeLater defers updateControls until the current event has finished being handled.
        EventQueue.invokeLater(new ToolRefreshTask(this));
    }
}
