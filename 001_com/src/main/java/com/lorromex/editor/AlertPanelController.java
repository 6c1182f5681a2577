/*
 * Shows one full-frame panel at a time on the editor frame's modal layer and takes it down again.
 * showPanel sizes the panel to the frame, adds it and registers a PanelResizeListener to keep it
 * sized. hidePanel undoes each of those steps and queues a repaint. The showing flag, panel,
 * resizeListener and onClosed are shared state that hidePanel clears. A showPanel call that
 * arrives while a panel is up is deferred to the event queue through AlertPanelShowTask instead of
 * stacking a second panel.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

final class AlertPanelController implements EditorHost {

    JPanel panel;
    ComponentAdapter resizeListener;
    boolean showing;
    Runnable onClosed;

    final EditorDisplayProperties disp;

    AlertPanelController(EditorDisplayProperties disp) {
        this.disp = disp;
    }

    @Override
    public EditorDisplayProperties getProperties() {
        return disp;
    }

    @Override
    public void showPanel(JPanel panel, boolean bringToFront, Runnable onClose) {
        // Returning here leaves the current panel and its resize listener in place.
        if (showing) {
            // Close the current panel first, then show this one later on the event thread
            EventQueue.invokeLater(new AlertPanelShowTask(this, panel, bringToFront, onClose));
            return;
        }
        if (bringToFront) {
            if (!EditorFrameManager.startupHidden) {
                EditorFrameManager.bringToFront();
            } else {
                Logger3.info("Ignoring alert bring to front since editor window is still hiding from start up.");
            }
        }
        this.panel = panel;
        // Bounds start at the frame's full size; PanelResizeListener repeats this on each later
        // resize.
        this.panel.setBounds(0, 0, EditorFrameManager.frame.getWidth(), EditorFrameManager.frame.getHeight());
        EditorFrameManager.frame.getRootPane().getLayeredPane().add(panel, JLayeredPane.MODAL_LAYER);
        EditorFrameManager.frame.validate();
        // The listener is kept in a field so hidePanel can remove this exact instance.
        EditorFrameManager.frame.getRootPane().addComponentListener(resizeListener = new PanelResizeListener(this));
        // onClose is stored here but hidePanel never runs it. Only the replacement path in
        // AlertPanelShowTask does.
        showing = true;
        onClosed = onClose;
    }

    @Override
    public void hidePanel() {
        if (showing) {
            showing = false;
            EditorFrameManager.frame.getRootPane().getLayeredPane().remove(panel);
            EditorFrameManager.frame.getRootPane().removeComponentListener(resizeListener);
            EditorFrameManager.frame.validate();
            EventQueue.invokeLater(new RepaintFrameTask(this));
            onClosed = null;
            panel = null;
            resizeListener = null;
        }
    }
}
