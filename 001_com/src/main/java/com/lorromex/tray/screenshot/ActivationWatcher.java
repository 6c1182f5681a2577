/*
 * Turns pointer moves and cursor changes into focus checks. Each callback queues a task on the
 * event dispatch thread, and that task calls checkActivation. A ClickFocusTask starts only while
 * the frame is inactive, its selection panel exists and no click is pending.
 */
package com.lorromex.tray.screenshot;

import com.lorromex.MouseCursor;
import com.lorromex.NoOpMouseListener2;

import java.awt.EventQueue;
import java.awt.Point;

class ActivationWatcher extends NoOpMouseListener2
{
	final ScreenshotCaptureJFrame frame;
	      /**
	       * True from the start of a ClickFocusTask until its onComplete clears it, and
	       * checkActivation returns early meanwhile.
	       */
	      boolean                 clickInProgress;


	ActivationWatcher(ScreenshotCaptureJFrame frame)
	{
		this.frame = frame;
	}


	final void checkActivation()
	{
		if (!frame.isActive())
		{
			if (null == frame.selectCaptureJPanel)
			{
				return;
			}
			if (clickInProgress)
			{
				return;
			}
			clickInProgress = true;
			new ClickFocusTask(this).execute();
		}
	}


	@Override
	public void onMove(Point location)
	{
		EventQueue.invokeLater(new ActivateOnPointerTask(this));
	}


	@Override
	public void setCursor(MouseCursor cursor)
	{
		EventQueue.invokeLater(new ActivateOnCursorTask(this));
	}

}
