/*
 * Runnable that refreshes the video type combo of the panel the listener holds.
 */
package com.lorromex.display;

class RefreshRunnable2 implements Runnable
{
	final PanelTimerListener listener;

	RefreshRunnable2(PanelTimerListener listener)
	{
		this.listener = listener;
	}
	
	public void run()
	{
		listener.panel.videoTypeCombo.refresh();
	}
}
