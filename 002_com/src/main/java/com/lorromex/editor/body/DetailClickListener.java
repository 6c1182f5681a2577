/*
 * Routes clicks on a recording's detail page to editor actions for the task id given at
 * construction. The action type picks the branch and the anchor picks the operation. Recording
 * operations go to EditorController, cancel asks the DetailBody for confirmation, and
 * save-for-later closes the editor, asking first through ConfirmSaveCallback when enabled.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.Log;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorDisplayProperties;

class DetailClickListener extends ActionHandlerBase  {
    DetailClickListener(DetailBody detailBody, String taskId) {
        this.detailBody = detailBody;
        this.arg = taskId;
    }

    @Override
    public void onAction(String actionType, String anchor) {
    	Log.debug((Object) ("==== Clicked from detail page type: " + actionType + " arg: " + anchor));
        // An unknown anchor under the action type is silently ignored; only unknown action types
        // reach the warning at the end.
        if (actionType.equals("action")) {
            if (anchor.equals("export")) EditorController.exportRecording(this.arg);
            else if (anchor.equals("copy")) EditorController.copyRecording(this.arg);
            else if (anchor.equals("move")) EditorController.moveRecording(this.arg);
            else if (anchor.equals("delete")) EditorController.deleteRecording(this.arg);
            else if (anchor.equals("cancel"))
                this.detailBody.confirmCancel(this.arg);
            else if (anchor.equals("saveforlater")) {
                // The setting defaults to false, so when it is absent the editor closes at once
                // without a dialog.
                boolean confirm = this.detailBody.properties.getBoolean(this.detailBody.context, "confirmSaveForLater", false);
                if (confirm) {
                    String message = this.detailBody.properties.getText(this.detailBody.context, "confirmSaveForLater.msg");
                    String yes = this.detailBody.properties.getText(this.detailBody.context, "confirmSaveForLater.ok");
                    String no = this.detailBody.properties.getText(this.detailBody.context, "confirmSaveForLater.cancel");
                    Log.debug((Object) "Confirming save for later.");
                    EditorController.showChoiceDialog(message, yes, no, new ConfirmSaveCallback(this));
                }
                else EditorController.closeEditor();
            }
        }
        else if (actionType.equals("goto")) {
            // A failed navigation to a side panel is logged with the event description and is not
            // passed on.
            try { this.detailBody.gotoSide(anchor); }
            catch (Exception e) { Log.error("Failed to goto side panel for link: " + this.getEvent().getDescription(), e); }
        }
        else if (actionType.equals("default") && anchor.equals("delete")) {
            // The default type handles only the delete anchor: it clears the recorder continue
            // flag before switching the display to the recorder state.
            RecorderBody.setContinueOk(false);
            this.detailBody.properties.setState(EditorDisplayProperties.State.recorder);
        }
        else if (actionType.equals("back")) EditorController.goBack();
        else Log.warn("Don't know how to handle click from detail page type: " + actionType + " arg: " + anchor);
    }

    final DetailBody detailBody;

    final String arg;
}
