package com.lorromex.editor.body;

/**
 * The library screen as the editor sees it: how many items it shows, a reload, and the load and
 * selection steps it follows.
 */
public interface LibraryListener {
	int getItemCount();

	void refresh(boolean overlayOnly, Runnable onLoadComplete);

	void onLoaded();

	void onEmpty();

	void onSelectionChanged();

	void onClose();
}
