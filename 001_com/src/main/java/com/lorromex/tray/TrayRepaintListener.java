package com.lorromex.tray;

import com.lorromex.common.IntStepListener;

/** Moves the info bar's arrow along its animation. */
class TrayRepaintListener implements IntStepListener {
	final TrayUi ui;

	TrayRepaintListener(TrayUi ui) {
		this.ui = ui;
	}

	public void onStep(int x) {
		ui.arrowPosition = x;
		ui.arrowBar.repaint();
	}

	public void onDone() {
		ui.arrowTimer = null;
	}
}
