/*
 * Decorates a tool item by filling a 9 by 9 square at (3, 2) in the editor's draw color, which is
 * read on each paint.
 */
package com.lorromex.modify;

import com.lorromex.display.ItemDecorator;
import com.lorromex.display.ToolItem;

import java.awt.Graphics;

class PlayheadPainter implements ItemDecorator {
    final ModSelectedAudioEditor editor;

    PlayheadPainter(final ModSelectedAudioEditor editor) {
        this.editor = editor;
    }

    @Override
    public void decorate(ToolItem item, Graphics g) {
        g.setColor(editor.drawColor);
        g.fillRect(3, 2, 9, 9);
    }
}
