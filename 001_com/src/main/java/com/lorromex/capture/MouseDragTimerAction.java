/*
 * Feeds the same stored mouse event to the container's mouseDragged on every timer tick, so the
 * drag is reapplied at that position while the mouse stays still.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

class MouseDragTimerAction implements ActionListener {
    final MouseEvent event;
    final AnnotationPlayImageContainer container;

MouseDragTimerAction(AnnotationPlayImageContainer container, MouseEvent event)
{
    this.container = container;
    this.event = event;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    container.mouseDragged(event);
  }
}
