package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

class MouseDragTimerAction implements ActionListener {
    final MouseEvent event;
    final AnnotationPlayImageContainer container;

MouseDragTimerAction(AnnotationPlayImageContainer paramAnnotationPlayImageContainer, MouseEvent paramMouseEvent)
{
    container = paramAnnotationPlayImageContainer;
    event = paramMouseEvent;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    // Each tick sends the same stored event to mouseDragged again.
    container.mouseDragged(event);
  }
}
