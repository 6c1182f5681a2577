/*
 * Key listener that steps back through the editor's navigation when Backspace is released; with an
 * empty back stack the key is ignored.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BackspaceKeyListener extends KeyAdapter {

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE && !EditorManager.backStack.isEmpty()) {
            Logger.debug((Object) "Got backspace so going back.");
            EditorManager.goBack();
        }
    }
}
