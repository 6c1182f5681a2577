/*
 * Undoable text field for the feedback title that trims its text and, while it is unfocused and
 * empty, paints the form's title string as a dimmed placeholder.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.FormUtils;
import com.lorromex.common.UndoableTextField;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class FeedbackTitleField extends UndoableTextField {
    final FeedbackPanelForm outer;

    FeedbackTitleField(FeedbackPanelForm form, String text) {
        super(text);
        outer = form;
        addFocusListener(new FieldFocusRepainter(this));
    }

    /**
     * Trimming means text made only of whitespace counts as empty, for the placeholder check and
     * for callers alike.
     */
    @Override
    public String getText() {
        return super.getText().trim();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!hasFocus() && getText().isEmpty()) {
            long textX = getInsets().left;
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(getDisabledTextColor());
            g2.setFont(FormUtils.fontForText(g2.getFont(), outer.title));
            // The metrics are read after setFont on the same Graphics, so the baseline at top
            // inset plus max ascent fits the placeholder font.
            g2.drawString(outer.title, textX, g.getFontMetrics().getMaxAscent() + getInsets().top);
        }
    }
}
