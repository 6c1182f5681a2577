/*
 * Turns a menu bar button into a plain action. Each click rebuilds the action from the clicked
 * button, and each open request runs it and returns false, so no menu is shown.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

class ActionMenuHandler extends DefaultMenuBarListener {
    Runnable action;
    final Edit2Body body;
    
    ActionMenuHandler(final Edit2Body body) {
        this.body = body;
    }
    
    @Override
    public void onEditButtonClicked(final EditButton editButton) {
        this.action = Edit2Body.createMenuAction(this.body, editButton);
    }
    
    @Override
    public boolean canOpen(final MenuBarControl menuBarControl) {
        this.action.run();
        return false;
    }
}
