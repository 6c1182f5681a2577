/*
 * Activation handler for one data-driven category button: it asks the view factory for a view of
 * this category and its track list, then hands it to MusicMenuCategoryList.showContent, which
 * swaps the center panel.
 */
package com.lorromex.music;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.util.List;

class CategoryItemAction implements ActivationListener {
    final MusicCategoryInfo category;
    final List tracks;
    final MusicMenuCategoryList list;

    CategoryItemAction(MusicMenuCategoryList list, MusicCategoryInfo category, List tracks) {
        this.list = list;
        this.category = category;
        this.tracks = tracks;
    }

    @Override // com.lorromex.display.ActivationListener
    public void onActivate(EditButton button) {
        this.list.showContent(button, this.list.musicSource.createCategoryView(this.category, this.tracks));
    }
}
