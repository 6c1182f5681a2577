/*
 * Rebuilds the body reached through owner.owner.settings by calling refresh, emptying its panel
 * and calling showPanel on it, in that order.
 */
package com.lorromex.editor.body;

class ClearAndRefreshTask implements Runnable {

	final ResolutionComboListener owner;
	
	ClearAndRefreshTask(ResolutionComboListener owner) {
		this.owner = owner;
	}

	public void run() {
		owner.owner.settings.refresh();
		owner.owner.settings.panel.removeAll();
		owner.owner.settings.showPanel(owner.owner.settings.panel);
	}
}
