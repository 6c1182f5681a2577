/*
 * Receives display state changes and posts an EditorStateApplyRunnable to the event queue, unless
 * the state already equals Editor.viewState.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.editor.EditorDisplayProperties.State;

import java.awt.EventQueue;

final class EditorStateChangeListener implements EditorDisplayListener<State>
{
	@Override
	public void setState(State aNewState)
	{
		// viewState changes only when an apply runs, so two identical requests made before the
		// first is applied are both queued.
		if ( Editor.viewState == aNewState )
			return;
		try
		{
			EventQueue.invokeLater(new EditorStateApplyRunnable(this, aNewState));
		}
		catch (Exception e)
		{
			Logger3.error("Failed to change state: " + aNewState, e);
		}
	}
}
