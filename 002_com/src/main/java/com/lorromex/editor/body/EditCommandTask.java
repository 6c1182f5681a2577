/*
 * Applies the result of an editor command to the owner's EditBody, using the argument array of the
 * EditorCommandTask. The first argument picks the case. A cancelled result stops, copy and
 * followmouse store a percent and open an editing tool, and every other value adds a modification
 * built from the remaining arguments and refreshes the edit list.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

class EditCommandTask implements Runnable {
    EditCommandTask(EditorCommandTask i) { this.task = i; }

    public void run() {
        // The back state pushed for the first stop is popped once, before any case is chosen, so
        // it is popped even for a cancelled result.
        if (this.task.owner.editBody.firstStopPushed) {
            EditorController.popBackState();
            this.task.owner.editBody.firstStopPushed = false;
        }
        if (this.task.args[0].equals("cancelled")) return;

        if (this.task.args[0].equals("copy")) {
            // args[1] must parse as an integer, otherwise Integer.valueOf throws.
            this.task.owner.editBody.percent = Integer.valueOf(this.task.args[1]);
            this.task.owner.editBody.showEditingTool("insertmore", "");
        } else if (this.task.args[0].equals("followmouse")) {
            this.task.owner.editBody.percent = Integer.valueOf(this.task.args[1]);
            // A percent of -1 makes follow-the-mouse zoom impossible here, so a message is shown
            // and the zoom tool stays closed.
            if (this.task.owner.editBody.percent == -1) {
                EditorController.showMessageDialog(this.task.owner.editBody.properties.getStringOrDefault(this.task.owner.editBody.bodyName, "zoom.cantmousefollow.html",
                        "You can't use \"Follow the mouse\" zooming on this section since the capture size is the same as the current video size."));
                return;
            }
            this.task.owner.editBody.showEditingTool("zoom", "followmouse");
        } else {
            // Outside overlay mode, the first history entry is redrawn without its remove link and its panel
            // is refreshed before the new edit is added.
            if (!this.task.owner.editBody.overlayMode && (!this.task.owner.editBody.entries.isEmpty())) {
                this.task.owner.editBody.updateEntryHtml(this.task.owner.editBody.entries.get(0), false, false);
                this.task.owner.editBody.entries.get(0).panel.refresh();
            }
            String editType = this.task.args[1];
            // A transition edit carries the current transition type as a suffix; type fade turns
            // transition into transition.fade.
            if (editType.equals("transition")) editType += "." + this.task.owner.editBody.transitionType;
            // args[2], args[3] and args[5] are parsed as longs and args[4] is passed as text, so
            // fewer than six arguments throws.
            this.task.owner.modListCallback.addMod(editType, Long.valueOf(this.task.args[2]), Long.valueOf(this.task.args[3]),
                                            this.task.args[4], Long.valueOf(this.task.args[5]), false);
            this.task.owner.editBody.refreshEditList();
        }
    }

    final EditorCommandTask task;
}
