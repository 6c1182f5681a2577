package com.lorromex.editor;

/**
 * The links of the task status in the editor's body: "cancel" cancels the running tasks, "close"
 * hides the status. Other links are ignored.
 */
class ActionHandler extends com.lorromex.common.ActionHandler {
	@Override
	protected void handleAction(String action) {
		if (action.equals("cancel")) {
			EditorController.taskRunner.cancelAll();
		} else if (action.equals("close")) {
			EditorController.editorView.setBodyVisible(false);
			EditorController.editorView.getComponent().revalidate();
		}
	}
}
