package com.lorromex.editor.body;

class DataLoadedTask implements Runnable {
	final StartupTask owner;

	DataLoadedTask(StartupTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The pages come back in place of the busy panel, then the save the click asked for runs.
		new PanelSwapListener(owner.owner.owner).onDone();
		owner.owner.owner.save();
	}
}
