/*
 * Handles focus leaving a popup backward. It first looks for an enclosing MenuControl and closes
 * either the submenu or the whole menu. Only when no menu encloses the popup does it look for an
 * enclosing FloatingWindow with auto-hide, which it hides and destroys. Forward traversal does
 * nothing.
 */
package com.lorromex.display;

import com.lorromex.common.focus.Direction;
import com.lorromex.common.focus.PopupFocusListener;
import com.lorromex.common.focus.PopupTrigger;

import java.awt.Component;

final class MenuFocusHandler implements PopupFocusListener {

    @Override
    public void onFocusForward(PopupTrigger trigger, Component focusComp, Direction direction) {
        // nothing to do
    }

    @Override
    public void onFocusBackward(PopupTrigger trigger, Component focusComp, Direction direction) {
        // The empty branches only ensure tryCloseWindow runs when tryCloseMenu returns false.
        if (tryCloseMenu(trigger, focusComp, direction)) {
        } else if (tryCloseWindow(trigger, focusComp, direction)) {
        }
    }

    /**
     * Walks up from the popup itself, so the popup counts if it is a MenuControl. It returns true
     * whenever a menu is found, even when auto-hide is off and nothing closes, which skips the
     * window check.
     */
    private boolean tryCloseMenu(PopupTrigger trigger, Component focusComp, Direction direction) {
        // find the enclosing menu of the popup
        Component parent = trigger.getPopup();
        MenuControl menuControl = null;
        while (parent != null) {
            if (parent instanceof MenuControl) {
                menuControl = (MenuControl) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (menuControl != null) {
            if (!menuControl.isAutoHideOnFocusTraversal()) {
                // never allow traversal out of menu
                return true;
            }
            // A menu with a parent control is a submenu; closing it through the parent leaves the
            // parent menu open.
            if (menuControl.m_parentControl != null) {
                // close submenu
                menuControl.m_parentControl.closeSubmenu();
            } else {
                // close menu
                menuControl.hideMenu();
            }
            return true;
        }
        return false;
    }

    /**
     * Same upward walk, looking for a FloatingWindow. A window without auto-hide stays open and
     * false is returned. The window is hidden before it is destroyed.
     */
    private boolean tryCloseWindow(PopupTrigger trigger, Component focusComp, Direction direction) {
        // find the enclosing floating window of the popup
        Component parent = trigger.getPopup();
        FloatingWindow window = null;
        while (parent != null) {
            if (parent instanceof FloatingWindow) {
                window = (FloatingWindow) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (window != null && window.isAutoHideOnFocusTraversal()) {
            // close and destroy the window
            window.setVisible(false);
            window.destroy();
            return true;
        }
        return false;
    }

}
