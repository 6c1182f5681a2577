/*
 * Puts a new task entry at the head of the editor's shared task list and then refreshes the
 * footer, so the newest task is listed first.
 */
package com.lorromex.editor;

class AddTaskRunnable implements Runnable {
	final TaskEntry entry;
	
	AddTaskRunnable(TaskEntry entry){
		this.entry = entry;
	}
	
	public void run() {
		EditorController.tasks.add(0, entry);
		EditorController.updateFooter();
	}
}
