/*
 * Runnable queued by the text window's open call that builds the dialog on the event thread.
 */
package com.lorromex.capture;

class OpenTextWindowTask implements Runnable
	{
	final AnnotationTextWindow window;

	OpenTextWindowTask(AnnotationTextWindow window)
		{
		this.window=window;
		}

	@Override
	public void run()
		{
		this.window.build();
		}
	}
