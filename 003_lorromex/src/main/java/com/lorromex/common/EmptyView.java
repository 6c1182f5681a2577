/*
 * A text view that takes no space, paints nothing, has no on-screen shape for any position and
 * maps every point to model offset 0, so its element is hidden from layout.
 */
package com.lorromex.common;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

class EmptyView extends View {
    final Object owner;

    EmptyView(Object owner, Element element) {
        super(element);

        this.owner = owner;
    }

    @Override
    public float getPreferredSpan(int axis) {
        return 0;
    }

    @Override
    public void paint(Graphics g, Shape shape) {
    }

    @Override
    public Shape modelToView(int pos, Shape a, Position.Bias b) {
        return null;
    }

    @Override
    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        return 0;
    }
}
