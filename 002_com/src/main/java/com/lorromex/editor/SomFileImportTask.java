package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;
import com.lorromex.editor.EditorTask.DoneState;

import java.io.File;

/**
 * An import task driven by status strings in extras[0]; the imported file's path is the detail.
 */
class SomFileImportTask extends EditorAppletTask
{
	final File file;

	SomFileImportTask(AppletSettings settings, AppletParamNames params, File file)
	{
		super(settings, params);

		this.file = file;
		detail = file.getPath();
		title = "Import";
	}

	@Override
	protected void handleCommand(final String command, String... extras)
	{
		// On a progress status, extras[1] must hold the percent. Unknown statuses change nothing.
		if (extras[0].equals("progress"))
		{
			title = "Importing";
			message = extras[1] + "%";
		}
		else if (extras[0].equals("done"))
		{
			title = "Imported";
			doneState = DoneState.success;
		}
		else if (extras[0].equals("error"))
		{
			message = "Error while importing";
			doneState = DoneState.failed;
		}
		else if (extras[0].equals("notsom"))
		{
			message = "File isn't an SOM file";
			doneState = DoneState.failed;
		}
		else if (extras[0].equals("noexists"))
		{
			message = "File doesn't exist any more";
			doneState = DoneState.failed;
		}
	}
}
