package com.lorromex.display;

import com.lorromex.common.MarkPositions;

/**
 * Deletes the mark at the position: the player is told first, then the mark is removed.
 */
class ControlsDeleteMarkAction implements Action {
    final PlayerControlsController controller;

    ControlsDeleteMarkAction(PlayerControlsController controller) {
        this.controller = controller;
    }

    public void invoke(ButtonItem item) {
        MarkPositions.Mark mark = controller.markPositions.findMark(controller.positionMs);
        if (mark != null) {
            controller.eventSource.select(mark, false);
            controller.markPositions.removeMark(mark);
        }
        controller.refresh();
    }
}
