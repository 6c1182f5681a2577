package com.lorromex.modify;

class ShowWindowTask implements Runnable {
	final HideWindowTask holder;

	ShowWindowTask(HideWindowTask hideWindowTask) {
		this.holder = hideWindowTask;
	}

	@Override
	public void run() {
		// Makes the frame reached through the hide task's owner visible.
		holder.owner.window.frame.setVisible(true);
	}
}
