/*
 * Calls the container's clearAll each time the action fires; nothing from the event, such as its
 * source, is read.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContainerUpdateAction implements ActionListener {
    final AnnotationPlayImageContainer container;

ContainerUpdateAction(AnnotationPlayImageContainer container)
{
    this.container = container;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    container.clearAll();
  }
}
