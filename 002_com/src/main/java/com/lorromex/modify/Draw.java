/*
 * Serializable drawing command that is either a coloured line between two points or a clear of the
 * current clip area. Each enum constant supplies its own rendering. A ValueConverter maps stored
 * points to drawing positions, and the one-argument draw and render go through an
 * IdentityPointMapper built for the command. A line restores the composite, stroke and colour it
 * changed, so commands can be replayed one after another on one Graphics2D.
 */
package com.lorromex.modify;

import com.lorromex.common.ValueConverter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Point;
import java.io.Serializable;

public class Draw implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Chooses the rendering; commands made by clear() leave the colour, width, opacity and points
     * unset.
     */
    public Type type;

    public Color color;

    public int width;

    /**
     * Used as a SRC_OVER alpha, which AlphaComposite.getInstance accepts only from 0.0 to 1.0 and
     * otherwise rejects with IllegalArgumentException.
     */
    public float opacity;

    /**
     * For a line, index 0 is the start and index 1 the end; a line with fewer than two points
     * throws when rendered.
     */
    public Point[] points;

    public static Draw line(Color color, int width, float opacity, Point start, Point end) {
        return new Draw(Draw.Type.line, color, width, opacity, new Point[] { start, end });
    }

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
        this.type.render(this, g2d, new IdentityPointMapper(this));
    }

    public static Draw createLine(Color color, int width, float opacity, Point start, Point end) {
        return line(color, width, opacity, start, end);
    }

    public static Draw createClear() {
        return clear();
    }

    public void draw(Graphics2D g) {
        render(g);
    }

    /**
     * The converter maps each stored point to where it is drawn.
     */
    public void draw(Graphics2D g, ValueConverter converter) {
        this.type.render(this, g, converter);
    }

    /**
     * What a drawing command does: draw a line, or clear what was drawn.
     */
    public enum Type {
        line {
            void render(Draw draw, Graphics2D g, ValueConverter converter) {
                // The current graphics state is saved so it can be put back after drawing, leaving
                // later painting unaffected by this line's style.
                Composite composite = g.getComposite();
                Stroke stroke = g.getStroke();
                Color color = g.getColor();
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, draw.opacity));
                g.setColor(draw.color);
                g.setStroke(new BasicStroke(draw.width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                // The converter's result is cast to Point, so a converter that returns another
                // type throws ClassCastException.
                Point start = (Point) converter.convert(draw.points[0]);
                Point end = (Point) converter.convert(draw.points[1]);
                g.drawLine(start.x, start.y, end.x, end.y);
                g.setColor(color);
                g.setStroke(stroke);
                g.setComposite(composite);
            }
        },
        clear {
            void render(Draw draw, Graphics2D g, ValueConverter converter) {
                // With no clip set there is no bounded area to clear, so nothing is done.
                Rectangle area = g.getClipBounds();
                if (area == null) {
                    return;
                }
                Composite composite = g.getComposite();
                // The Clear rule makes every covered pixel fully transparent, erasing earlier
                // lines inside the clip area.
                g.setComposite(AlphaComposite.Clear);
                g.fillRect(area.x, area.y, area.width, area.height);
                g.setComposite(composite);
            }
        };

        abstract void render(Draw draw, Graphics2D g, ValueConverter converter);
    }

}
