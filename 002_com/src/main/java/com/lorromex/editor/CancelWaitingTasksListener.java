/*
 * Confirmation handler that, once the user agrees, withdraws every task still waiting in the
 * shared task list and then redraws the task panel and footer. Tasks with any other status are
 * left untouched.
 */
package com.lorromex.editor;

import java.util.Iterator;

class CancelWaitingTasksListener implements ConfirmListener {

	final LinkClickHandler owner;
	
	CancelWaitingTasksListener(LinkClickHandler owner){
		this.owner = owner;
	}
	
	public void onConfirm(boolean ok) {
		
		// A declined prompt changes nothing.
		if(!ok) return;
		
		for(Iterator i = EditorController.tasks.iterator();i.hasNext();){
			TaskEntry te = (TaskEntry)i.next();
			
			if(te.status != Editor.TaskStatus.Status.waiting) continue;

			// Waiting tasks are marked removed and paused rather than taken out of the list, so
			// the iteration never has to remove anything.
			te.status = Editor.TaskStatus.Status.removed;
			te.task.pause();
		}
		
		EditorController.refreshTaskPanel(true);
		EditorController.updateFooter();
		
	}
	
	
}
