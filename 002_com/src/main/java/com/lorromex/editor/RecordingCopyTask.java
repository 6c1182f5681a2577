/*
 * Background editor task that copies one recording's files between two capture stores under a
 * newly reserved id, publishing whole-percent progress as it goes. run reads the file list from
 * targetStore and writes each file into sourceStore, replacing the old id with the new one in the
 * file name. A successful copy releases the id and retitles the task as copied. On any exception
 * the new id is deleted, and the task is marked interrupted if the editor is exiting, or failed
 * with an error message otherwise.
 */
package com.lorromex.editor;

import java.util.Iterator;
import java.util.List;

class RecordingCopyTask extends BaseEditorTask { 

	final com.lorromex.common.CaptureTmpDir sourceStore;
	final com.lorromex.common.CaptureTmpDir targetStore;
	final String recordingId;
	final String title2;
	final String location;
	/**
	 * -1 is never a real percent, so the first setProgress call always notifies.
	 */
	private int lastProgress = -1;
	
	RecordingCopyTask(String description, String target, com.lorromex.common.CaptureTmpDir source, com.lorromex.common.CaptureTmpDir target2, String id) {
		this.title2 = description;
		this.location = target;
		this.sourceStore = source;
		this.targetStore = target2;
		this.recordingId = id;
		
		detail = title2;
		// The title links to the target location through a goto-location href and uses the
		// location as the link text.
		title = String.format("Copying to <a style=\"font-weight:bold;\" href=\"goto-location:%s\">%s</a>", target, target);
	}

	/**
	 * Wraps plain tmp dirs as capture stores in the order that makes run read from sourceLocation
	 * and write into targetLocation.
	 */
	RecordingCopyTask(String id, String recordingTitle, String locationPath, com.lorromex.common.TmpDir targetLocation, com.lorromex.common.TmpDir sourceLocation, String recordingId) {
		this(recordingTitle, locationPath, new com.lorromex.common.CaptureTmpDir(targetLocation.getPath()), new com.lorromex.common.CaptureTmpDir(sourceLocation.getPath()), recordingId);
	}
	
	/**
	 * A "doRecordingCopy" event turns its first value into the task message, e.g. "42" becomes
	 * "42%".
	 */
	public void onEvent(String event, String... values ){
		if(event.equals("doRecordingCopy")){
			message = values[0]+"%";
		}		
	}
	
	public void run() {
		// The new id is requested from the store that receives the copy.
		String newId = EditorController.newCaptureIdFor(sourceStore);
		
		try {
			// The id stays reserved for the whole copy and is released only after every file has
			// been copied.
			com.lorromex.common.CaptureTmpDir.reserveId(newId);
			
			List allFiles = targetStore.listFiles(recordingId);			
			// Every file counts equally toward 100 percent whatever its size, e.g. 4 files give 25
			// each. With no files the loop never runs and progress jumps straight to 100.
			float stepPerfile = 100f/allFiles.size();
			com.lorromex.common.Log.info("Copying id "+recordingId+" to "+newId);
			
			long start = System.currentTimeMillis();
			float progress = 0;
			
			for(Iterator i = allFiles.iterator();i.hasNext();){
				String f = (String)i.next();				
				String sourceFile = targetStore.getPath() + f;
				// replaceFirst takes a regex, so dots in the id are escaped to match literally,
				// e.g. id "a.b" becomes the pattern "a\.b". Only the first occurrence in the file
				// name is replaced.
				String targetFile = sourceStore.getPath() + f.replaceFirst(recordingId.replace(".","\\."), newId);
				
				com.lorromex.common.Log.info("COPY copying file: "+sourceFile);
				// ProgressMapper is given the percent reached so far and this file's share.
				com.lorromex.common.FileUtils.copyFile(
						new java.io.File(sourceFile), 
						new java.io.File(targetFile), 
						new ProgressMapper(this, progress, stepPerfile));
				progress += stepPerfile;
				
				// The percent is truncated, e.g. 33.3 is reported as 33.
				setProgress((int)progress);
			}
			
			com.lorromex.common.Log.info("Copy took: "+(System.currentTimeMillis()-start)+"ms");
			// Makes the last report exactly 100 even when the truncated running sum falls short.
			setProgress(100);

			com.lorromex.common.CaptureTmpDir.releaseId(newId);
			
			title = String.format("Copied to <a style=\"font-weight:bold;\" href=\"goto-location:%s\">%s</a>", location, location);
			doneState = EditorTask.DoneState.success;
		} catch (Exception ex){
			// isExiting tells a copy cut short by shutdown apart from a real error.
			if(EditorController.isExiting()){
				com.lorromex.common.Log.info("Cancelled copy for id: "+recordingId);
				doneState = EditorTask.DoneState.interrupted;
			} else {
				com.lorromex.common.Log.error("Failed to copy for id: "+recordingId, ex);
				doneState = EditorTask.DoneState.failed;
				message = "Error copying recording.";
			}
			
			com.lorromex.common.Log.info("Trying to clean up failed newId: "+newId);
			
			// Deleting the new id removes whatever was partly copied under it.
			com.lorromex.common.CaptureTmpDir.deleteId(newId);
		}
	}
	
	/**
	 * Broadcasts the percent under "doRecordingCopy" only when it differs from the last value
	 * sent, so repeated equal values cause no extra notifications.
	 */
	void setProgress(int v){
		if(v != lastProgress){
			lastProgress = v;
			EditorController.notifyTaskListeners("doRecordingCopy", String.valueOf(v));
		}
	}	

	
}
