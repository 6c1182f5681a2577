/*
 * Returns from the detail view to the body view and clears the back stack. The body is reloaded
 * only when the state is already scripts. Otherwise the state is switched to scripts instead.
 */
package com.lorromex.editor;

import com.lorromex.editor.EditorDisplayProperties.State;

class ShowScriptsPanel implements Runnable
{
	public void run()
	{
		EditorController.editorView.getDetailView().setVisible(false);
		EditorController.editorView.getBodyView().setVisible(true);
		EditorController.backStack.clear();

		if (EditorController.resources.getState().equals(State.scripts))
		{
			EditorController.loadBodyView();
		}
		else
		{
			EditorController.resources.setState(State.scripts);
		}
	}
}
