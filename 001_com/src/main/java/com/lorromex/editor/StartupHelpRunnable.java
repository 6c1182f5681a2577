/*
 * Runs after the update check. Unless the UI is blocked, it formats the new-version tooltip and,
 * if the text is not null, schedules ShowNewVersionTooltipRunnable with a delay of 1000.
 */
package com.lorromex.editor;

import com.lorromex.common.DelayedRunner;

class StartupHelpRunnable implements Runnable
{
	final EditorStartupRunnable startup;
	StartupHelpRunnable(EditorStartupRunnable sr) { startup = sr; }
	
	@Override
	public void run()
	{
		if (Alerts.isUiBlocked())
		{
			return;
		}
		final String tooltipHtml = Editor.displayProperties.formatText("editor.header.help", "newversion.tooltip.html");
		if (tooltipHtml != null)
		{
			DelayedRunner.runAfterDelay(1000, new ShowNewVersionTooltipRunnable(this, tooltipHtml));
		}
	}
}
