/*
 * Runnable that focuses the current text window and does nothing when none is open.
 */
package com.lorromex.capture;

final class ShowTextWindowTask implements Runnable
	{
	@Override
	public void run()
		{
		if (AnnotationTextWindow.current!=null)
			{
			AnnotationTextWindow.current.show();
			}
		}
	}
