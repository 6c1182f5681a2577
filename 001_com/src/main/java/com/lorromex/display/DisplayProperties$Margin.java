package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Spacing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Margins use top, right, bottom, left order, clockwise, unlike the Insets constructor.
 */
public class DisplayProperties$Margin extends Insets implements Spacing {
    public static final DisplayProperties$Margin EMPTY = new DisplayProperties$Margin();

    public static DisplayProperties$Margin parse(final String value) {
        return value == null ? new DisplayProperties$Margin() : new DisplayProperties$Margin(value);
    }

    public DisplayProperties$Margin(final int size) {
        this(size, size, size, size);
    }

    public DisplayProperties$Margin(final int top, final int right, final int bottom,
            final int left) {
        // Reordered into the top, left, bottom, right order that Insets expects.
        super(top, left, bottom, right);
    }

    private DisplayProperties$Margin() {
        super(0, 0, 0, 0);
    }

    /**
     * Accepts "n" for all sides or "top,right,bottom,left". Parts are not trimmed, so "1, 2, 3, 4"
     * fails to parse, and two or three parts throw.
     */
    private DisplayProperties$Margin(final String value) {
        this();

        String[] parts = value.split(",");
        if (parts.length == 1) {
            left = bottom = right = top = Integer.parseInt(parts[0]);
        } else if (parts.length == 4) {
            top = Integer.parseInt(parts[0]);
            right = Integer.parseInt(parts[1]);
            bottom = Integer.parseInt(parts[2]);
            left = Integer.parseInt(parts[3]);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean isEmpty() {
        return top == 0 && bottom == 0 && right == 0 && left == 0;
    }

    @Override
    public int getTop() {
        return top;
    }

    @Override
    public int getRight() {
        return right;
    }

    @Override
    public int getBottom() {
        return bottom;
    }

    @Override
    public int getLeft() {
        return left;
    }

    public Border createBorder() {
        return BorderFactory
                .createEmptyBorder(top, left, bottom, right);
    }

    public JPanel wrapInPanel(final Component component) {
        return FormUtils.wrapWithMargin(component, top, right, bottom, left);
    }

    public Box.Filler createFiller() {
        final Dimension size = new Dimension(left + right, top + bottom);
        // Minimum, preferred and maximum are all the same, so the filler never stretches.
        return new Box.Filler(size, size, size);
    }
}
