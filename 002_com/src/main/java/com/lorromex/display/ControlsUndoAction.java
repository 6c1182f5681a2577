package com.lorromex.display;

/**
 * Undoes one step: the player gets the command "undo". The button is disabled once nothing is
 * left to undo, and the redo button is enabled.
 */
class ControlsUndoAction implements Action {
    final PlayerControlsController controller;
    final ButtonItem button;

    ControlsUndoAction(PlayerControlsController controller, ButtonItem button) {
        this.controller = controller;
        this.button = button;
    }

    public void invoke(ButtonItem item) {
        // lastSeekIndex counts the steps that can be undone, cursorIndex those that can be redone.
        if (controller.lastSeekIndex == 0) {
            return;
        }
        controller.lastSeekIndex--;
        controller.cursorIndex++;
        controller.eventSource.select("undo");
        button.setDisabled(controller.lastSeekIndex == 0);
        ButtonItem redo = controller.findItemByType("RedoButton");
        if (redo != null) {
            redo.setDisabled(false);
        }
        controller.refresh();
    }
}
