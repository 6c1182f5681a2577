package com.lorromex.editor;

/**
 * The back step out of the task list: hides the list, shows the controls, and the content view
 * when it was showing before, and puts back the header that was showing.
 */
final class SwitchLocationAction implements Action {
	final ShowPanelTask owner;
	final String header;
	final boolean showContent;

	SwitchLocationAction(ShowPanelTask owner, String header, boolean showContent) {
		this.owner = owner;
		this.header = header;
		this.showContent = showContent;
	}

	public void perform() {
		EditorController.editorView.getTasksPanel().setVisible(false);
		EditorController.editorView.getContentPanel().setVisible(showContent);
		EditorController.editorView.setControlsVisible(true);
		if (header != null) {
			EditorController.lastHeader = header;
			EditorController.editorView.setTitle(header);
		}
		EditorController.editorView.getRootPanel().revalidate();
	}
}
