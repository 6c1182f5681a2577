/*
 * Handles a menu button's activation. An editable visitor first receives the button; then the
 * click goes to the owning menu or, when there is no menu, straight to the visitor with a null
 * first argument.
 */
package com.lorromex.display;

final class MenuButtonListener implements ActivationListener {

    final MenuEntryVisitor visitor;
    final MenuControl menu;
    final MenuEntry item;


    MenuButtonListener(MenuEntryVisitor aVisitor, MenuControl aMenu, MenuEntry aItem) {
        visitor = aVisitor;
        menu = aMenu;
        item = aItem;
    }

    @Override
    public void onActivate(EditButton aButton) {
        if (visitor instanceof EditableMenuEntryVisitor) {
            ((EditableMenuEntryVisitor) visitor).visitEditButton(aButton);
        }
        // When menu is null, visitor must be non-null or this call throws.
        if (menu != null) {
            menu.onEntryClicked(aButton, item);
        } else {
            // no owning menu: let the visitor handle the entry
            visitor.visitEntry(null, item);
        }
    }

}
