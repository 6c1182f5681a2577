package com.lorromex.editor;

import com.lorromex.common.AppContext;
import com.lorromex.common.ScreenUtils;
import com.lorromex.editor.body.RecorderBody;

import java.awt.Rectangle;

/**
 * Quick share window callbacks. Done and dismiss both shut down and null backupTask, so the next
 * quick upload creates a fresh controller.
 */
class QuickDoneCallbacks implements DoneCallbacks
{
	final CaptureDoneRunnable doneTask;
	QuickDoneCallbacks(CaptureDoneRunnable dc) { doneTask = dc; }

	@Override
	public Rectangle getRecorderBounds() { return ScreenUtils.getWorkAreaFor(AppContext.getMainFrame().getBounds()); }
	@Override
	public void onRecordAgain()
	{
		// Set first so a following done with nothing recorded doesn't bring the main window
		// forward and minimizes the quick share window instead.
		doneTask.listener.doneHandled = true;
		if (Editor.currentBody instanceof RecorderBody)
		{
			((RecorderBody)Editor.currentBody).reset();
		}
		else
		{
			Editor.startRecord();
		}
	}
	@Override
	public boolean isRecorderState()
	{
		return Editor.displayProperties.getState() == EditorDisplayProperties.State.recorder;
	}

	@Override
	public void hideEditor()
	{
		Editor.hideEditor(false);
	}
	
	@Override
	public void onQuickDone()
	{
		if (Editor.backupTask != null)
		{
			Editor.backupTask.shutdownExecutor();
			Editor.backupTask = null;
		}
		// In the recorder state with no capture running, finishing quick share closes the app.
		// While a capture runs, only the shutdown above happens.
		if (Editor.displayProperties.getState() == EditorDisplayProperties.State.recorder && !CaptureSession.isRunning())
		{
			CloseManager.closeApplication(true);
		}
		else if (!CaptureSession.isRunning())
		{
			// refresh the library so the new recording shows up.
			if (Editor.displayProperties.getState() == EditorDisplayProperties.State.recordings)
			{
				Editor.refreshLibrary();
			}
			AppContext.bringToFront();
		}
	}
	@Override
	public void onDismissQuick()
	{
		if (Editor.backupTask != null)
		{
			Editor.backupTask.shutdownExecutor();
			Editor.backupTask = null;
		}
		AppContext.bringToFront();
	}
}
