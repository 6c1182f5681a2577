/*
 * Deferred follow-up to a menu selection. It sets the menu's type from PublishOptions.getMenuType,
 * using the handler's key and formatter and the chosen item, then refreshes the options again.
 */
package com.lorromex.edit.display;

class MenuSelectionRunnable implements Runnable {
    final MenuBarControl menu;
    final Object item;
    final MenuSelectionHandler parent;

    MenuSelectionRunnable(MenuSelectionHandler parent, MenuBarControl menu, Object item) {
        this.parent = parent;
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void run() {
        this.menu.setTypeForMenu(this.parent.options.getMenuType(this.parent.key, this.item, this.parent.formatter));
        PublishOptions.refreshOptions(this.parent.options);
    }
}
