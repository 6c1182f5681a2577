/*
 * Routes link clicks in the overlay's text pane. The "remove" link deletes the player's current
 * mark when marks exist. Any other link runs the action of the pending link the painter stored
 * while drawing, if there is one.
 */
package com.lorromex.display;

import com.lorromex.common.HyperlinkDispatcher;

import java.awt.Component;

/** Handles clicks on the links of the overlay drawn onto the player. */
class OverlayLinkListener extends HyperlinkDispatcher {
    final OverlayPainter painter;

    OverlayLinkListener(OverlayPainter painter) {
        super();
        this.painter=painter;
    }

    @Override
    protected void onLinkActivated(Component pane, String linkDescr) {
        // removeMark's second argument is true for a zero-length mark or when the player isn't
        // recording.
        if(linkDescr.equals("remove") && painter.task.owner.markPositions!=null)
            painter.task.owner.playbackListener.removeMark(painter.task.owner.currentMark, painter.task.owner.currentMark.lenMS==0 || !painter.task.owner.recording);
        else if(painter.pendingLink!=null)
            painter.pendingLink.getAction().run();
    }
}
