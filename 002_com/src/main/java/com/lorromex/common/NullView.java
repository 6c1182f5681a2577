/*
 * View that takes no space and paints nothing: its preferred span is 0 on both axes, modelToView
 * returns null and viewToModel always maps to offset 0. The owner field keeps the
 * FormAwareHtmlFactory passed in when it was created.
 */
package com.lorromex.common;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

@SuppressWarnings("serial")
class NullView extends View {
    NullView(FormAwareHtmlFactory owner, Element elem) {
        super(elem);
        this.owner = owner;
    }

    public float getPreferredSpan(int axis) {
        return 0;
    }

    public void paint(Graphics g, Shape a) {
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) {
        return null;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        return 0;
    }

    final FormAwareHtmlFactory owner;
}
