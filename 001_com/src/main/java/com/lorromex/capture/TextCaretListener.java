/*
 * Relays out the text window on every caret move, so the callback also receives the new selection
 * through the queued redraw.
 */
package com.lorromex.capture;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class TextCaretListener implements CaretListener
	{
	final AnnotationTextWindow window;

	TextCaretListener(AnnotationTextWindow window)
		{
		this.window=window;
		}

	@Override
	public void caretUpdate(CaretEvent e)
		{
		this.window.updateLayout();
		}
	}
