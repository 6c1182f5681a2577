/*
 * Repacks the menu window, then after a delay of 200 hands off to MouseWaitTask to finish showing
 * it.
 */
package com.lorromex.music;

import com.lorromex.common.DelayedRunner;

class DelayedShowTask implements Runnable {
	final MusicMenu owner;

	DelayedShowTask(MusicMenu owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.menu.getMenuWindow().repack();
		DelayedRunner.runAfterDelay(200, new MouseWaitTask(this));
	}
}
