/*
 * A text field that trims the text it returns and paints a hint in the disabled text color. In
 * normal mode the hint shows only while the field is empty. In isExt mode it is drawn just after
 * the typed text, as a trailing suffix.
 */
package com.lorromex.edit.display;

import com.lorromex.common.UndoableTextField;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class PlaceholderTextField
    extends UndoableTextField
{
    final String placeholder;
    final boolean isExt;
    final PublishOptions owner;


    PlaceholderTextField
    (
        PublishOptions owner,
        String text,
        Document doc,
        String placeholder,
        boolean isExt
    )
    {
        super(text, doc);

        this.owner = owner;
        this.placeholder = placeholder;
        this.isExt = isExt;
    }


    public String getText()
    {
        // Callers, including the painting below, see the text without leading or trailing
        // whitespace.
        String text = super.getText().trim();

        return text;
    }


    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        if (placeholder == null || placeholder.length() == 0)
        {
            return;
        }

        if (!isExt && getText().length() > 0)
        {
            return;
        }

        long x = getInsets().left;

        if (isExt && getText().length() > 0)
        {
            try
            {
                String text = getText();
                // The hint starts 1 pixel past the last non-blank character: for raw text "  abc
                // ", indexOf gives 2, and adding 3 gives model offset 5, just after 'c'.
                x = modelToView(super.getText().indexOf(text) + text.length()).x + 1;
            }
            catch (BadLocationException ble)
            {
                // If that offset cannot be mapped to a view position, no hint is drawn on this
                // paint.
                return;
            }
        }

        Graphics2D g2d = (Graphics2D) g;

        g2d.setRenderingHint
        (
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );

        g2d.setColor(getDisabledTextColor());

        // The baseline sits one maximum ascent below the top inset, which lines the hint up with
        // the typed text.
        int y = getInsets().top + g.getFontMetrics().getMaxAscent();

        g2d.drawString(placeholder, x, y);
    }
}
