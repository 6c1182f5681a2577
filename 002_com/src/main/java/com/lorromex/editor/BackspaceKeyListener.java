/*
 * Sends the editor back one step when Backspace is released, but only while the back stack has an
 * entry to return to.
 */
package com.lorromex.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BackspaceKeyListener extends KeyAdapter {

	@Override
	public void keyReleased(KeyEvent evt) {
		// The empty-stack check means goBack is never called with nothing to return to.
		if(evt.getKeyCode() == KeyEvent.VK_BACK_SPACE &&
				!EditorController.backStack.isEmpty()){
			
			com.lorromex.common.Log.info("Got backspace so going back.");
			
			EditorController.goBack();
		}
	}	
	
}
