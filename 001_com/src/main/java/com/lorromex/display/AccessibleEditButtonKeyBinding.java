package com.lorromex.display;

import java.awt.event.InputEvent;

import javax.accessibility.AccessibleKeyBinding;
import javax.swing.KeyStroke;

/**
 * The one key binding of an edit button: Alt with its underlined character, as for a mnemonic.
 */
class AccessibleEditButtonKeyBinding implements AccessibleKeyBinding {

    final EditButton.AccessibleEditButton accessibleEditButton;
    final int character;

    AccessibleEditButtonKeyBinding(EditButton.AccessibleEditButton accessibleEditButton, int character) {
        this.accessibleEditButton = accessibleEditButton;
        this.character = character;
    }

    @Override
    public int getAccessibleKeyBindingCount() {
        return 1;
    }

    @Override
    public Object getAccessibleKeyBinding(int i) {
        if (i != 0) {
            throw new IllegalArgumentException();
        }
        return KeyStroke.getKeyStroke(Character.toUpperCase((char) character), InputEvent.ALT_DOWN_MASK);
    }
}
