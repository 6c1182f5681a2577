/*
 * Runs the wrapped action when the button is tabbed; otherwise it switches the library into
 * multi-select mode.
 */
package com.lorromex.editor;

import com.lorromex.display.EditButton;

class ConditionalRunTask implements Runnable {
	final EditButton button;
	final ConditionalRunAction owner;
	
	ConditionalRunTask(ConditionalRunAction owner, EditButton button) {
		this.owner = owner;
		this.button = button;
	}
	
	@Override
	public void run() {
		if(button.isTabbed()) {
			owner.action.run();
		}
		else {
			// Switch the library into multi-select mode
			Editor.selectMultipleButton.setSelected(true);
			// Drag is turned off while selecting, the shared selectMode flag is set before the
			// listener is told, and any old selection is cleared last.
			Editor.libraryPanel.setSelectMode(true);
			Editor.libraryPanel.setDragEnabled(false);
			Editor.selectMode = true;
			Editor.libraryListener.onLoaded();
			Editor.libraryListener.onSelectionChanged();
			Editor.clearSelection();
		}
	}
}
