package com.lorromex.display;

/*
 * <p>
 * Marks the controller initialized and enables its event source.
 * </p>
 */
class EnableFlagAction implements Action
{
	EnableFlagAction(PlayerControlsController controller)
	{
		this.controller = controller;
	}

	public void invoke(ButtonItem anchor)
	{
		// Running it again leaves both in the same state.
		controller.initialized = true;
		controller.eventSource.setEnabled(true);
	}

	final PlayerControlsController controller;
}
