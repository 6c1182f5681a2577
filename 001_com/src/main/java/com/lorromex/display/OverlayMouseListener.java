/*
 * Forwards every mouse event from the image container to the text pane the overlay was painted
 * from, so the pane's links and cursor react even though the pane is never placed on screen.
 * Events inside the overlay's bounds are moved into the pane's coordinates. Events outside them
 * reveal a hidden time bar.
 */
package com.lorromex.display;

import com.lorromex.common.CombinedMouseListener;

import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

class OverlayMouseListener extends CombinedMouseListener {
    final OverlayPainter painter;
    final JTextPane jtp;

    OverlayMouseListener(OverlayPainter painter, JTextPane jtp) {
        super();
        this.painter=painter;
        this.jtp=jtp;
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
        forward(ev);
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        forward(ev);
    }

    @Override
    public void mouseReleased(MouseEvent ev) {
        forward(ev);
    }

    @Override
    public void mouseEntered(MouseEvent ev) {
        forward(ev);
    }

    @Override
    public void mouseExited(MouseEvent ev) {
        forward(ev);
    }
    
    @Override
    public void mouseDragged(MouseEvent ev) {
        forward(ev);
    }

    @Override
    public void mouseMoved(MouseEvent ev) {
        forward(ev);
    }
    
    private void forward(MouseEvent ev) {
        // positionBounds is set by OverlayPainter before it attaches this listener, and the
        // painter removes the listener before clearing the bounds on its next call.
        if(painter.task.owner.positionBounds.contains(ev.getPoint())) {
            // Subtracting the overlay's origin maps the point into the pane. A click at (130, 460)
            // over bounds starting at (100, 450) reaches the pane at (30, 10).
            MouseEvent nev=new MouseEvent(
                jtp,
                ev.getID(),
                ev.getWhen(),
                ev.getModifiers(),
                ev.getPoint().x-painter.task.owner.positionBounds.x,
                ev.getPoint().y-painter.task.owner.positionBounds.y,
                ev.getClickCount(),
                ev.isPopupTrigger(),
                ev.getButton()
            );
            jtp.dispatchEvent(nev);
            // The container takes whatever cursor the pane chose for that point, so a cursor
            // change over a link shows on the image.
            painter.task.owner.imageContainer.setCursor(jtp.getCursor());
        } else if(!painter.task.owner.timeBarVisible) {
            // Outside the overlay, with the time bar hidden, this sets visibleFlag and repaints at
            // once to show the controls. While the flag is set the painter draws no overlay.
            painter.task.owner.visibleFlag=true;
            painter.task.owner.imageContainer.paint(painter.task.owner.imageContainer.getGraphics());
            painter.task.owner.refreshControls();
        }
    }
}
