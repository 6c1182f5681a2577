package com.lorromex.edit.publish;

import com.lorromex.common.AppContext;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.FileChoosing.FileChosenIsUnwritable;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.display.PublishOptions;
import com.lorromex.modify.ModSelections;

import java.io.File;

/**
 * Saves to a file picked in a dialog limited to .mp4; it adds no form fields.
 */
public class CustomSaveVideoPublisher extends BasePublisher
{
	CustomSaveVideoPublisher()
	{
		super(PublishType.customSaveVideo);
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	File outputFile;

	@Override
	public void ensureLoggedIn(ResultCallback cb)
	{
	}

	@Override
	public void applyOptions(PublishOptions options)
	{
		try {
			// If the chosen file is unwritable, the error is logged and outputFile is set to null.
			outputFile = FileChoosing.chooseWritableFile(AppContext.getMainWindow(),
				"Save As", "Videos", new String[] { ".mp4" }, "", null);
		}
		catch (FileChoosing.FileChosenIsUnwritable ex) {
			Logger3.error("Unable to write so can't use file.", ex);
			outputFile = null;
		}
	}

	@Override
	public void setUnloadRunnable(Runnable runnable)
	{
		// Without a usable file (the dialog cancelled or the file unwritable) nothing is saved;
		// otherwise unloading proceeds at once.
		if (outputFile != null)
			runnable.run();
	}

	@Override
	public PublishTask2 createUploadTask(ModSelections selections, TimeSpan timeSpan)
	{
		return new CustomSaveVideoTask(this, displayProperties, userData, selections, timeSpan);
	}
}
