/*
 * Button callback tied to one style choice. When flagged to clear, it reports a cleared selection;
 * otherwise it reports its style as selected, through the chooser controls' style callback.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.OverlayStyle;

class StyleChoiceListener implements ActivationListener
{
	final OverlayStyleChooserControls controls;
	final boolean clearSelection;
	final OverlayStyle style;

	StyleChoiceListener(OverlayStyleChooserControls controls, boolean clearSelection, OverlayStyle style)
	{
		this.controls = controls;
		this.clearSelection = clearSelection;
		this.style = style;
	}

	@Override
	public void onActivate(EditButton button)
	{
		if (clearSelection)
		{
			controls.styleCallback.styleCleared();
		}
		else
		{
			controls.styleCallback.styleSelected(style);
		}
	}
}
