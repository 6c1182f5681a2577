/*
 * Undoable title text field whose preferred width is 20 pixels wider than the default, so 120
 * becomes 140.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.UndoableTextField;

import java.awt.Dimension;

class TitleField extends UndoableTextField {
    final TopPanelForm outer;

    TitleField(TopPanelForm form, String text) {
        super(text);
        outer = form;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension result = super.getPreferredSize();
        result.width += 20;
        return result;
    }
}
