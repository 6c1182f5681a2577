/*
 * Handles the import menu entry: it logs the choice and passes MusicMenu.emptyFile to the menu's
 * importer callback.
 */
package com.lorromex.music;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ImportMenuAction implements ActivationListener {
    final MusicMenu menu;

    ImportMenuAction(MusicMenu menu) {
        this.menu = menu;
    }

    @Override // com.lorromex.display.ActivationListener
    public void onActivate(EditButton button) {
        Logger3.info((Object) "==== MusicMenu - Choosing to import file.");
        this.menu.importer.accept(MusicMenu.emptyFile);
    }
}
