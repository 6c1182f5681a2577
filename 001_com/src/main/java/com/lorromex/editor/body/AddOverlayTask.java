/*
 * Opens an overlay-adding tool for one overlay type when run: the tool is built from the type,
 * shown with the given overlay's edit control, and then opened on the owner.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.tools.OverlayAdd;

class AddOverlayTask implements Runnable {
    final Overlay.Type type;
    final Overlay overlay;
    final Edit2Body owner;

    AddOverlayTask(Edit2Body edit2Body, Overlay.Type type, Overlay overlay) {
        this.owner = edit2Body;
        this.type = type;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        // The tool is built from the type's tool key and its enum name. The cast needs createTool
        // to return an OverlayAdd, otherwise run throws ClassCastException.
        OverlayAdd tool = (OverlayAdd) this.owner.createTool(this.type.getToolKey(), this.type.name());
        tool.showEditControl(this.overlay);
        // Clears the owner's active overlay before the tool opens, and passes false as the second
        // openTool argument.
        this.owner.setActiveOverlay(null);
        this.owner.openTool(tool, false);
    }
}
