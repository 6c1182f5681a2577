/*
 * When the frame this listener watches is restored from minimized, sets each owned window's
 * opacity to zero and back to its previous value, forcing an opacity change on each; windows that
 * reject opacity changes are skipped.
 */
package com.lorromex.common;

import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OpacityRefreshListener extends WindowAdapter {
	final DefaultFrameProvider owner;
	OpacityRefreshListener(DefaultFrameProvider owner) {this.owner = owner;}
	@Override
	public void windowDeiconified(WindowEvent e) {
		Frame frame = (Frame) e.getWindow();
		Window[] win = frame.getOwnedWindows();
		for (int i = 0; i < win.length; i++) {
			try {
				float opacity = win[i].getOpacity();
				win[i].setOpacity(0.0f);
				win[i].setOpacity(opacity);
			} catch (IllegalComponentStateException ex) {

				// The opacity of this window can't be changed, skip it
			}
		}
	}
}
