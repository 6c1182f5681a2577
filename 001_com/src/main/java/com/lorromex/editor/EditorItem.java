package com.lorromex.editor;

/**
 * An entry of the editor's copy menu: its action ("copy" or "move") tells Editor.copyRecordings
 * whether the recordings are moved.
 */
class EditorItem {
	final String action;

	EditorItem(String action) {
		this.action = action;
	}
}
