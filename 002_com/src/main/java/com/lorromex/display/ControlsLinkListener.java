package com.lorromex.display;

import com.lorromex.common.HyperlinkDispatcher;

import java.awt.Component;

/** Handles clicks on the links of the position overlay drawn onto the controls' picture. */
class ControlsLinkListener extends HyperlinkDispatcher {
    final ControlsOverlayPainter painter;

    ControlsLinkListener(ControlsOverlayPainter painter) {
        super();
        this.painter = painter;
    }

    @Override
    protected void onLinkActivated(Component pane, String linkDescr) {
        // "remove" removes the selected mark, as the delete mark item does; any other link runs
        // the hovered item's action, if there is one.
        PlayerControlsController controller = painter.owner.owner;
        if (linkDescr.equals("remove") && controller.markPositions != null && controller.selectedMark != null) {
            controller.eventSource.select(controller.selectedMark, false);
            controller.markPositions.removeMark(controller.selectedMark);
            controller.refresh();
        } else if (painter.hoverItem != null) {
            painter.hoverItem.getAction().run();
        }
    }
}
