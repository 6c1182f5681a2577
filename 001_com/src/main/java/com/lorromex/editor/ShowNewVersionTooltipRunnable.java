/*
 * Opens the new-version tooltip window anchored at the help button when one exists; the
 * helpHandler field is not read.
 */
package com.lorromex.editor;

class ShowNewVersionTooltipRunnable implements Runnable
{
	final String tooltipHtml;
	final StartupHelpRunnable helpHandler;
	
	ShowNewVersionTooltipRunnable(StartupHelpRunnable h, String t) { helpHandler = h; tooltipHtml = t; }
	
	@Override
	public void run()
	{
		if (Editor.helpButton != null)
		{
			Editor.getWindowManager().openWindow(tooltipHtml, Editor.helpButton, null, 0, Editor.helpButton, null);
		}
	}
}
