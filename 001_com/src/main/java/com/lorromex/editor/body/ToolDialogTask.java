/*
 * Holds a tool and completion callback for the body. When run, it queues ToolApplyTask on the
 * event thread, so the tool is applied one event-queue pass later.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.session.CompletionCallback;
import com.lorromex.edit.ModEditTool;

import java.awt.EventQueue;

class ToolDialogTask implements Runnable
{
	final Edit2Body body;
    final ModEditTool tool;
    final CompletionCallback callback;
    
	ToolDialogTask(Edit2Body body, ModEditTool tool, CompletionCallback callback)
	{
		this.body = body;
        this.tool = tool;
        this.callback = callback;
	}
	@Override
	public void run()
	{
        EventQueue.invokeLater(new ToolApplyTask(this));
	}
}
