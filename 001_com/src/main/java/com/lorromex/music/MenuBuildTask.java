/*
 * Runs on the event queue after the music list loads and builds the category panel. It does
 * nothing if the menu or its window is gone. An empty map shows a load error, otherwise the
 * categories are added, and then the layer is shown.
 */
package com.lorromex.music;

class MenuBuildTask implements Runnable {
	final MusicLoadTask task;

	MenuBuildTask(MusicLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (this.task.owner.menu == null || this.task.owner.menu.getMenuWindow() == null) {
			return;
		}
		MusicMenuCategoryList category = new MusicMenuCategoryList(this.task.owner.displayProperties, "edit2.music.menu", new MenuCallbacks(this));
		if (this.task.owner.tracksByCategory.isEmpty()) {
			category.showLoadError();
		} else {
			category.addCategories(this.task.owner.tracksByCategory);
		}
		this.task.owner.showPanel(category.createLayer(), false);
	}
}
