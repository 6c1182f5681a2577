/*
 * Finishes showing the menu after the delay. It makes the window fully opaque, then clears
 * keep-open at once if the mouse is already over it, and otherwise waits for the mouse to move.
 */
package com.lorromex.music;

class MouseWaitTask implements Runnable {
	final DelayedShowTask task;

	MouseWaitTask(DelayedShowTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// The menu or its window may have closed during the delay.
		if (this.task.owner.menu == null || this.task.owner.menu.getMenuWindow() == null) {
			return;
		}
		this.task.owner.menu.getMenuWindow().setOpacity(1.0F);
		if (this.task.owner.menu.getMenuWindow().getMousePosition() != null) {
			this.task.owner.menu.setKeepOpen(false);
		} else {
			this.task.owner.menu.getMenuWindow().addMouseMotionListener(new MouseMoveHandler(this));
		}
	}
}
