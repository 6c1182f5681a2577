/*
 * Clears an input-error alert on the first key press in the field it points at, then removes
 * itself so it runs only once.
 */
package com.lorromex.edit.publish;

import com.lorromex.editor.Editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class InvalidInputKeyListener extends KeyAdapter {
    final PrepareInvalidNotifier notifier;
    
    InvalidInputKeyListener(PrepareInvalidNotifier notifier) {
        this.notifier = notifier;
    }
    
    @Override
    public void keyPressed(KeyEvent event) {
        Editor.getWindowManager().hideAlert();
        notifier.component.removeKeyListener(this);
    }
}
