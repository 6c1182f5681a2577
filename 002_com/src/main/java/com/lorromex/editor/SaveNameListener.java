/*
 * Finishes a move once the user picks a destination. It leaves the detail or scripts view, moves
 * the recording named by folder and file name into the chosen location, and refreshes the view if
 * background work was running or had failed. A null result means the choice was cancelled, and
 * nothing happens.
 */
package com.lorromex.editor;

class SaveNameListener implements com.lorromex.editor.gui.LocationResultCallback {
	
	final String folder;
	final String fileName;
	
	SaveNameListener(String folder, String fileName){
		this.folder = folder;
		this.fileName = fileName;
	}
	
	public void onResult(String value) {
		if(value == null) return;
		
		if(EditorController.resources.getState() == EditorDisplayProperties.State.detail){
			EditorController.showRecordings();	
		} else if(EditorController.resources.getState() == EditorDisplayProperties.State.scripts){
			EditorController.openEditorLater();
		}
		
		// Task status is checked before moveRecordingInto, so whatever the move itself changes
		// doesn't affect the refresh decision.
		boolean refresh = EditorController.isBackgroundTaskRunning() || EditorController.hasFailedTask();
		EditorController.moveRecordingInto(folder, fileName, value);
		
		if(refresh){
			EditorController.refreshView();
		}
	}
	
}
