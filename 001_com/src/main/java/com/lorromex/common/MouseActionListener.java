/*
 * Callbacks for mouse clicks, presses, releases, moves, drags, and entry into or exit from a pane,
 * as GlassPaneEventDispatcher sends them.
 */
package com.lorromex.common;

import java.awt.event.MouseEvent;

public interface MouseActionListener {

  public void mouseClicked(MouseEvent me);
  public void mousePressed(MouseEvent me);
  public void mouseReleased(MouseEvent me);
  public void mouseMoved(MouseEvent me);
  public void mouseExited(MouseEvent me);
  public void mouseEntered(MouseEvent me);
  public void mouseDragged(MouseEvent me);
}
