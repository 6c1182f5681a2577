/*
 * Passes mouse events over a webcam area on to a text pane. All seven mouse callbacks go through
 * one method.
 */
package com.lorromex.display;

import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

import com.lorromex.common.HtmlLinkBase;

class PaneMouseForwarder extends HtmlLinkBase {

    final JTextPane pane;

    final PauseOverlayPainter owner;

    PaneMouseForwarder(PauseOverlayPainter owner, JTextPane pane) {
        this.owner = owner;
        this.pane = pane;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        forwardMouse(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        forwardMouse(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        forwardMouse(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        forwardMouse(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        forwardMouse(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        forwardMouse(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        forwardMouse(e);
    }

    /**
     * Nothing happens while there is no webCam rectangle. Inside it, the event is copied to the
     * pane with its point shifted by the rectangle's origin, so origin (20, 10) turns (25, 40)
     * into (5, 30), and the pane's cursor is copied to the background. Outside it, the background
     * is painted at once with its own graphics and defaultSize is asked to repaint.
     */
    private void forwardMouse(MouseEvent e) {
        if(owner.controller.webCam == null)
            return;
        
        if (owner.controller.webCam.contains(e.getPoint())) {
            MouseEvent mouseEvent = new MouseEvent(pane, e.getID(), e.getWhen(), e.getModifiers(),
                    e.getPoint().x - owner.controller.webCam.x, e.getPoint().y - owner.controller.webCam.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            pane.dispatchEvent(mouseEvent);
            owner.controller.background.setCursor(pane.getCursor());
        } else {
            owner.controller.background.paint(owner.controller.background.getGraphics());
            owner.controller.defaultSize.repaint();
        }
    }

}
