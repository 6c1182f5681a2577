/*
 * Dispatches clicks on links in the floating time window. A selection listener, when present, gets
 * the raw event. Otherwise "remove" deletes the current mark, and any other link runs the extra
 * seek action that the painter stored.
 */
package com.lorromex.display;

import com.lorromex.common.HyperlinkDispatcher;

import java.awt.Component;

class TimelineLinkHandler extends HyperlinkDispatcher {
    final TimelinePainter owner;

    TimelineLinkHandler(TimelinePainter painter) {
        this.owner = painter;
    }

    @Override
    protected void onLinkActivated(Component component, String linkId) {
        if (owner.model.selectionListener != null) {
            owner.model.selectionListener.getHyperlinkListener().hyperlinkUpdate(getCurrentEvent());
        } else if (linkId.equals("remove") && (owner.model.markPositions != null)) {
            // The second argument is true for a point mark or when the start edge is current. It
            // relies on currentMark being set by the last paint.
            owner.model.playbackListener.removeMark(owner.model.currentMark, (owner.model.currentMark.lenMS == 0) || !owner.model.recording);
        } else {
            if (owner.model.seekHandler != null) {
                owner.model.seekHandler.getAction().run();
            }
        }
    }
}
