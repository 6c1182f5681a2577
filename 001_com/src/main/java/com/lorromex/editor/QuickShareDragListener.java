/*
 * Moves the quick-share window by the pointer's screen offset since the press, and runs an
 * optional callback after each drag step.
 */
package com.lorromex.editor;

import com.lorromex.common.MouseDragAdapter;

import java.awt.Point;
import java.awt.event.MouseEvent;

class QuickShareDragListener extends MouseDragAdapter {
  final Runnable onDrag;
  final QuickShareController owner;
  Point pressLocation;
  Point windowOrigin;

  QuickShareDragListener(QuickShareController owner, Runnable onDrag) {
    this.owner = owner;
    this.onDrag = onDrag;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Screen coordinates keep the reference fixed even though the window moves under the pointer.
    pressLocation = e.getLocationOnScreen();
    windowOrigin = this.owner.window.getLocationOnScreen();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    Point curDragLocation = e.getLocationOnScreen();
    // For example, a press at (100,100) with the window at (500,20), dragged to (130,90), moves
    // the window to (530,10).
    Point windowLoc = new Point(windowOrigin.x + (curDragLocation.x - pressLocation.x), windowOrigin.y + (curDragLocation.y - pressLocation.y));
    this.owner.window.setLocation(windowLoc);
    if (this.onDrag != null) {
      this.onDrag.run();
    }
  }
}
