/*
 * Activation handler for the Recent category button: it shows the factory's import view through
 * showContent, which first halts any preview.
 */
package com.lorromex.music;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class RecentCategoryAction implements ActivationListener {
    final MusicMenuCategoryList list;

    RecentCategoryAction(MusicMenuCategoryList list) {
        this.list = list;
    }

    @Override // com.lorromex.display.ActivationListener
    public void onActivate(EditButton button) {
        this.list.showContent(button, this.list.musicSource.createImportView());
    }
}
