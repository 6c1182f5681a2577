/*
 * Connects the quick share controller to the editor. launchRecorder sets doneHandled on the shared
 * listener, so the next CaptureDoneRunnable minimizes the quick share window instead of raising
 * the editor. onClosed and expand shut down the controller's executor and clear Editor.backupTask.
 * That makes the next quick done create a new controller.
 */
package com.lorromex.editor;

import com.lorromex.common.AppContext;
import com.lorromex.common.ScreenUtils;
import com.lorromex.editor.body.RecorderBody;

import java.awt.Rectangle;
import java.util.Iterator;

class QuickDoneCallbacks implements DoneCallbacks
{
	final CaptureDoneRunnable doneTask;
	QuickDoneCallbacks(CaptureDoneRunnable dc) { doneTask = dc; }

	@Override
	public Rectangle getParentBounds() { return ScreenUtils.getWorkAreaFor(AppContext.getMainFrame().getBounds()); }
	@Override
	public void launchRecorder()
	{
		doneTask.listener.doneHandled = true;
		// If the recorder body is already shown it is reset; otherwise a new recording is started.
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
	public boolean needsConfirmation()
	{
		// Confirmation is asked for only while the recorder state is shown.
		return Editor.displayProperties.getState() == EditorDisplayProperties.State.recorder;
	}

	/** Cancels every upload that is still waiting or running. */
	@Override
	public void cancelUploads()
	{
		for (Iterator it = Editor.getTaskStatuses().iterator(); it.hasNext();)
		{
			Editor.TaskStatus status = (Editor.TaskStatus) it.next();
			// Only waiting entries are marked cancelled here; the current task is passed to
			// cancelCurrentTask with no completion runnable.
			if (status.status == Editor.TaskStatus.Status.waiting)
			{
				status.status = Editor.TaskStatus.Status.cancelled;
			}
		}
		Editor.cancelCurrentTask(null);
	}

	@Override
	public void hideEditor()
	{
		Editor.hideEditor(false);
	}
	
	@Override
	public void onClosed()
	{
		if (Editor.backupTask != null)
		{
			Editor.backupTask.shutdownExecutor();
			Editor.backupTask = null;
		}
		// With no capture running, the recorder state exits the application and any other state
		// raises the window; a running capture gets only the shutdown.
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
	public void expand()
	{
		if (Editor.backupTask != null)
		{
			Editor.backupTask.shutdownExecutor();
			Editor.backupTask = null;
		}
		AppContext.bringToFront();
	}
}
