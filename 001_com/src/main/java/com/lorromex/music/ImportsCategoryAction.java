/*
 * Activation handler for the "Your Music" category button, created with id imports; it shows the
 * factory's loading view through showContent, which also stops any preview that is playing.
 */
package com.lorromex.music;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ImportsCategoryAction implements ActivationListener {
    final MusicMenuCategoryList list;

    ImportsCategoryAction(MusicMenuCategoryList list) {
        this.list = list;
    }

    @Override // com.lorromex.display.ActivationListener
    public void onActivate(EditButton button) {
        this.list.showContent(button, this.list.musicSource.createLoadingView());
    }
}
