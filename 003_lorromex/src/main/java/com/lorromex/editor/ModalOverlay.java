/*
 * Shows a panel over the whole main frame on the modal layer of its layered pane, and keeps a
 * resize listener on the root pane until clear removes both.
 */
package com.lorromex.editor;

import java.awt.event.ComponentAdapter;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

class ModalOverlay implements PanelView {
    JPanel panel;
    ComponentAdapter resizeListener;

    public void setPanel(JPanel panel) {
        MainFrame2.bringToFront();

        this.panel = panel;
        // A JLayeredPane has no layout manager, so the panel needs explicit bounds that match the
        // frame.
        this.panel.setBounds(0,0,MainFrame2.frame.getWidth(),MainFrame2.frame.getHeight());
        MainFrame2.frame.getRootPane().getLayeredPane().add(panel, JLayeredPane.MODAL_LAYER);
        MainFrame2.frame.validate();

        MainFrame2.frame.getRootPane().addComponentListener(resizeListener = new FrameResizeListener(this));
    }

    /**
     * Removes the panel and listener that setPanel stored, so it must follow setPanel.
     */
    public void clear() {
        MainFrame2.frame.getRootPane().getLayeredPane().remove(panel);
        MainFrame2.frame.getRootPane().removeComponentListener(resizeListener);
        MainFrame2.frame.validate();
        MainFrame2.frame.paint(MainFrame2.frame.getGraphics());
    }

}
