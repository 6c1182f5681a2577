/*
 * Item action that flips the display's capture frame between shown and hidden, reading its current
 * state each time.
 */
package com.lorromex.display;

/*
 * <p>
 * Toggles the capture frame.
 * </p>
 */
class ToggleAction implements Action
{
	ToggleAction(ScreencastDisplay display)
	{
		this.display = display;
	}

	public void invoke(ButtonItem anchor)
	{
		display.captureFrame.setShown(!display.captureFrame.isShown());
	}

	final ScreencastDisplay display;

}
