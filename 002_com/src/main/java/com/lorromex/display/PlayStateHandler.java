/*
 * Marks the player initialized only while the settings state is play, then asks the event source
 * to update.
 */
package com.lorromex.display;

class PlayStateHandler implements Action {

	final PlayerControlsController player;

	PlayStateHandler(PlayerControlsController controller) {
		player = controller;
	}

	public void invoke(ButtonItem i) {
		player.initialized = (player.settings.getState() == ScreencastFrameDisplay.State.play);
		player.eventSource.update();
	}

}
