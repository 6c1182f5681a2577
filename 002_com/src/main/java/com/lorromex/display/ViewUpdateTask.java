/*
 * Replaces the image container's decorator with a new controls overlay painter, which is given
 * this task.
 */
package com.lorromex.display;

class ViewUpdateTask implements Runnable {
	
	final int index;

	final String name;

	final PlayerControlsController owner;
	
	ViewUpdateTask(PlayerControlsController owner, int index, String name) {
		this.owner = owner;
		this.index = index;
		this.name = name;
	}

	public void run() {
		owner.imageContainer.setDecorator(new ControlsOverlayPainter(this));
	}
}
