/*
 * Runnable that puts the wait cursor on the recordings body's list view component.
 */
package com.lorromex.editor.body;

import java.awt.Cursor;

class WaitCursorTask
	implements Runnable
{

	final RecordingsBody body;

	WaitCursorTask(RecordingsBody recordingsBody)
	{
		body = recordingsBody;
	}

	public void run()
	{
		body.listView.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
}
