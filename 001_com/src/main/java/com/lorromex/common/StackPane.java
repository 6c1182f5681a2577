package com.lorromex.common;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import com.lorromex.display.Painter;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Stackpane with added support for margins
 */
public class StackPane extends JLayeredPane {
    /**
     * Keys are prefixed with the class name so they can't collide with other client properties on
     * the same component.
     */
    private static final String ALIGNMENT_KEY = StackPane.class.getName() + ".alignment";
    private static final String MARGIN_KEY = StackPane.class.getName() + ".margin";

    private final Painter customBackgroundCallback;

    /**
     * set the alignment for the component in the {@link StackPane} container.
     *
     * @param c Component to configure
     * @param p Stack pane position
     */
    static void setPosition(JComponent c, StackPane.Position p) {
        c.putClientProperty(ALIGNMENT_KEY, p);
    }

    /**
     * Get the stack pane position for a component
     *
     * @param c Component
     *
     * @return Position set on component
     */
    static StackPane.Position getPosition(JComponent c) {
        // Components with no position set are centered.
        StackPane.Position p = (StackPane.Position) c.getClientProperty(ALIGNMENT_KEY);

        if (null == p) {
            p = StackPane.Position.CENTER_CENTER;
        }

        return p;
    }

    /**
     * Set the margin for a component in the {@link StackPane} container. The margin is the space between the provided bounds and the component.
     *
     * @param c      Component
     * @param margin New margins
     */
    static void setMargin(JComponent c, Insets margin) {
        c.putClientProperty(MARGIN_KEY, margin);
    }

    /**
     * Get the margin set on component
     *
     * @param c Component
     *
     * @return Margins of component in stack pane
     */
    static Insets getMargin(JComponent c) {
        // Returns a new zero Insets when none is set, so callers may modify the result without
        // affecting other components.
        Insets margin = (Insets) c.getClientProperty(MARGIN_KEY);

        if (null == margin) {
            margin = new Insets(0, 0, 0, 0);
        }

        return margin;
    }

    /**
     * Clear all constraints from a component in the stack pane
     *
     * @param c Component
     */
    static void clearConstraints(JComponent c) {
        // Putting null as a client property removes it, so the getters go back to their defaults.
        c.putClientProperty(ALIGNMENT_KEY, null);
        c.putClientProperty(MARGIN_KEY, null);
    }

    /**
     * Create new stack pane with a null paint callback
     */
    public StackPane() {
        this(null);
    }

    /**
     * Create new stack pane with a callback for painting background
     *
     * @param customBackgroundCallback Callback that is used for painting the background.
     */
    public StackPane(Painter customBackgroundCallback) {
        super();
        this.customBackgroundCallback = customBackgroundCallback;

        // set the layout manager on this stack pane
        super.setLayout(new StackPaneLayout());
    }

    /**
     * Override add component method on layered pane so that components are always added to the front of the default layer
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        // The caller's index is ignored. Every child goes into the default layer at position 0,
        // the front, so a later-added component paints above earlier ones.
        super.setLayer(comp, JLayeredPane.DEFAULT_LAYER);
        super.addImpl(comp, constraints, 0);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // When a callback is given, it paints the whole background in place of the standard
        // component painting.
        if (null != customBackgroundCallback) {
            customBackgroundCallback.paint((Graphics2D) g);
        } else {
            super.paintComponent(g);
        }
    }

    /**
     * CENTER_CENTER is what StackPane uses for a component with no position set.
     */
    public enum Position {
        CENTER_CENTER,
        BOTTOM_CENTER,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        CENTER_LEFT,
        CENTER_RIGHT,
        TOP_CENTER,
        TOP_LEFT,
        TOP_RIGHT,
    };
}
