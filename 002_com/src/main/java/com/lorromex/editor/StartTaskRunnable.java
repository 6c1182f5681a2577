/*
 * Marks a task's entry as in progress and brings it into view. It rebuilds the task list, sets the
 * task panel's HTML for this entry, opens the panel if it is hidden, lays the root panel out again
 * and refreshes the footer.
 */
package com.lorromex.editor;

class StartTaskRunnable implements Runnable {
	
	final EditorTaskRunnable owner; 

	StartTaskRunnable(EditorTaskRunnable owner){
		this.owner = owner;
	}
	
	public void run(){
				
		// Set before refreshTaskPanel so the refreshed list already shows the task as running.
		owner.owner.status = Editor.TaskStatus.Status.inprogress;
		
		EditorController.refreshTaskPanel(true);
		
		EditorController.editorView.setTaskHtml(EditorController.taskStatusHtml(owner.owner, true));
		
		if(!EditorController.editorView.getTaskPanel().isVisible()){
			EditorController.editorView.showTaskPanel(true);
		}
		
		// revalidate asks Swing to redo the root panel's layout after the HTML and the panel's
		// visibility changed.
		EditorController.editorView.getRootPanel().revalidate();
		
		EditorController.updateFooter();
	}
	
}
