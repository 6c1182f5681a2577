/*
 * Decides whether the editor may return to the recorder for the capture id in the applet
 * parameters. A task that is still in progress or waiting on that capture blocks the return with
 * an alert, and so do existing edits. When the return is allowed, the empty selections are deleted
 * and evicted and the media cache is cleared. resetLocationIfNotTray calls onStart, which does
 * nothing.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.TmpDir;
import com.lorromex.editor.body.RecorderBody;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;

import java.util.List;

final class RecorderReturnCallback implements RecorderBody.CallBack
{

	@Override
	public void resetLocationIfNotTray()
	{
		onStart();
	}

	@Override
	public boolean canReturnToRecorder()
	{
		return canContinue(EditorManager.currentLocation());
	}

	public void onStart()
	{

	}

	public boolean canContinue(TmpDir aTmpDir)
	{
		AppletParams params = new AppletParams(Editor.displayProperties);
		String id = params.getParam(AppletParamNames.captureId);
		// Without a capture id parameter, no checks run and the method returns true.
		if (id != null)
		{
			// make sure no task is still saving or uploading this recording.
			for (Editor.TaskStatus status : (List<Editor.TaskStatus>) Editor.taskStatuses)
			{
				if (status.task.getLocation() != null
						&& status.task.getLocation().getId().equals(id)
						&& (status.status == Editor.TaskStatus.Status.inprogress || status.status == Editor.TaskStatus.Status.waiting))
				{
					// The alert key includes the status name, so a waiting task looks up
					// "nobacktorecord.task.waiting", with the English fallback text otherwise.
					Alerts.showAlert(Editor.displayProperties.getTextOr("editor", "nobacktorecord.task." + status.status.name(),
							"Can't go back to the recorder since this recording is being saved or uploaded."));
					return false;
				}
			}
			// make sure edits are clear.
			ModSelections selections = ModSelections.getOrCreate(aTmpDir, id);
			if (selections != null && !selections.getSelections().isEmpty())
			{
				Alerts.showAlert(Editor.displayProperties.getTextOr("editor", "nobacktorecord.existingedits",
						"To go back to the recorder you must first remove all edits you've made for this recording."));
				return false;
			}
			// no edits so go ahead and clear the selections and caches.
			if (selections != null)
			{
				// The files are deleted first, then the cached selections are evicted and the
				// modified media cache is cleared, so a later lookup starts fresh.
				selections.deleteAll();
				ModSelections.evict(aTmpDir, id);
				ModifiedMedia.clearCache();
			}
		}
		return true;
	}

}
