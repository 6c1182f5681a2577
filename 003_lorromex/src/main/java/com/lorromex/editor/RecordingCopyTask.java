/*
 * Editor task that copies every file of one recording from a source location to a target location
 * under a newly generated id. Progress is broadcast as doRecordingCopy, and notifyEvent turns that
 * key into the hint text. On success the new id is released and recorded in publish history. On
 * failure the new id is deleted and the state becomes interrupted or failed, depending on
 * EditorManager.isPending.
 */
package com.lorromex.editor;

import com.lorromex.common.FileUtils;
import com.lorromex.common.Logger;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.util.List;

class RecordingCopyTask extends EditorTaskBase {

	/**
	 * Starts at -1 so that the first value, even 0, is broadcast.
	 */
	private int lastProgress = -1;
	final String recordingTitle;
	final String locationPath;
	final TmpDir targetLocation;
	final TmpDir sourceLocation;
	final String recordingId;
	
	RecordingCopyTask(String id, String recordingTitle, String locationPath, TmpDir targetLocation, TmpDir sourceLocation, String recordingId) {
		super(id);
		
		this.recordingTitle = recordingTitle;
		this.locationPath = locationPath;
		this.targetLocation = targetLocation;
		this.sourceLocation = sourceLocation;
		this.recordingId = recordingId;
		
		status = recordingTitle;
		summary = String.format("Copying to <a style=\"font-weight:bold;\" href=\"goto-location:%s\">%s</a>", locationPath, locationPath);
	}

	@Override
	public void notifyEvent(String key, String... params) {
		if (key.equals("doRecordingCopy")) {
			// Percent text, such as 40%, taken from the broadcast value.
			hint = params[0] + "%";
		}
	}
	
	@Override
	public void run() {
		String newId = CaptureSessionManager.generateId(targetLocation);
		
		try {
			TmpDir.create(newId);
			
			List idFiles = sourceLocation.listFiles(recordingId);
			
			float progress = 0f;
			// Equal share per file, so four files give 25 each. An empty list gives an infinite
			// step, skips the loop and goes straight to 100.
			float progressStep = 100f / idFiles.size();
			
			Logger.debug("Copying id " + recordingId + " to " + newId);
			
			long start = System.currentTimeMillis();
			
			for (Object idFile : idFiles) {
				String source = sourceLocation.getPathPrefix() + idFile;
				// Only the first occurrence of the old id in the name is replaced. Its dots are
				// escaped because replaceFirst takes a regex, so a.b becomes a\.b.
				String destination = targetLocation.getPathPrefix() + ((String)idFile).replaceFirst(recordingId.replace(".", "\\."), newId);
				
				Logger.debug("COPY copying file: " + source);
				FileUtils.copyFile(new File(source), new File(destination), new ProgressMapper(this, progress, progressStep));
				progress += progressStep;
				
				// Truncated to int; reportProgress drops a value equal to the last one.
				reportProgress((int)progress);
			}

			long copyTime = System.currentTimeMillis() - start;
			
			Logger.debug("Copy took: " + copyTime + "ms");
			
			reportProgress(100);
			
			TmpDir.release(newId);
			
			PublishHistory.record(newId);
			
			summary = String.format("Copied to <a style=\"font-weight:bold;\" href=\"goto-location:%s\">%s</a>", locationPath, locationPath);
			doneState = EditorTask.DoneState.success;
		} catch (Exception e) {
			// An exception while EditorManager reports pending counts as a cancel, not a failure.
			if (EditorManager.isPending()) {
				Logger.debug("Cancelled copy for id: " + recordingId);
				doneState = EditorTask.DoneState.interrupted;
			} else {
				Logger.error("Failed to copy for id: " + recordingId, e);
				doneState = EditorTask.DoneState.failed;
				
				hint = "Error copying recording.";
			}

			Logger.debug("Trying to clean up failed newId: " + newId);
			// Runs for failures and cancels alike and removes the partly created copy.
			TmpDir.delete(newId);
		}
	}
	
	private void reportProgress(int value) {
		if (value != lastProgress) {
			lastProgress = value;
			EditorNotifier.broadcast("doRecordingCopy", String.valueOf(value));
		}
	}
	
}
