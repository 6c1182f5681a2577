/*
 * Key listener for the tray popup menu that turns up and down arrow presses, from either the main
 * or the keypad arrow keys, into backward and forward focus moves. The moves start from the most
 * recent edit button instance. Presses and releases of these keys are consumed, so default
 * handling skips them, and typed events are ignored. Focus moves only when an edit button exists
 * and the current focus manager is a SOMKeyboardFocusManager.
 */
package com.lorromex.tray.components;

import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.display.EditButton;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 *    Allow cursor keys to move the focus up and down by intercepting and
 *    handling up and down arrow keys.
 */
class TrayPopupMenuKeyListener implements KeyListener {

    final TrayPopupMenu menu;

    TrayPopupMenuKeyListener (final TrayPopupMenu constructedMenu) {
        menu = constructedMenu;
    }

    @Override
    public void keyReleased (final KeyEvent event) {
        // Releases of the same arrow keys are consumed too, so only the press handler acts on
        // them.
        if (KeyEvent.VK_KP_UP == event.getKeyCode() || KeyEvent.VK_UP == event.getKeyCode()) {
            event.consume();
        }
        if (KeyEvent.VK_KP_DOWN == event.getKeyCode() || KeyEvent.VK_DOWN == event.getKeyCode()) {
            event.consume();
        }
    }

    @Override
    public void keyTyped (final KeyEvent event) {
    }

    @Override
    public void keyPressed (final KeyEvent event) {
        if (KeyEvent.VK_KP_UP == event.getKeyCode() || KeyEvent.VK_UP == event.getKeyCode()) {
            event.consume();
            // The starting point is the last edit button instance, not the focused component; if
            // there is none, nothing moves.
            final EditButton editButton = EditButton.getLastInstance();
            if (null != editButton) {
                final KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                // With any other focus manager, focus stays where it is.
                if (keyboardFocusManager instanceof SOMKeyboardFocusManager) {
                    ((SOMKeyboardFocusManager) keyboardFocusManager).focusPreviousComponent(editButton);
                }
            }
        }
        if (KeyEvent.VK_KP_DOWN == event.getKeyCode() || KeyEvent.VK_DOWN == event.getKeyCode()) {
            event.consume();
            final EditButton editButton = EditButton.getLastInstance();
            if (null != editButton) {
                final KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                if (keyboardFocusManager instanceof SOMKeyboardFocusManager) {
                    ((SOMKeyboardFocusManager) keyboardFocusManager).focusNextComponent(editButton);
                }
            }
        }
    }
}
