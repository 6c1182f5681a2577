/*
 * Paints a transition strip along the bottom of an item: background fill inside a left triangle, a
 * middle band and a right triangle, then a colored outline over them. The triangle widths are the
 * first overlay's transition start and end times, scaled by the item width over its first span's
 * end value.
 */
package com.lorromex.edit;

import com.lorromex.display.TiledBackground;
import com.lorromex.edit.overlay.Overlay;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

class SettingsSource implements ItemPainter {

  final TiledBackground background;
  final Color color;
  final OverlayedSelection selection;

  SettingsSource(OverlayedSelection selection, TiledBackground background, Color color) {
    this.selection = selection;
    this.background = background;
    this.color = color;
  }

  @Override
  public void paint(Graphics2D g2d, int x, int y, int width, int height) {
    // Example: width 200 over a span end of 10000 gives 0.02 px per ms, so transitions of 1000 and
    // 2000 ms become 20 and 40 px, leaving a 140 px band.
    float scale = width * 1f / selection.getFirstSpan().getEnd();
    long start = selection.getTransitionStart((Overlay) selection.m_overlays.get(0));
    long end = selection.getTransitionEnd((Overlay) selection.m_overlays.get(0));
    int startWidth = (int) (scale * start);
    int endWidth = (int) (scale * end);
    int middle = width - startWidth - endWidth;

    Composite composite = g2d.getComposite();

    int hh = 16;
    // The incoming y is replaced, which puts the hh-pixel strip one pixel above the bottom of
    // height.
    y = height - hh - 1;

    // Rising triangle for the transition in.
    int[] ys = {y, y + hh, y + hh};
    int[] xs = {x + startWidth, x, x + startWidth};

    // setClip replaces the clip rather than narrowing it, so the old clip is saved and restored
    // around each triangle.
    Shape shape = g2d.getClip();
    g2d.setClip(new Polygon(xs, ys, 3));
    background.paint(g2d, x, y, x + startWidth, hh, true, true, true);
    g2d.setClip(shape);

    background.paint(g2d, x + startWidth, y, x + startWidth + middle, hh, true, true, true);

    // Falling triangle for the transition out.
    xs = new int[]{x + startWidth + middle, x + startWidth + middle + endWidth, x + startWidth + middle};

    shape = g2d.getClip();
    g2d.setClip(new Polygon(xs, ys, 3));
    background.paint(
        g2d,
        x + startWidth + middle,
        y,
        x + startWidth + middle + endWidth, hh, true, true, true);
    g2d.setClip(shape);

    g2d.setColor(color);

    int xs2[] = new int[]{x, x + startWidth, x + startWidth + middle, x + startWidth + middle + endWidth};
    // The outline runs from the bottom left up to the band's top and back down at the right end.
    int ys2[] = new int[]{y + hh - 1, y, y, y + hh - 1};

    int type = 0;
    int steps = xs2.length;

    GeneralPath shape2 = new GeneralPath(type, steps);
    shape2.moveTo(xs2[0], ys2[0]);

    for (int j = 1; j < steps; j++) {
      shape2.lineTo(xs2[j], ys2[j]);
    }

    g2d.draw(shape2);
    g2d.setComposite(composite);
  }
}
