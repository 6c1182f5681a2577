/*
 * Handles the window's close button. If EditorController.canClose agrees, the editor exits through
 * MainFrame2.exitEditor; otherwise the window stays open, because the frame ignores close
 * requests.
 */
package com.lorromex.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter {
	@Override
	public void windowClosing(WindowEvent e){
		com.lorromex.common.Log.info("==== Clicked to close window.");
		
		if(EditorController.canClose()){
			com.lorromex.common.Log.info("Editor is ok to close so exiting.");
			MainFrame2.exitEditor();
		} else {
			com.lorromex.common.Log.info("Editor is doesn't want to close.");
		}
	}
}
