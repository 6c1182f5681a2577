/*
 * Refreshes the zoom editor's image container on every state change and ignores the new state
 * value.
 */
package com.lorromex.modify;

import com.lorromex.display.StateListener;

class EditorRefreshListener implements StateListener {
	final ModSelectedZoomEditorOld owner;

	EditorRefreshListener(ModSelectedZoomEditorOld zoomEditor) {
		owner = zoomEditor;
	}

	public void onStateChanged(Object newState) {
		owner.m_imageContainer.refresh();
	}
}
