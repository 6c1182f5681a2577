/*
 * Handles the resize event for the edit body, matching it without regard to case. The video size
 * is refreshed at once, or only after a confirm dialog when a tool of one of the listed types is
 * present.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AbstractLogListener;
import com.lorromex.editor.DialogHost;


class ResizeActionHandler extends AbstractLogListener {

    final EditBody editBody;

    ResizeActionHandler(EditBody editBody) {
        this.editBody = editBody;
    }

    @Override
    protected void onMessage(String event) {
        if (event.equalsIgnoreCase("resize")) {

            // Confirm first when a zoom, image overlay or audio tool is present.
            boolean showConfirmation = false;
            // The scan stops at the first matching tool, because one match is enough to require
            // confirmation.
            for (ToolEntry tool : editBody.entries) {
                if (tool.toolType == EditBody.ToolType.zoom || tool.toolType == EditBody.ToolType.overlayimg
                    || tool.toolType == EditBody.ToolType.audio) {

                    showConfirmation = true;
                    break;
                }
            }
            if (showConfirmation) {
                // The dialog's message and button labels come from the body's display properties,
                // and FinishListener receives this handler; refreshVideoSize is not called
                // directly on this path.
                DialogHost.showConfirm(editBody.displayProperties.getLabel(editBody.bodyName, "resize.confirm.msg"),
                    editBody.displayProperties.getLabel(editBody.bodyName, "resize.confirm.ok"),
                    editBody.displayProperties.getLabel(editBody.bodyName, "resize.confirm.cancel"),
                    new FinishListener(this));
            } else {
                editBody.refreshVideoSize();
            }
        }
    }
}
