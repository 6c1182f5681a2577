/*
 * Key handler for the audio editor's image container. Pressing C clears the drawing and pressing H
 * calls handleKeyPress; other keys are ignored. Typed and released events are ignored as well, so
 * each action runs on key press.
 */
package com.lorromex.modify;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class OverlayKeyListener implements KeyListener {
    final AddAudioEditor editor;
    final ModSelectedAudioEditor.AudioEditorPlayImageContainer container;

    OverlayKeyListener(AddAudioEditor editor, ModSelectedAudioEditor.AudioEditorPlayImageContainer container) {
        this.editor = editor;
        this.container = container;
    }

    @Override
    public void keyPressed(KeyEvent se) {
        if (se.getKeyCode() == KeyEvent.VK_C) {
            container.clearDrawing();
        } else if (se.getKeyCode() == KeyEvent.VK_H) {
            container.handleKeyPress();
        }
    }

    @Override
    public void keyTyped(KeyEvent se) {
    }

    @Override
    public void keyReleased(KeyEvent se) {
    }

}
