/*
 * Moves keyboard focus to the first component of an overlay edit window, re-queuing itself on the
 * event thread until that window exists.
 */
package com.lorromex.editor.body;

import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.edit.tools.OverlayEdit;

import java.awt.Window;

import javax.swing.SwingUtilities;

class FocusRetryTask implements Runnable
{
	/**
	 * The same instance is re-queued, so this count is shared across runs. It starts at 10 and is
	 * decremented before the check, giving at most ten runs: the first one plus nine re-queues.
	 */
	int	retries;
	final OverlayEdit								edit;
	final FocusOverlayListener outer;

	FocusRetryTask( FocusOverlayListener outer, OverlayEdit edit )
	{
		this.outer = outer;
		this.edit = edit;
		retries = 10;
	}

	@Override
	public void run()
	{
		java.awt.Window window = edit.getEditWindow();
		if( window == null )
		{
			// the edit window may not exist yet, so try again a limited number of times
			if( --retries > 0 )
				SwingUtilities.invokeLater( this );
		}
		else
		{
			// The window's traversal policy picks the target, and getFirstComponent may return
			// null when nothing can take focus.
			java.awt.Component first =
					window.getFocusTraversalPolicy().getFirstComponent( window );
			com.lorromex.common.focus.SOMKeyboardFocusManager.focusComponent( first );
		}
	}
}
