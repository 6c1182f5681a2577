/*
 * Removes the tooltip popup held by the DelayedHideTask's owner from the editor's window manager.
 */
package com.lorromex.edit.display;

import com.lorromex.editor.Editor;

class HideTooltipTask implements Runnable
{
	final DelayedHideTask task;

	HideTooltipTask(DelayedHideTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		Editor.getWindowManager().remove(task.owner.tooltipPopup);
	}
}
