/*
 * Requests keyboard focus for the first button of the undelete panel and re-queues itself on the
 * event thread, retrying in case focus is not yet possible.
 */
package com.lorromex.editor;

import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.display.EditButton;

import java.awt.Component;

import javax.swing.SwingUtilities;

class FocusRetryRunnable implements Runnable
{
	int attempts;
	final UndeleteEntryRunnable owner;

	FocusRetryRunnable(UndeleteEntryRunnable p_owner)
	{
		owner = p_owner;
		attempts = 0;
	}

	@Override
	public void run()
	{
		EditButton[] buttons = owner.owner.menu.getEditButtons();
		// An empty panel skips the request, but the retries still run.
		if(buttons.length > 0)
			SOMKeyboardFocusManager.requestFocus((Component) buttons[0]);

		// The check uses the value before the increment, so run executes 11 times in all: the
		// first call plus ten re-queues.
		if(attempts++ < 10)
		{
			SwingUtilities.invokeLater(this);
		}
	}
}
