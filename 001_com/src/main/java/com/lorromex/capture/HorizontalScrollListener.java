/*
 * Listens to the text window's horizontal scroll bar and, on each value change, queues a relayout
 * of that window on the event thread.
 */
package com.lorromex.capture;

import java.awt.EventQueue;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class HorizontalScrollListener implements AdjustmentListener
	{
	final AnnotationTextWindow window;

	HorizontalScrollListener(AnnotationTextWindow window)
		{
		this.window=window;
		}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e)
		{
		// Deferred so the relayout runs after the current adjustment event has been handled.
		EventQueue.invokeLater(new HorizontalScrollRepaintTask(this));
		}
	}
