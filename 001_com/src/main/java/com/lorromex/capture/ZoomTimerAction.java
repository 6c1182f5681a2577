/*
 * Steps through queued zoom marks, one per timer tick. Each becomes the current zoom, is recorded
 * as a zoom annotation in the current mark, is saved and repainted.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;

import java.util.List;
import com.lorromex.common.MarkPositions;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomTimerAction implements ActionListener {
    final Runnable onFinish;
    final AnnotationPlayImageContainer container;

ZoomTimerAction(AnnotationPlayImageContainer container, Runnable onFinish)
{
    this.container = container;
    this.onFinish = onFinish;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // When the queue is empty, the timer is stopped and cleared along with the destination, and
    // onFinish runs if one was given.
    if (container.m_zoomsToDo.isEmpty()) {
      container.m_zoomTimer.stop();
      container.m_zoomTimer = null;
      container.m_zoomDestination = null;
      if (onFinish != null) {
        onFinish.run();
      }
      return;
    }

    // Takes entries from the front, so zooms play in queue order; each entry must be a Mark
    // holding a Rectangle.
    container.m_zoom = ((Rectangle)((MarkPositions.Mark)container.m_zoomsToDo.remove(0)).obj);

    ((List) container.currentMark().obj).add(Annotation.createZoom(container.m_zoom));
    container.m_drawPositions.save();
    container.repaint();
  }
}
