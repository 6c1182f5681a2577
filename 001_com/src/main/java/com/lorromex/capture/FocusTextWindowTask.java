/*
 * Runnable that raises the text window's dialog and moves keyboard focus into its text pane.
 */
package com.lorromex.capture;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

class FocusTextWindowTask implements Runnable
	{
	final AnnotationTextWindow window;

	FocusTextWindowTask(AnnotationTextWindow window)
		{
		this.window=window;
		}

	@Override
	public void run()
		{
		// give keyboard focus to the text field
		this.window.dialog.toFront();
		SOMKeyboardFocusManager.focusComponent(this.window.dialog);
		this.window.textPane.requestFocusInWindow();

		// Clearing and then setting always-on-top leaves the dialog topmost, with the flag applied
		// again even if it was already on.
		this.window.dialog.setAlwaysOnTop(false);
		this.window.dialog.setAlwaysOnTop(true);
		}
	}
