package com.lorromex.editor.body;

import com.lorromex.common.AppConstants;
import com.lorromex.editor.CommandListener;
import com.lorromex.editor.EditorController;

class ActionCallback implements CommandListener  {
    ActionCallback(ActionBody actionbody) { this.body = actionbody; }
    /**
     * Commands are ignored. Only finishing acts, by going back.
     */
    public void onCommand(AppConstants.Command command) {
    }
    public void onRefresh() { EditorController.goBack(); }
    final ActionBody body;
}
