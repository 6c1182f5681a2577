/*
 * Runnable run after the text window is built. It places the caret at the start, shows the dialog
 * and tells the callback that editing has started.
 */
package com.lorromex.capture;

import com.lorromex.common.Logger3;

class StartTextWindowTask implements Runnable
	{
	final AnnotationTextWindow window;

	StartTextWindowTask(AnnotationTextWindow window)
		{
		this.window=window;
		}

	@Override
	public void run()
		{
		// The window may have been closed during the delay, because close sets the dialog to null.
		if (this.window.dialog==null)
			{
			Logger3.log("Text window is gone so not starting.");
			return;
			}

		// position the caret at the start
		this.window.textPane.setCaretPosition(0);
		this.window.dialog.setVisible(true);

		if (this.window.callback!=null)
			{
			this.window.callback.onStart();
			}
		}
	}
