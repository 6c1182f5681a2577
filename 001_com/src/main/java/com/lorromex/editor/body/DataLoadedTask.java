package com.lorromex.editor.body;

class DataLoadedTask implements Runnable {
	final StartupTask owner;

	DataLoadedTask(StartupTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Content must be built before the default span's button is shown and clicked.
		owner.owner.body.buildContent();

		owner.owner.body.defaultSpan.getButton().setVisible(true);
		owner.owner.body.defaultSpan.getButton().doClick();
	}
}
