package com.lorromex.tray.screenshot;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter or Space captures the whole panel; Esc cancels a drag or leaves the overlay.
 */
class SelectionKeyListener extends KeyAdapter
{
	final SelectCaptureJPanel panel;


	SelectionKeyListener(SelectCaptureJPanel panel)
	{
		this.panel = panel;
	}


	@Override
	public void keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_SPACE:
				// Skip all other listeners.
				e.consume();
				// During a drag these keys are consumed but do nothing.
				if (!panel.isDoingADragSelection)
				{
					// Effectively, SELECT ALL
					panel.currentSelectionRectangle.setBounds(0,0,panel.getWidth(),panel.getHeight());
					// Only a zero-size panel makes this empty.
					if (panel.currentSelectionRectangle.isEmpty())
					{
						// Cancel capturing nothing.
						panel.abortSelection();
					}
					else
					{
						for (CaptureListener listener : panel.captureListenerArrayList)
						{
							listener.onHighlightCleared(panel.currentSelectionRectangle);
						}
					}
				}
			break;
			case KeyEvent.VK_ESCAPE:
				// Skip all other listeners.
				e.consume();
				// Esc exits if we are NOT doing a drag selection.
				// Esc just cancels a drag selection.
				if (panel.isDoingADragSelection)
				{
					panel.abortSelection();
				}
				else
				{
					for (CaptureListener listener : panel.captureListenerArrayList)
					{
						listener.onCaptureStart();
					}
				}
			break;
		}
	}
}
