/*
 * On a window-close request, exits through MainFrame2 only when CloseManager.canClose allows it;
 * otherwise it only logs.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditorWindowCloseListener extends WindowAdapter {

	@Override
	public void windowClosing(WindowEvent e) {
		Logger.debug("==== Clicked to close window.");
		if (CloseManager.canClose()) {
			Logger.debug("Editor is ok to close so exiting.");
			MainFrame2.exit();
		} else {
			Logger.debug("Editor is doesn't want to close.");
		}
	}
}
