/*
 * Runnable that destroys the floating window it was built with; createShapeWindow registers it as
 * that window's event listener task.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.display.FloatingWindow;

class CloseWindowTask implements Runnable
{
	final OutlineEditor editor;
	final FloatingWindow window;

	CloseWindowTask (OutlineEditor editor, FloatingWindow window)
	{
		this.editor = editor;
		this.window = window;
	}

	@Override
	public void run()
	{
		window.destroy();
	}
}
