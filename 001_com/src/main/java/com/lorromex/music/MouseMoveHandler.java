/*
 * Clears the menu's keep-open flag on every mouse movement over the menu window.
 */
package com.lorromex.music;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseMoveHandler extends MouseAdapter {
	final MouseWaitTask waitTask;

	MouseMoveHandler(MouseWaitTask waitTask) {
		this.waitTask = waitTask;
	}

	@Override
	public void mouseMoved(MouseEvent mouseEvent) {
		this.waitTask.task.owner.menu.setKeepOpen(false);
	}
}
