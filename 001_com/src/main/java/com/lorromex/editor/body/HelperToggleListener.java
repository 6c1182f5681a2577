/*
 * Button listener that expands its collapsible panel helper with no completion callback, whatever
 * the panel's current state.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class HelperToggleListener implements ActivationListener
{
	final CollapsiblePanelHelper helper;
	HelperToggleListener(CollapsiblePanelHelper helper)
	{
		this.helper = helper;
	}
	@Override
	public void onActivate(EditButton button)
	{
		helper.expand((Runnable) null);
	}
}
