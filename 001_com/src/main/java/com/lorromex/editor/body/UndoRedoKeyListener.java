/*
 * Maps undo and redo shortcuts onto Edit2ShotBody: Meta on macOS or Ctrl on Windows with Z undoes,
 * adding Shift redoes, and Y redoes. On other platforms no modifier counts, so nothing fires.
 */
package com.lorromex.editor.body;

import com.lorromex.common.PlatformUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class UndoRedoKeyListener extends KeyAdapter {

    final Edit2ShotBody body;

    UndoRedoKeyListener(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Events already consumed by another listener are left alone.
        if (e.isConsumed()) {
            return;
        }

        boolean valid = (PlatformUtils.isMac() && e.isMetaDown())
            || (PlatformUtils.isWindows() && e.isControlDown());

        if (e.getKeyCode() == KeyEvent.VK_Z && valid) {
            if (!e.isShiftDown()) {
                body.undo();
            } else {
                body.redo();
            }
        } else if (e.getKeyCode() == KeyEvent.VK_Y && valid) {
            body.redo();
        }
    }
}
