/*
 * Runnable that shows the forced HD message as a tooltip over the preview's play container.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;

import java.awt.Point;
import java.awt.Rectangle;

class ForceHdTooltipTask implements Runnable {
  ForceHdTooltipTask(ForceHdTask forceHdTask, String message) { this.parent = forceHdTask;this.message = message; }
  
  @Override
  public void run() { Rectangle rectangle = this.parent.body.playContainer.getScaledBounds();
    Point point = this.parent.body.playContainer.getLocationOnScreen();
    // The scaled bounds are relative to the container, so the container's screen location is added
    // to get screen coordinates; a 0 is passed as the final argument.
    Editor.getWindowManager().showTooltip(this.message, this.parent.body.playContainer, new Rectangle(rectangle.x + point.x, rectangle.y + point.y, rectangle.width, rectangle.height), 0);
  }
  
  final String message;
  final ForceHdTask parent;
}
