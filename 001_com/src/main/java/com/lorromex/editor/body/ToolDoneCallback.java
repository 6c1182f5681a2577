package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.edit.ModEditTool;

/**
 * The tool finished preparing: it is started, unless preparing failed.
 */
class ToolDoneCallback implements ResultCallback {
    final Edit2ShotBody body;
    final ModEditTool tool;
    final boolean resuming;

    ToolDoneCallback(Edit2ShotBody body, ModEditTool tool, boolean resuming) {
        this.body = body;
        this.tool = tool;
        this.resuming = resuming;
    }

    @Override
    public void onResult(Object ok) {
        if (Boolean.FALSE.equals(ok)) {
            body.cancelTool();
            return;
        }
        body.resumeTool(tool, resuming);
    }
}
