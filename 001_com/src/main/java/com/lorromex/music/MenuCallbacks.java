/*
 * Factory the category list calls to build its views, each forwarding to the owning menu. Category
 * views go to buildCategoryMenu, the loading view to buildImportsMenu(false) and the import view
 * to buildRecentMenu.
 */
package com.lorromex.music;

import java.util.List;

import javax.swing.JComponent;

class MenuCallbacks implements MusicViewFactory {
	final MenuBuildTask buildTask;

	MenuCallbacks(MenuBuildTask buildTask) {
		this.buildTask = buildTask;
	}

	@Override
	public JComponent createCategoryView(MusicCategoryInfo category, List tracks) {
		return this.buildTask.task.owner.buildCategoryMenu(category, tracks);
	}

	@Override
	public JComponent createLoadingView() {
		return this.buildTask.task.owner.buildImportsMenu(false);
	}

	@Override
	public JComponent createImportView() {
		return this.buildTask.task.owner.buildRecentMenu();
	}
}
