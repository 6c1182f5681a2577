package com.lorromex.modify;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.Serializable;

/**
 * Serializable drawing command. Rendering is delegated to its type.
 */
public class Draw implements Serializable {

    /**
     * Fixed so that stored drawings still deserialize; incompatible field changes would break
     * them.
     */
    private static final long serialVersionUID = 1L;

    public Type type;

    public Color color;

    public int width;

    public float opacity;

    public Point[] points;

    public static Draw line(Color color, int width, float opacity, Point start, Point end) {
        // Points are stored in order: start, then end.
        return new Draw(Draw.Type.line, color, width, opacity, new Point[] { start, end });
    }

    /**
     * A clear command carries only its type. Color, width, opacity and points stay at their
     * defaults.
     */
    public static Draw clear() {
        return new Draw(Draw.Type.clear);
    }

    /**
     * Create a new Draw.
     */
    public Draw(final Type type) {
        this.type = type;
    }

    /**
     * Create a new Draw.
     */
    public Draw(final Type type, Color color, int width, float opacity, Point[] points){
        this.type = type;
        this.color = color;
        this.width = width;
        this.opacity = opacity;
        this.points = points;
    }

    public void render(Graphics2D g2d) {
        this.type.render(this, g2d);
    }

}
