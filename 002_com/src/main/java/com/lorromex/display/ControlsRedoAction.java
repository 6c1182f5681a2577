package com.lorromex.display;

/**
 * Redoes one undone step: the player gets the command "redo". The button is disabled once nothing
 * is left to redo, and the undo button is enabled.
 */
class ControlsRedoAction implements Action {
    final PlayerControlsController controller;
    final ButtonItem button;

    ControlsRedoAction(PlayerControlsController controller, ButtonItem button) {
        this.controller = controller;
        this.button = button;
    }

    public void invoke(ButtonItem item) {
        if (controller.cursorIndex == 0) {
            return;
        }
        controller.cursorIndex--;
        controller.lastSeekIndex++;
        controller.eventSource.select("redo");
        button.setDisabled(controller.cursorIndex == 0);
        ButtonItem undo = controller.findItemByType("UndoButton");
        if (undo != null) {
            undo.setDisabled(false);
        }
        controller.refresh();
    }
}
