package com.lorromex.editor;

import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.Logger;

/**
 * The links of the editor's header: the recordings and scripts views, a new recording or script,
 * import and back. Other links are left to the global link listener.
 */
class ActionClickHandler extends ActionHandlerBase {
    @Override
    public void onAction(String action, String arg) {
        Logger.info((Object) ("==== Clicked action: " + action));
        if (action.equals("recordings")) {
            EditorManager.toggleRecordingsView();
        } else if (action.equals("scripts")) {
            EditorManager.showScripts();
        } else if (action.equals("record")) {
            CaptureSessionManager.start();
        } else if (action.equals("newscript")) {
            EditorManager.openNewScriptEditor();
        } else if (action.equals("import")) {
            EditorManager.showImportDialog();
        } else if (action.equals("back")) {
            EditorManager.goBack();
        }
    }
}
