/*
 * Tracks when a menu becomes shown and keeps the shared static collection MenuControl.openMenus in
 * step with it. When the menu has no window ancestor, it is removed from openMenus and hidden.
 * When it is newly added, other visible menu popups outside its parent chain are hidden. Every
 * access to openMenus is synchronized on openMenus itself.
 */
package com.lorromex.display;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import com.lorromex.common.focus.PopupFocusHandler;
import com.lorromex.common.focus.PopupTrigger;

class HierarchyVisibilityHandler implements HierarchyListener {
    final MenuControl menuControl;

    HierarchyVisibilityHandler(MenuControl menuControl) {
        this.menuControl = menuControl;
    }

    @Override
	public void hierarchyChanged(HierarchyEvent e) {
        // Reacts only to SHOWING_CHANGED events where the component is now showing; transitions to
        // hidden are ignored.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0 &&
            e.getComponent().isShowing()) {
            updateVisibility();
        }
    }

    private void updateVisibility() {
        // A menu without a window ancestor is treated as closed, so it leaves openMenus and is
        // hidden.
        if (SwingUtilities.getWindowAncestor(this.menuControl) == null) {
            synchronized (MenuControl.openMenus) {
                MenuControl.openMenus.remove(this.menuControl);
            }
            this.menuControl.hideMenu();
        } else {
            boolean isNew = false;

            synchronized (MenuControl.openMenus) {
                // isNew is the result of add, and the popup sweep below runs only when add reports
                // a change.
                isNew = MenuControl.openMenus.add(this.menuControl);
            }

            if (isNew) {
                List<Component> parents = new LinkedList<Component>();

                Component c = this.menuControl;
                // Collects this menu and each ancestor through m_parentControl; the cast assumes
                // that every parent is a MenuControl.
                while (c != null && parents.add(c)) {
                    c = ((MenuControl) c).m_parentControl;
                }

                // Hide popups of other menus that are not part of this menu's chain.
                for (Window w : Window.getWindows()) {
                    if (w.isVisible()) {
                        PopupTrigger t =
                            PopupFocusHandler.getPopupTrigger(w);

                        // Only visible windows whose popup trigger shows a MenuControl other than
                        // this one are candidates for hiding.
                        if (t != null &&
                            t.getPopup() instanceof MenuControl &&
                            t.getPopup() != this.menuControl) {
                            boolean doHide =
                                !parents.contains(t.getPopup());

                            // A window that holds the trigger of any chain menu's popup is kept
                            // too, so the windows the chain was opened from stay visible.
                            for (int i = 0; i < parents.size(); i++) {
                                PopupTrigger ptt =
                                    PopupFocusHandler
                                        .getPopupTrigger(SwingUtilities
                                            .getWindowAncestor(parents.get(i)));

                                if (ptt != null &&
                                    SwingUtilities.getWindowAncestor(ptt
                                        .resolveTrigger()) == w) {
                                    doHide = false;
                                }
                            }

                            if (doHide)

                                w.setVisible(false);
                        }
                    }
                }

            }
        }
    }

}
