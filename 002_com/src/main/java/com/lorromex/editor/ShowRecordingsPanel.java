/*
 * Returns from the detail view to the body view and clears the back stack. The body is reloaded in
 * place when the state is recordings or scripts. Otherwise showRecordings runs.
 */
package com.lorromex.editor;

import com.lorromex.editor.EditorDisplayProperties.State;

class ShowRecordingsPanel implements Runnable
{
	public void run()
	{
		EditorController.editorView.getDetailView().setVisible(false);
		EditorController.editorView.getBodyView().setVisible(true);
		EditorController.backStack.clear();
		if ((EditorController.resources.getState()==State.recordings) || 
			(EditorController.resources.getState()== State.scripts))
			EditorController.loadBodyView();
		else
			EditorController.showRecordings();
	}
}
