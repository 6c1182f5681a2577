/*
 * Result callback for a pending tool: it always turns editing and the toolbar back on, and opens
 * the tool only on a true result.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.edit.ModEditTool;

class ToolResultCallback implements ResultCallback {
    final ModEditTool tool;
    final boolean reopen;
    final Edit2Body owner;

    ToolResultCallback(Edit2Body edit2Body, ModEditTool editTool, boolean reopen) {
        this.owner = edit2Body;
        this.tool = editTool;
        this.reopen = reopen;
    }

    public void handleResult(Boolean bool) {
        owner.setEditingEnabled(true);
        owner.setToolbarEnabled(true);
        // The result must be a non-null Boolean. False leaves the tool closed; true opens it with
        // the stored reopen flag.
        if (bool.booleanValue()) {
            owner.openTool(this.tool, this.reopen);
        }
    }

    @Override
    public void onResult(Object object) {
        handleResult((Boolean) object);
    }
}
