package com.lorromex.modify;

class ShowWindowTask implements Runnable {
	final HideWindowTask holder;

	ShowWindowTask(HideWindowTask hideWindowTask) {
		this.holder = hideWindowTask;
	}

	@Override
	public void run() {
		// Shows the editor's overlay container again.
		holder.owner.editor.container.setVisible(true);
	}
}
