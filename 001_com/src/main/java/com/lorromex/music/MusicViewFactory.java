/*
 * Creates the Swing views for the music menu's loading state, its imported-files list and one
 * category's track list.
 */
package com.lorromex.music;

import java.util.List;

import javax.swing.JComponent;

public interface MusicViewFactory {
	JComponent createLoadingView();

	JComponent createImportView();

	JComponent createCategoryView(MusicCategoryInfo category, List list);
}
