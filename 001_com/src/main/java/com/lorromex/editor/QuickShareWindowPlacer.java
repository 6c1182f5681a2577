/*
 * Puts the packed window 5 pixels in from the top-right corner of the upload manager's parent
 * bounds, then shows it.
 */
package com.lorromex.editor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

class QuickShareWindowPlacer implements Runnable {
  final QuickShareController owner;

  QuickShareWindowPlacer(QuickShareController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    int margin = 5;
    Dimension size = owner.window.getSize();
    Rectangle r = owner.uploadManager.getParentBounds();
    // For example, bounds at x 0 and width 1280 with a window 300 wide give x = 0+1280-5-300 =
    // 975, and y is r.y + 5.
    Point loc = new Point(r.x + r.width - margin - size.width, r.y + margin);
    owner.window.setLocation(loc);
    owner.window.setVisible(true);
  }
}
