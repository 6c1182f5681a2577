/*
 * When run, refreshes the video type combo on the timer listener's panel.
 */
package com.lorromex.display;

class RefreshRunnable implements Runnable
{
	final PanelTimerListener listener;

	RefreshRunnable(PanelTimerListener listener)
	{
		this.listener = listener;
	}
	
	public void run()
	{
		listener.panel.videoTypeCombo.refresh();
	}
}
