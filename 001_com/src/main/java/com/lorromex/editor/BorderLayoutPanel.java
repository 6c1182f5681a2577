package com.lorromex.editor;

import com.lorromex.display.DisplayProperties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A transparent BorderLayout panel filled by chained calls, e.g.
 * {@code new BorderLayoutPanel().addWest(a).addEast(b)}.
 */
public class BorderLayoutPanel extends JPanel {

    public BorderLayoutPanel() {
        super(new BorderLayout(0, 0));
        setOpaque(false);
    }

    /** The panel framed by the margin the display properties give under key. */
    public BorderLayoutPanel(DisplayProperties properties, String key) {
        this();
        DisplayProperties.Margin m = properties.getMargin(key);
        setBorder(new EmptyBorder(m.getTop(), m.getLeft(), m.getBottom(), m.getRight()));
    }

    public BorderLayoutPanel addNorth(Component c) {
        add(c, BorderLayout.NORTH);
        return this;
    }

    public BorderLayoutPanel addSouth(Component c) {
        add(c, BorderLayout.SOUTH);
        return this;
    }

    public BorderLayoutPanel addEast(Component c) {
        add(c, BorderLayout.EAST);
        return this;
    }

    public BorderLayoutPanel addWest(Component c) {
        add(c, BorderLayout.WEST);
        return this;
    }

    public BorderLayoutPanel addCenter(Component c) {
        add(c, BorderLayout.CENTER);
        return this;
    }

    public BorderLayoutPanel withCenter(Component c) {
        return addCenter(c);
    }

    public BorderLayoutPanel withEast(Component c) {
        return addEast(c);
    }

    public BorderLayoutPanel withWest(Component c) {
        return addWest(c);
    }
}
