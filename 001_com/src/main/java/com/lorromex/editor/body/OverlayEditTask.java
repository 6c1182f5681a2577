/*
 * Shows the edit-point controls built by an overlay-edit tool in the owner's editPointsPanel.
 * OverlayEditDoneTask is passed as the follow-up that later shows the tool.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ModEditTool;
import com.lorromex.edit.tools.OverlayEdit;

class OverlayEditTask implements Runnable {
    final ModEditTool tool;
    final boolean keepEditing;
    final Edit2Body owner;

    OverlayEditTask(Edit2Body edit2Body, ModEditTool editTool, boolean keepEditing) {
        this.owner = edit2Body;
        this.tool = editTool;
        this.keepEditing = keepEditing;
    }

    @Override
    public void run() {
        // The cast needs the stored tool to be an OverlayEdit.
        owner.editPointsPanel.show(((OverlayEdit) this.tool).buildEditPointControls(), new OverlayEditDoneTask(this));
    }
}
