/*
 * Handles the resize action for the edit body. If any edit entry is a zoom, image overlay or audio
 * tool, the user is asked to confirm through ResizeConfirmCallback; otherwise the video size is
 * refreshed at once.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ActionHandler;
import com.lorromex.editor.EditorController;

import java.util.Iterator;

class ResizeCommandHandler extends ActionHandler  {
    @Override
    protected void handleAction(String actionType) {
        // Any other action type is ignored; the match ignores case.
        if (!actionType.equalsIgnoreCase("resize")) return;
        Iterator it = this.body.entries.iterator();
        while (it.hasNext()) {
            final ToolEntry state = (ToolEntry) it.next();
            if (state.toolType == EditBody.ToolType.zoom ||
                state.toolType == EditBody.ToolType.overlayimg ||
                state.toolType == EditBody.ToolType.audio) {
                String message = this.body.properties.getString(this.body.bodyName, "resize.confirm.msg");
                String yes = this.body.properties.getString(this.body.bodyName, "resize.confirm.ok");
                String no = this.body.properties.getString(this.body.bodyName, "resize.confirm.cancel");
                EditorController.showChoiceDialog(message, yes, no, new ResizeConfirmCallback(this));
                // Only one dialog is needed, so the scan stops at the first matching entry, and
                // refreshVideoSize is not called on this path.
                return;
            }
        }
        this.body.refreshVideoSize();
    }
    
    ResizeCommandHandler(EditBody editBody) { this.body = editBody;
    }
    
    final EditBody body;
}
