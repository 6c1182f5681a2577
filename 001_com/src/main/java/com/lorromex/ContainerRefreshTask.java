package com.lorromex;

/** Repaints the container's area of its parent; run on the event thread. */
class ContainerRefreshTask implements Runnable {
	final JPlayImageContainer container;

	ContainerRefreshTask(JPlayImageContainer container) {
		this.container = container;
	}

	@Override
	public void run() {
		container.repaintParent();
	}
}
