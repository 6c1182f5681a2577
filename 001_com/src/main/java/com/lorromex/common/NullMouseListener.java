/*
 * MouseActionListener whose methods all do nothing, for callers that need a listener; since the
 * class is not final, subclasses can override only the callbacks they use.
 */
package com.lorromex.common;

import java.awt.event.MouseEvent;

public class NullMouseListener implements MouseActionListener {
  public void mouseClicked(MouseEvent me) {}
  public void mousePressed(MouseEvent me) {}
  public void mouseReleased(MouseEvent me) {}
  public void mouseMoved(MouseEvent me) {}
  public void mouseExited(MouseEvent me) {}
  public void mouseEntered(MouseEvent me) {}
  public void mouseDragged(MouseEvent me) {}
}
