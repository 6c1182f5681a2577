/*
 * Menu bar listener that keeps the body's activeMenu set while a menu is open and enables every
 * item. Selections are handed to LastPointSelectTask on the event queue, which reports the item
 * and seeks.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;

import java.awt.EventQueue;

class MenuBarToolListener extends DefaultMenuBarListener {
    final ResultCallback listener;
    final Edit2Body body;

    MenuBarToolListener(Edit2Body body, ResultCallback callback) {
        this.body = body;
        this.listener = callback;
    }

    @Override
    public boolean canOpen(MenuBarControl source) {
        this.body.activeMenu = source;
        return true;
    }

    @Override
    public void onMenuHidden(MenuBarControl source) {
        this.body.activeMenu = null;
    }

    @Override
    public boolean isItemEnabled(String name) {
        return true;
    }

    @Override
    public boolean canSelectItem(MenuBarControl source, String itemName) {
        // Returns true at once; the command reaches the callback one event-queue turn after this
        // selection finishes.
        EventQueue.invokeLater(new LastPointSelectTask(this, itemName));
        return true;
    }
}
