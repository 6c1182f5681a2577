/*
 * Hides the tray window when Escape is pressed. It consumes Escape in the pressed, released and
 * typed events, so the key is not processed further.
 */
package com.lorromex.tray;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class TrayWindowEscapeKeyListener implements KeyListener {

    final TrayWindow window;

    TrayWindowEscapeKeyListener(TrayWindow window) {
        this.window = window;
    }

    @Override
    public void keyPressed(KeyEvent ev) {
        // 27 is the key code of Escape (KeyEvent.VK_ESCAPE).
        if (27 == ev.getKeyCode()) {
            ev.consume();
            this.window.hideWindow();
        }
    }

    @Override
    public void keyReleased(KeyEvent ev) {
        if (27 == ev.getKeyCode()) {
            ev.consume();
        }
    }

    @Override
    public void keyTyped(KeyEvent ev) {
        // A typed event carries a character rather than a key code, so the char is mapped to its
        // extended key code before it is compared with Escape.
        if (27 == KeyEvent.getExtendedKeyCodeForChar(ev.getKeyChar())) {
            ev.consume();
        }
    }
}
