/*
 * Tells the text window's callback to stop editing when the text pane loses focus outside the
 * application.
 */
package com.lorromex.capture;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TextFocusListener implements FocusListener
	{
	final AnnotationTextWindow window;

	TextFocusListener(AnnotationTextWindow window)
		{
		this.window=window;
		}

	@Override
	public void focusLost(FocusEvent e)
		{
		// A null opposite component means focus went outside this application's components, so
		// focus moves inside the application do not stop editing.
		if (this.window.callback!=null&&e.getOppositeComponent()==null)
			{
			this.window.callback.onStop();
			}
		}

	@Override
	public void focusGained(FocusEvent e)
		{
		}
	}
