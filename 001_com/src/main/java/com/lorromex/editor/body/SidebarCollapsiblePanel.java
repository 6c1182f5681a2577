/*
 * Collapsible sidebar panel tied to playback. A non-deferred animation is refused while playback
 * is idle. Updating buttons locks the playback control when expanded and idle, and disables it
 * when collapsed and idle.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

class SidebarCollapsiblePanel extends CollapsiblePanelHelper
{
	final Edit2Body body;
	
	SidebarCollapsiblePanel(Edit2Body body, EditButton toggleButton, EditButton optionsButton, boolean expanded)
	{
		super(toggleButton, optionsButton, expanded);
		this.body = body;
	}
	
	@Override
	public boolean animate(boolean deferred, Runnable onComplete)
	{
		if (!deferred && body.isPlaybackIdle())
		{
			return false;
		}
		return super.animate(deferred, onComplete);
	}
	
	@Override
	public void updateButtons()
	{
		super.updateButtons();
		
		if (getState().isExpanded())
			body.playbackControl.setLocked(body.isPlaybackIdle());
		else
			body.playbackControl.setEnabled(body.playbackControl.isEnabled() && !body.isPlaybackIdle());
	}
}
