/*
 * Submenu listener for the captions menu: when a submenu opens, it records that submenu as the
 * body's publishMenu and then re-attaches the captions hide listener through the parent.
 */
package com.lorromex.editor.body;

import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;

class CaptionsMenuListener implements SubmenuListener {
    
    final PreviewEditListener parent;

    CaptionsMenuListener(PreviewEditListener previewEditListener) {
        this.parent = previewEditListener;
    }

    @Override
    public void onSubmenuOpened(MenuControl menuControl, MenuControl submenu) {
        this.parent.body.publishMenu = submenu;
        parent.refreshCaptionsMenu();
    }
}
