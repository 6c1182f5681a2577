package com.lorromex.editor.body;

class RefreshRunnable2 implements Runnable {
	public void run() {
		// Rebuilds the body's section panels when run from the event queue.
		outer.body.rebuildSections();
	}

	final SectionControl outer;

	RefreshRunnable2(SectionControl outer) {
		this.outer = outer;
	}
}
