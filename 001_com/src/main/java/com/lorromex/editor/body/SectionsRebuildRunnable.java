package com.lorromex.editor.body;

class SectionsRebuildRunnable implements Runnable {
	public void run() {
		// Rebuilds the body's section panels when run from the event queue.
		outer.body.rebuildSections();
	}

	final SectionControl outer;

	SectionsRebuildRunnable(SectionControl outer) {
		this.outer = outer;
	}
}
