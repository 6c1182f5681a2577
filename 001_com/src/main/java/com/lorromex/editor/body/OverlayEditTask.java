package com.lorromex.editor.body;

import com.lorromex.edit.ModEditTool;
import com.lorromex.edit.tools.OverlayEdit;

/**
 * Shows the edit-point controls and shows the tool from their completion action.
 */
class OverlayEditTask implements Runnable {
    final ModEditTool tool;
    final boolean flag;
    final Edit2Body owner;

    OverlayEditTask(Edit2Body edit2Body, ModEditTool editTool, boolean z) {
        this.owner = edit2Body;
        this.tool = editTool;
        this.flag = z;
    }

    @Override
    public void run() {
        // The tool must be an OverlayEdit, or this cast throws.
        owner.editPointsPanel.show(((OverlayEdit) this.tool).buildEditPointControls(), new OverlayEditDoneTask(this));
    }
}
