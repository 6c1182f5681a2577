/*
 * Toggles the background task list in the editor view. If the list is already visible, it goes
 * back instead. Otherwise it pushes a back state holding the current header and view mode, sets
 * the header to tasksdone or tasks, and rebuilds the task HTML panel. It then swaps that panel in
 * for the content and controls.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.HtmlPanel;

import java.awt.BorderLayout;

final class ShowPanelTask implements Runnable {
	
	final Runnable task;

	ShowPanelTask(final Runnable runnable) {
		super();
		task = runnable;
	}

	public void run() {
	    if (EditorController.editorView.getTasksPanel().isVisible()) {
	        EditorController.goBack();
	        return;
	    }
	    String header = EditorController.lastHeader;
	    boolean doRecordings = EditorController.editorView.isShowingRecordings();
	    // The back state must be pushed before the header changes, so going back restores the
	    // header shown before the list.
	    EditorController.pushBackState(new SwitchLocationAction(this, header, doRecordings));
	    if (EditorController.allTasksFinished()) {
	        EditorController.updateHeader("tasksdone", new String[0]);
	    } else {
	        EditorController.updateHeader("tasks", new String[0]);
	    }
	    EditorController.tasksView = new HtmlPanel(EditorController.buildTaskListHtml());
	    EditorController.tasksView.refreshLater();
	    // The panel is cleared and given a new BorderLayout, so only the freshly built task view
	    // fills it.
	    EditorController.editorView.getTasksPanel().removeAll();
	    EditorController.editorView.getTasksPanel().setLayout(new BorderLayout(0, 0));
	    EditorController.editorView.getTasksPanel().add(EditorController.tasksView.getPanel(), "Center");
	    EditorController.editorView.getTasksPanel().setVisible(true);
	    EditorController.editorView.getContentPanel().setVisible(false);
	    EditorController.editorView.setControlsVisible(false);
	    // Revalidating the root applies the visibility changes before scrolling the new view to
	    // the top.
	    EditorController.editorView.getRootPanel().revalidate();
	    EditorController.tasksView.scrollTo(0);
	}
}
