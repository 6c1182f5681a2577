/*
 * Command listener tied to an ActionBody. It ignores every command event, and a refresh request
 * sends the editor back through EditorController.goBack.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppConstants;
import com.lorromex.editor.CommandListener;
import com.lorromex.editor.EditorController;

class ActionCallback implements CommandListener  {
    ActionCallback(ActionBody actionBody) { this.body = actionBody; }
    public void onCommand(AppConstants.Command command) {
    }
    public void onRefresh() { EditorController.goBack(); }
    final ActionBody body;
}
