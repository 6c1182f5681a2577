/*
 * Runnable that, whenever it is run, asks the editor's global window manager to refresh, holding
 * the category change listener it was created with.
 */
package com.lorromex.music;

import com.lorromex.editor.Editor;

class CategoryChangeRefreshTask implements Runnable {
	final CategoryChangeListener listener;

	CategoryChangeRefreshTask(CategoryChangeListener changeListener) {
		listener = changeListener;
	}

	@Override
	public void run() {
		Editor.getWindowManager().refresh();
	}
}
