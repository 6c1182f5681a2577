/*
 * Draws an item into the given rectangle of a Graphics2D.
 */
package com.lorromex.edit;

import java.awt.Graphics2D;

public interface ItemPainter {
  void paint(Graphics2D g2, int x, int y, int width, int height);
}
