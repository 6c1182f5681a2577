/*
 * Two painting hooks that each get a Graphics: one for the background layer and one for the
 * foreground layer.
 */
package com.lorromex.editor.gui;

import java.awt.Graphics;

public interface PaintHandler {
  public void paintBackground(Graphics g);

  public void paintForeground(Graphics g);
}
