/*
 * Moves the position to the next whole second, capped at the total and ignored at the end: 2500 ms
 * goes to 3000, and 3000 to 4000. While seeking, the selection is first stretched from
 * lastMarkedMs to the new position.
 */
package com.lorromex.display;

class StepForwardHandler implements Action {

	final PlayerControlsController player;

	StepForwardHandler(PlayerControlsController controller) {
		player = controller;
	}

	public void invoke(ButtonItem i) {
		if (player.positionMs >= player.totalMs)
			return;

		long newPosition = (player.positionMs / 1000 + 1) * 1000;
		if (newPosition > player.totalMs)
			newPosition = player.totalMs;

		if (player.isSeeking) {
			player.holdStartMs = newPosition - player.lastMarkedMs;
			player.eventSource.setSelection(player.holdStartMs < 0 ? player.lastMarkedMs + player.holdStartMs: player.lastMarkedMs, Math.abs(player.holdStartMs));
		}

		player.eventSource.setPosition(newPosition,false);
	}

}
