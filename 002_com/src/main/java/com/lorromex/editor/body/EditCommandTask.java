package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

/**
 * Applies one editor command. command[0] picks the kind and the later entries are its arguments.
 */
class EditCommandTask implements Runnable {
    EditCommandTask(EditorCommandTask i) { this.task = i; }

    public void run() {
        // Pops the back state from the first stop once, even when the command turns out to be
        // "cancelled".
        if (this.task.handler.editBody.firstStopPushed) {
            EditorController.popBackState();
            this.task.handler.editBody.firstStopPushed = false;
        }
        if (this.task.command[0].equals("cancelled")) return;

        if (this.task.command[0].equals("copy")) {
            // command[1] must be an integer string, or Integer.valueOf throws
            // NumberFormatException.
            this.task.handler.editBody.percent = Integer.valueOf(this.task.command[1]);
            this.task.handler.editBody.prepareEdit("insertmore", "");
        } else if (this.task.command[0].equals("followmouse")) {
            this.task.handler.editBody.percent = Integer.valueOf(this.task.command[1]);
            // -1 means follow-mouse zoom can't apply. The message is shown and no edit is
            // prepared.
            if (this.task.handler.editBody.percent == -1) {
                EditorController.showMessageDialog(this.task.handler.editBody.properties.getStringOrDefault(this.task.handler.editBody.context, "zoom.cantmousefollow.html",
                        "You can't use \"Follow the mouse\" zooming on this section since the capture size is the same as the current video size."));
                return;
            }
            this.task.handler.editBody.prepareEdit("zoom", "followmouse");
        } else {
            // Outside overlay mode, the first history entry goes through access$5600 and its panel
            // is refreshed before the new edit is added.
            if (!this.task.handler.editBody.overlayMode && (!this.task.handler.editBody.history.isEmpty())) {
                EditBody.access$5600(this.task.handler.editBody, (ToolState) this.task.handler.editBody.history.get(0), false, false);
                ((ToolState) this.task.handler.editBody.history.get(0)).panel.refresh();
            }
            String editType = this.task.command[1];
            // Transitions are added as "transition." followed by the current transition type.
            if (editType.equals("transition")) editType += "." + this.task.handler.editBody.transitionType;
            // This path needs six entries: a type, two longs, a string and a long.
            this.task.handler.editor.addEdit(editType, Long.valueOf(this.task.command[2]), Long.valueOf(this.task.command[3]),
                                            this.task.command[4], Long.valueOf(this.task.command[5]), false);
            this.task.handler.editBody.refreshLater();
        }
    }

    final EditorCommandTask task;
}
