package com.lorromex.display;

import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

import com.lorromex.common.HtmlLinkBase;

/**
 * Routes mouse events over the text bounds to the text pane, in pane-local coordinates, and
 * mirrors its cursor.
 */
class CanvasMouseForwarder extends HtmlLinkBase {

    final JTextPane pane;

    final OverlayPainter owner;

    CanvasMouseForwarder(OverlayPainter owner, JTextPane pane) {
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

    private void forwardMouse(MouseEvent e) {
        if (owner.owner.host.textBounds.contains(e.getPoint())) {
            MouseEvent mouseEvent = new MouseEvent(pane, e.getID(), e.getWhen(), e.getModifiers(),
                    e.getPoint().x - owner.owner.host.textBounds.x, e.getPoint().y - owner.owner.host.textBounds.y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            pane.dispatchEvent(mouseEvent);
            owner.owner.host.canvas.setCursor(pane.getCursor());
        } else {
            // Outside the text, the canvas is marked dirty and repainted, unless it is frozen.
            if (!owner.owner.host.frozen) {
                owner.owner.host.dirty = true;
                owner.owner.host.canvas.paint(owner.owner.host.canvas.getGraphics());
                owner.owner.host.redraw();
            }
        }
    }
}
