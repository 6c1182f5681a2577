package com.lorromex.edit;

import com.lorromex.display.TiledBackground;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

class TransitionLinePainter implements ItemPainter {

  final TiledBackground background;
  final Color color;
  final OverlayedSelection selection;

  TransitionLinePainter(OverlayedSelection selection, TiledBackground background, Color color) {
    this.selection = selection;
    this.background = background;
    this.color = color;
  }

  @Override
  public void paint(Graphics2D g2d, int x, int y, int width, int height) {
    // Counts as at the end only when start plus length equals the total time exactly.
    boolean atEnd = ((selection.m_startMS + selection.m_lenMS) == selection.m_callBack.getDuration());

    x++;

    int hh = height - 4;
    // With height 20, hh is 16, top is 3 and the base sits at row 19.
    int top = height - hh - 1;

    // The triangle is mirrored when the selection reaches the end.
    int ys[] = new int[]{top, top + hh, top + hh};
    if (atEnd) {
      ys = new int[]{top + hh, top + hh, top};
    }
    int xs[] = new int[]{x, x, x + width};
    if (atEnd) {
      xs = new int[]{x, x + width, x + width};
    }

    // The clip is saved and restored so only the triangle gets the background and later painting
    // is unaffected.
    Shape shape = g2d.getClip();
    g2d.setClip(new Polygon(xs, ys, 3));
    background.paint(g2d, x, y, x + width, height, true, true, true);
    g2d.setClip(shape);

    g2d.setColor(color);
    // Only the slanted edge is outlined, from the first vertex to the third.
    g2d.drawLine(xs[0], ys[0], xs[2], ys[2]);
  }
}
