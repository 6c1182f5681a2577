/*
 * Restores the default cursor on the owning overlay's controls when run.
 */
package com.lorromex.capture.tasks;

import java.awt.Cursor;

class CursorResetTask implements Runnable
{
	final ScriptSectionOverlay overlay;

	CursorResetTask(ScriptSectionOverlay owner)
	{
		this.overlay = owner;
	}

	public void run()
	{
		overlay.owner.controls.setCursor(Cursor.getDefaultCursor());
	}
}
