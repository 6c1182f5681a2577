/*
 * Confirmation handler that, once the user agrees, cancels every task in the shared list that
 * reports itself cancellable, whatever its status, and then redraws the task panel and footer.
 */
package com.lorromex.editor;

import java.util.Iterator;

class ExitConfirmListener implements ConfirmListener {

	final LinkClickHandler owner;

	ExitConfirmListener(LinkClickHandler owner){
		this.owner = owner;
	}
	
	public void onConfirm(boolean ok) {
		if(!ok) return;
		
		for(Iterator i = EditorController.tasks.iterator();i.hasNext();){
			TaskEntry te = ((TaskEntry)i.next());
			
			// Tasks that can't be cancelled keep running.
			if(!te.task.isCancellable()) continue;
			
			te.task.cancel();
		}
		
		EditorController.refreshTaskPanel(true);
		EditorController.updateFooter();
	}

}
