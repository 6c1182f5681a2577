/*
 * When a confirm dialog is answered, refreshes the edit body's video size only if the user
 * confirmed; a refusal does nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.ConfirmListener;

class ToggleListener
	implements ConfirmListener
{

	final ResizeCommandHandler handler;

	ToggleListener(ResizeCommandHandler resizeCommandHandler)
	{
		handler = resizeCommandHandler;
	}

	public void onConfirm(boolean confirmed)
	{
		if (confirmed)
			handler.body.refreshVideoSize();
	}
}
