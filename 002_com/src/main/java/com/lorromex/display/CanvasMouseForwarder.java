/*
 * Passes mouse events from a picture container on to a text pane drawn inside it, within the
 * visible bounds held three owners up. All seven mouse callbacks go to one method, which either
 * forwards the event or handles it as a move outside the text.
 */
package com.lorromex.display;

import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

import com.lorromex.common.HtmlLinkBase;

class CanvasMouseForwarder extends HtmlLinkBase {

    final JTextPane pane;

    final ControlsOverlayPainter owner;

    CanvasMouseForwarder(ControlsOverlayPainter owner, JTextPane pane) {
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
     * Inside the bounds, a copy of the event goes to the pane with its point shifted into pane
     * coordinates. With bounds at (100, 50), a click at (130, 70) reaches the pane at (30, 20).
     * The pane's cursor is then set on the container so it shows over the picture.
     */
    private void forwardMouse(MouseEvent e) {
        if (owner.owner.owner.visibleBounds.contains(e.getPoint())) {
            MouseEvent mouseEvent = new MouseEvent(pane, e.getID(), e.getWhen(), e.getModifiers(),
                    e.getPoint().x - owner.owner.owner.visibleBounds.x, e.getPoint().y - owner.owner.owner.visibleBounds.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            pane.dispatchEvent(mouseEvent);
            owner.owner.owner.imageContainer.setCursor(pane.getCursor());
        } else {
            // Outside the text, the overlay is hidden and the picture repainted, unless it is kept shown.
            if (!owner.owner.owner.showOverlay) {
                owner.owner.owner.enabled = true;
                owner.owner.owner.imageContainer.paint(owner.owner.owner.imageContainer.getGraphics());
                owner.owner.owner.refresh();
            }
        }
    }
}
