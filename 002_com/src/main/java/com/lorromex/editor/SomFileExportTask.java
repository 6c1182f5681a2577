/*
 * Tracks an SOM file export from the commands its applet sends, updating the title, the message
 * and the done state.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;
import com.lorromex.editor.EditorTask.DoneState;

import java.io.File;

class SomFileExportTask extends EditorAppletTask
{
	final File outputFile;

	SomFileExportTask(AppletSettings settings, AppletParamNames params, File outputFile)
	{
		super(settings, params);

		this.outputFile = outputFile;
		detail = outputFile.getPath();
		title = "Export";
	}

	@Override
	protected void handleCommand(final String command, String... extras)
	{
		// Only extras[0] selects the case, and command itself is not examined. "progress" needs
		// extras[1] as the percentage, and unknown statuses change nothing.
		if (extras[0].equals("progress"))
		{
			title = "Exporting";
			message = extras[1] + "%";
		}
		else if (extras[0].equals("done"))
		{
			title = "Exported";
			doneState = DoneState.success;
		}
		else if (extras[0].equals("error"))
		{
			message = "Error while exporting";
			doneState = DoneState.failed;
		}
	}
}
