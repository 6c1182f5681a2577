package com.lorromex.editor.body;

import com.lorromex.common.ControlListener;
import com.lorromex.common.Logger;

/**
 * Clicks on the edit screen's help and tool pages: a tool link opens that tool, done leaves.
 */
class ControlHandler extends ControlListener {
    final EditBody body;

    ControlHandler(EditBody body) {
        this.body = body;
    }

    @Override
    public void onAction(String clickType, String arg) {
        if (clickType.equals("tool")) {
            body.showEditingTool(arg, "");
        } else if (clickType.equals("done")) {
            body.done();
        } else {
            Logger.info((Object) ("Edit body ignoring click: " + clickType + " " + arg));
        }
    }
}
