/*
 * Applet task that tracks one export. handleEvent reads doExport events to cancel, fail, succeed
 * or update the progress text. onFinished acts on success only, queuing a document reload and a
 * close of the editor on the AWT event thread according to the two flags. The summary and status
 * text come from the starter body's resources at construction.
 */
package com.lorromex.editor.body;

import com.lorromex.FileNamer;
import com.lorromex.common.AppletParamNames;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.AppletTask;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.EditorTask.DoneState;

import java.awt.EventQueue;

class ExportTask extends AppletTask {
	final String location;
	final String label;
	final boolean reloadOnDone;
	final boolean closeOnDone;
	
	ExportTask(ExportStarter owner, AppletParams params, String id, AppletParamNames action, String label, String location, boolean reloadOnDone, boolean closeOnDone) {
		super(params, id, action);
        this.starter = owner;
		this.location = label;
		this.label = location;
		this.reloadOnDone = reloadOnDone;
		this.closeOnDone = closeOnDone;
		
		// The summary shows the preparing text until the first progress event replaces it.
		this.summary = starter.body.resources.getString(starter.body.resourceBase, "task.name.preparing");
		this.status = new FileNamer(label).getTarget(starter.body.resources.getString(starter.body.resourceBase, "task.defaultTarget"));
	}
	
	@Override
	protected void handleEvent(String command, String ... args) {
		// Events for any other command are ignored.
		if (!command.equals(AppletParamNames.doExport.name()))
			return;
		
		// Cancellation is matched case-insensitively. It drops the first queued task and navigates
		// back without setting a done state.
		if (args[0].equalsIgnoreCase("cancelled")) {
			EditorManager.removeFirstTask();
			EditorManager.goBack();
		}
		else if (args[0].equals("error")) {
			this.doneState = DoneState.failed;
		}
		else if (args[0].equals("done")) {
			this.doneState = DoneState.success;
		}
		else {
			this.summary = starter.body.resources.getString(starter.body.resourceBase, "task.name");
			this.hint = this.label + " " + args[1] + "%";
		}
	}
	
	@Override
	protected void onFinished() {
		// Reload is queued before close, so when both flags are set the reload task runs first.
		if (this.doneState == DoneState.success) {
			if (reloadOnDone)
				EventQueue.invokeLater(new DocumentReloadTask(this));
            if(closeOnDone)
			EventQueue.invokeLater(
					new ExportDoneRunnable(this)
			);
		}
	}

    final ExportStarter starter;
}
