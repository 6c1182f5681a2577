package com.lorromex.display;

import java.awt.Frame;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Map;

import javax.swing.JComponent;

/**
 * MenuPopupTriggerListener listens for changes of hidden state
 * and displays/hides the menu accordingly.
 */
final class MenuPopupTriggerListener implements HierarchyListener {

    /**
     * Constructs a MenuPopupTriggerListener.
     *
     * @param c       The component that triggers the menu
     * @param m       The menu control
     * @param sub     Whether this is a submenu
     * @param pm      The parent menu control
     * @param props   Configuration for menu UI
     * @param t       The text key
     * @param a       The action key
     * @param anchor  The anchor component
     * @param entries The menu entries
     * @param values  The substitution values for the menu properties
     * @param listen  The listener notified about menu entries
     * @param frame   The central application frame
     * @param tooltip The tooltip key
     * @param menuListener Callback that will be notified when a submenu opens
     */
    MenuPopupTriggerListener(JComponent c,
                             MenuControl m,
                             boolean sub,
                             MenuControl pm,
                             DisplayProperties props,
                             String t,
                             String a,
                             JComponent anchor,
                             MenuEntrySource entries,
                             Map values,
                             MenuEntryVisitor listen,
                             Frame frame,
                             String tooltip,
                             SubmenuListener menuListener) {
        component = c;
        menu = m;
        submenu = sub;
        parentMenu = pm;
        properties = props;
        textKey = t;
        actionKey = a;
        this.anchor = anchor;
        this.entries = entries;
        this.values = values;
        listener = listen;
        this.frame = frame;
        title = tooltip;
        submenuListener = menuListener;

        wasHidden = false;
        // Listening starts on the original trigger and moves when the menu's trigger is swapped.
        current = component;
    }

    public void hierarchyChanged(HierarchyEvent e) {
        // Follow the popup trigger if it was swapped
        if (menu.m_popupTrigger.resolveTrigger() != current) {
            // The listener moves to the new trigger and this event is dropped, since it came from
            // the old one.
            current.removeHierarchyListener(this);
            current = menu.m_popupTrigger.resolveTrigger();
            current.addHierarchyListener(this);
            return;
        }

        // Only showing changes matter; other hierarchy changes are ignored.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) {
            // On showing again, the menu is reopened if needed and then this listener detaches, so
            // it covers one hide-and-show cycle.
            if (e.getComponent().isShowing()) {
                // Only a top-level menu that this listener hid is reopened; submenus and menus
                // with a parent are not.
                if (wasHidden && !submenu && parentMenu == null) {
                    // The trigger component was hidden, then showing again so
                    // show the menu too
                    MenuControl reopenedMenu = MenuControl.showMenu(current,
                                                                properties,
                                                                parentMenu,
                                                                textKey,
                                                                actionKey,
                                                                anchor,
                                                                entries,
                                                                values,
                                                                listener,
                                                                submenu,
                             frame,
                             title,
                             submenuListener);
                    // Inherit the state of the old menu
                    reopenedMenu.copySettingsFrom(menu);
                    // The submenu callback is optional.
                    if (null != submenuListener) {
                        submenuListener.onSubmenuOpened(menu, reopenedMenu);
                    }
                }

                // Stop listening once the trigger is showing again
                e.getComponent().removeHierarchyListener(this);
            } else {
                // Records whether hiding the trigger actually closed the menu, so only a menu that
                // was open gets reopened.
                wasHidden = menu.hideMenu();
            }
        }
    }

    MenuControl menu;
    // Is this the listener of the submenu?
    boolean submenu;
    // The parent menu
    MenuControl parentMenu;
    DisplayProperties properties;
    String textKey;

    String actionKey;
    JComponent anchor;
    MenuEntrySource entries;
    Map values;
    MenuEntryVisitor listener;
    Frame frame;
    String title;
    // Will be notified (and passed into created menus) on display of a new submenu
    SubmenuListener submenuListener;

    // The original trigger component for the menu
    JComponent component;

    // The trigger component currently listened to
    JComponent current;
    // Whether hiding the trigger component also hid the menu
    boolean wasHidden;
}
