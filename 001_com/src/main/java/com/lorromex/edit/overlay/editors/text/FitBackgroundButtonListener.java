/*
 * Flips the rich text overlay's fit-background setting on activation, setting the overlay to the
 * opposite of the button's tabbed state and then toggling the button to match.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;

class FitBackgroundButtonListener implements ActivationListener
{
	final FitBackgroundEditor owner;

	FitBackgroundButtonListener (FitBackgroundEditor fitBackgroundEditor)
	{
		owner = fitBackgroundEditor;

	}

	@Override
	public void onActivate (EditButton button)
	{
		((RichTextOverlay) owner.editor.getOverlay()).setFitBackground (!button.isTabbed());
		button.toggleTabbed();
	}
}
