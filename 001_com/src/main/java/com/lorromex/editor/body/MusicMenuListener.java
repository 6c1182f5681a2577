/*
 * Submenu listener for the music menu: it stores an opened submenu as the body's proMenu and then
 * re-attaches the music hide listener through the parent.
 */
package com.lorromex.editor.body;

import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;

class MusicMenuListener implements SubmenuListener {
    
    final PreviewEditListener parent;

    MusicMenuListener(PreviewEditListener previewEditListener) {
        this.parent = previewEditListener;
    }

    @Override
    public void onSubmenuOpened(MenuControl menuControl, MenuControl submenu) {
        this.parent.body.proMenu = submenu;
        parent.refreshMusicMenu();
    }
}
