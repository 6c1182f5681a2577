package com.lorromex.music;

import com.lorromex.editor.Editor;

/**
 * Runnable that asks the editor's window manager to refresh.
 */
class EditorRefreshTask2 implements Runnable {
	final CategoryChangeListener listener;

	EditorRefreshTask2(CategoryChangeListener categorychangelistener) {
		listener = categorychangelistener;
	}

	@Override
	public void run() {
		Editor.getWindowManager().refresh();
	}
}
