/*
 * When a frame drag ends, whether the frame was moved or resized, passes an empty rectangle at the
 * origin to the controls' updateArea; other frame events do nothing.
 */
package com.lorromex.capture;

import com.lorromex.display.DraggableFrame;
import com.lorromex.display.NoOpFrameListener;

import java.awt.Rectangle;

class FrameResetListener extends NoOpFrameListener {
    final AnnotationPlayImageContainer container;

FrameResetListener(AnnotationPlayImageContainer container)
{
    this.container = container;
  }

  @Override
  public void onDragEnded(DraggableFrame frame, boolean resizing)
  {
    container.m_controls.updateArea(new Rectangle());
  }
}
