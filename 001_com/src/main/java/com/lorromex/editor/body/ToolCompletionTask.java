package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.ModEditTool;

/**
 * The tool's save finished: the editor is redrawn and the undo buttons follow.
 */
class ToolCompletionTask implements ResultCallback {
    final Edit2ShotBody body;
    final ModEditTool tool;
    final TimeSpan startTime;

    ToolCompletionTask(Edit2ShotBody body, ModEditTool tool, TimeSpan startTime) {
        this.body = body;
        this.tool = tool;
        this.startTime = startTime;
    }

    @Override
    public void onResult(Object saved) {
        java.awt.EventQueue.invokeLater(new RedoRefreshTask(body));
    }
}
