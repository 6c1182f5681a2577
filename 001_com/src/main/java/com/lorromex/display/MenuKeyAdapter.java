/*
 * Handles keys pressed in a menu. A character in the hotkey map activates its button later on the
 * event thread, and escape queues a SubmenuToggleTask. The arrow keys move focus within the
 * topmost open menu from MenuControl.getTopMenu(), or open a submenu. Arrow handling is skipped
 * when the event's component carries an ExclusiveKeyListener, which leaves those keys to that
 * listener. Handled keys are consumed.
 */
package com.lorromex.display;

import com.lorromex.common.ExclusiveKeyListener;
import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * MenuKeyAdapter handles hotkeys and arrow-key navigation in a menu.
 */
class MenuKeyAdapter extends KeyAdapter {

    final MenuControl menuControl;

	MenuKeyAdapter(MenuControl menuControl) {
		this.menuControl = menuControl;
	}

	@Override
	public void keyPressed(KeyEvent kev) {
		// Hotkeys are matched on the typed character before any key-code check, so a hotkey wins
		// over escape and the arrows, and the first match ends processing.
		for (Map.Entry<Character, EditButton> entry : this.menuControl.getHotkeyMap()
				.entrySet()) {
			char c = entry.getKey();
			if (kev.getKeyChar() == c) {
                // Activation is deferred with invokeLater rather than run inside the key dispatch.
                EventQueue.invokeLater(new EntryInvoker(this, entry));
				kev.consume();
				return;
			}
        }

        MenuControl openOne = MenuControl.getTopMenu();

        // Escape is handled even when an ExclusiveKeyListener is present, because it is tested
        // before that check.
        if (kev.getKeyCode() == KeyEvent.VK_ESCAPE) {
            EventQueue.invokeLater(new SubmenuToggleTask(this));
            kev.consume();
        } else if (hasBlockingKeyListener(kev)) {
            if (kev.getKeyCode() == KeyEvent.VK_DOWN) {
                // Down moves focus forward when focus is already inside the top menu; otherwise,
                // from an EditButton, it jumps to the first focusable EditButton in that menu.
                if (SwingUtilities
                    .isDescendingFrom(KeyboardFocusManager
                        .getCurrentKeyboardFocusManager()
                        .getFocusOwner(), openOne)) {
                    KeyboardFocusManager
                        .getCurrentKeyboardFocusManager()
                        .focusNextComponent();
                    kev.consume();
                } else if (kev.getComponent() instanceof EditButton) {
                    Component eb = this.findFocusableEditButton(openOne);

                    Window w =
                        SwingUtilities.getWindowAncestor(openOne);

                    if (w != null) {
                        // The menu window is made focusable first, because AWT does not give
                        // keyboard focus to a window whose focusable state is false.
                        w.setFocusableWindowState(true);
                        SOMKeyboardFocusManager.focusComponent(eb);
                        kev.consume();
                    }
                }
            } else if (kev.getKeyCode() == KeyEvent.VK_UP) {
                // Up moves focus back only when the current focus owner lies inside the top menu.
                Component foc =
                    KeyboardFocusManager
                        .getCurrentKeyboardFocusManager()
                        .getFocusOwner();

                if (foc != null &&
                    SwingUtilities.isDescendingFrom(foc, openOne)) {
                    KeyboardFocusManager
                        .getCurrentKeyboardFocusManager()
                        .focusPreviousComponent();
                    kev.consume();
                }
            } else if (kev.getKeyCode() == KeyEvent.VK_RIGHT) {
                // Right opens a submenu by activating the focused button when its ENTRY_KEY client
                // property is a submenu entry.
                if (kev.getComponent() instanceof EditButton) {
                    MenuEntry ent =
                        (MenuEntry)((EditButton)kev.getComponent()).getClientProperty(MenuControl.ENTRY_KEY);

                    if (ent != null && ent.isSubmenu()) {
                        ((EditButton)kev.getComponent()).activate();
                        kev.consume();
                    }

                }
            }

        }
    }

    /**
     * Returns false as soon as the event component has an ExclusiveKeyListener; a null component
     * yields true.
     */
    private boolean hasBlockingKeyListener(KeyEvent ev) {
        Component comp = ev.getComponent();

        if (comp != null) {
            KeyListener[] kls = comp.getKeyListeners();

            for (KeyListener l : kls) {
                if (l instanceof ExclusiveKeyListener) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Depth-first search in component order that returns the first focusable EditButton and
     * descends into any container that is not a match; returns null when none is found.
     */
    private Component findFocusableEditButton(final Container parent) {
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);

            if (c.isFocusable() && c instanceof EditButton) {
                return c;
            } else if (c instanceof Container) {
                Component x =
                    findFocusableEditButton(((Container)c));

                if (x != null) {
                    return x;
                }
            }
        }

        return null;
    }
}
