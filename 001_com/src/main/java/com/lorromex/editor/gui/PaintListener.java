/*
 * Callback interface with background and overlay painting hooks, each given the Graphics to draw
 * into.
 */
package com.lorromex.editor.gui;

import java.awt.Graphics;

public interface PaintListener {
  public void paintBackground(Graphics area);
  public void paintOverlay(Graphics area);
}
