package com.lorromex.display;

/*
 * <p>
 * Toggles the advanced flag and rebuilds and redraws the controls.
 * </p>
 */
class ToggleFlagAction implements Action
{
	ToggleFlagAction(ScreencastDisplay display)
	{
		this.display = display;
	}

	public void invoke(ButtonItem anchor)
	{
		display.showAdvanced = !display.showAdvanced;
		// Controls are rebuilt before layout and rendering so the new flag shows on screen.
		display.rebuildControls();
		display.layoutWidth();
		display.renderImage();
		display.window.repaint2();
	}

	final ScreencastDisplay display;
}
