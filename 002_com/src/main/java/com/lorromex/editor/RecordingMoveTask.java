/*
 * Moves a recording to another capture location. It copies each listed file under a new capture id
 * that stays hidden until every file is copied. Then it unhides the new id and deletes the old
 * one. Progress goes out as "doRecordingMove" task events, which onEvent turns back into a
 * percentage message. On failure the partial copy is deleted and the task ends interrupted or
 * failed.
 */
package com.lorromex.editor;

import java.io.File;
import java.util.List;

import com.lorromex.common.FileUtils;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.editor.EditorDisplayProperties.State;
import com.lorromex.editor.EditorTask.DoneState;

class RecordingMoveTask extends BaseEditorTask
{
	final String recordingName;
	final String destination;
	final CaptureTmpDir destinationLocation;
	final List files;
	final String recordingId;
	final CaptureTmpDir sourceLocation;
	final String previousLocation;

	/**
	 * Starts at -1 so the first setProgress call, even with 0, is always sent.
	 */
	private int lastProgress = -1;

	RecordingMoveTask(String recordingName, String destination, CaptureTmpDir destinationLocation,
					  List files, String recordingId, CaptureTmpDir sourceLocation,
					  String previousLocation)
	{
		this.recordingName = recordingName;
		this.destination = destination;
		this.destinationLocation = destinationLocation;
		this.files = files;
		this.recordingId = recordingId;
		this.sourceLocation = sourceLocation;
		this.previousLocation = previousLocation;

		detail = recordingName;
		title = String.format("Moving to <a style=\"font-weight:bold;\" href=\"goto-location:%s\">%s</a>", destination, destination);
	}

	public void onEvent(String event, String... extras)
	{
		if (event.equals("doRecordingMove"))
		{
			message = extras[0] + "%";
		}
	}

	public void run()
	{
		// The id is created before the try so the catch block can delete a partial copy.
		String newId = EditorController.newCaptureIdFor(destinationLocation);
		try
		{
			CaptureTmpDir.hide(newId);

			// Each file gets an equal share whatever its size: 4 files get 25 points each. With no
			// files the loop is skipped and progress goes straight to 100.
			float stepSize = 100.0f / (float)files.size();

			Log.info((Object) ("Moving id " + recordingId + " to " + newId));
			long start = System.currentTimeMillis();
			float startProgress = 0.0f;

			for (Object aFile : files)
			{
				String file = (String) aFile;

				String filePath = sourceLocation.getPath() + file;
				// Dots in the old id are escaped so replaceFirst matches them literally, and only
				// the first occurrence in each file name is renamed to the new id.
				String destPath = destinationLocation.getPath() + file.replaceFirst(recordingId.replace(".", "\\."), newId);

				File fromFile = new File(filePath);
				File toFile = new File(destPath);

				Log.info((Object) ("MOVE copying file: " + fromFile));


				FileUtils.copyFile(fromFile, toFile, new CopyProgressListener(this, startProgress, stepSize));
				// Keeps the source file's modification time on the copy.
				toFile.setLastModified(fromFile.lastModified());

				startProgress += stepSize;
				// Truncation can fall short: three files give 33, 66 and 99, which
				// setProgress(100) below corrects.
				setProgress((int)startProgress);
			}
			Log.info((Object) ("Move took: " + (System.currentTimeMillis() - start) + "ms"));
			setProgress(100);

			// The new id is unhidden before the old one is deleted, so the recording is never
			// missing from both locations.
			CaptureTmpDir.unhide(newId);
			CaptureTmpDir.delete(recordingId);

			title = String.format("Moved to <a style=\"font-weight:bold;\" href=\"goto-location:%s\">%s</a>", destination, destination);
			doneState = DoneState.success;
		}
		catch (Exception e)
		{
			CaptureTmpDir.clearFlags(recordingId);
			// If the user is viewing the source location's recordings, the view moves back to the
			// previous location.
			if (EditorController.resources.getState() == State.recordings)
			{
				if (EditorController.getCurrentLocation().equals(sourceLocation))
				{
					EditorController.gotoLocation(previousLocation);
				}
			}

			// An exit in progress counts as a cancel, not an error, so no error message is set.
			if (EditorController.isExiting())
			{
				Log.info((Object) ("Cancelled move for id: " + recordingId));
				doneState = DoneState.interrupted;
			}
			else
			{
				Log.error("Failed to move for id: " + recordingId, e);
				doneState = DoneState.failed;
				message = "Error moving recording.";
			}
			Log.info((Object) ("Trying to clean up failed newId: " + newId));
			CaptureTmpDir.delete(newId);
		}
	}

	/**
	 * Repeated values are dropped, so per-chunk callbacks from CopyProgressListener send only
	 * changes.
	 */
	void setProgress(int progress)
	{
		if (progress != lastProgress)
		{
			lastProgress = progress;
			EditorController.notifyTaskListeners("doRecordingMove", new String[]{String.valueOf(progress)});
		}
	}
}
