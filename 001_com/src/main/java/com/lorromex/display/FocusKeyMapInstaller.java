package com.lorromex.display;

import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A Runnable that will bind the return key to the focused state of button-like components
 */
final class FocusKeyMapInstaller implements Runnable {
    @Override
    public void run() {
        // Each entry is a focus input map key. A look and feel without one yields null and is
        // skipped.
        final String[] keys = { "Button.focusInputMap", "CheckBox.focusInputMap", "ToggleButton.focusInputMap", "RadioButton.focusInputMap" };
        for(final String key : keys)
        {
            // The map is changed in place, so the bindings apply to every component sharing it.
            final InputMap inputMap = (InputMap) UIManager.get(key); 
            if(inputMap != null)
            {
                // Key code 13 (carriage return) and VK_ENTER both press and release the button
                inputMap.put(KeyStroke.getKeyStroke(13, 0, false), "pressed");
                inputMap.put(KeyStroke.getKeyStroke(13, 0, true), "released");
                inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
                inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "released");
            }
        }
    }
}
