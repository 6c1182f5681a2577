package com.lorromex.doc;

import com.lorromex.display.PositionAware;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Encapsulates the integration of linear seek actions to zoom in or out from
 * the zoom action on the PageEditOverlayBuilder.
 */
class ZoomController implements PositionAware {
  final PageEditOverlayBuilder panel;
  private Point center;

  ZoomController(PageEditOverlayBuilder panel) {
    this.panel = panel;

    //Get starting image center position
    Rectangle z = panel.dialog.editedPage.getZoom();
    if (z == null) {
      z = panel.visibleRect;
    }
    // The zoom center comes from the page zoom. When no zoom is set, the visible rectangle is used
    // instead, and setIndex zooms around this point.
    center = new Point(z.getLocation());

    center.x += z.width / 2;
    center.y += z.height / 2;
  }


  // Implementation of PositionAware

  public void setIndex(int pos) {
    // pos is a percentage of the screen width, and the height follows the origSize aspect. With a
    // screen width of 1000 and pos 50, w is 500, so a 2000x1000 original gives h 250.
    int w = pos * panel.screenSize.width / 100;
    int h = panel.origSize.height * w / panel.origSize.width;

    Point p = new Point(center);
    p.x -= w / 2;
    p.y -= h / 2;

    // Verify bounds in x
    if (p.x < 0) p.x = 0;
    else if ((p.x + w) > panel.origSize.width) {
      // Shifts the rectangle left so that its right edge meets the origSize width.
      p.x = panel.origSize.width - w;
    }

    // Verify bounds in y
    if (p.y < 0) p.y = 0;
    else if ((p.y + h) > panel.origSize.height) {
      p.y = panel.origSize.height - h;
    }

    panel.dialog.editedPage.setZoom(new Rectangle(p.x, p.y, w, h));
    panel.prepareOverlays();
  }


  public int getIndex() {
    Rectangle z = panel.dialog.editedPage.getZoom();
    if (z == null) {
      z = panel.visibleRect;
    }

    // The percentage is taken against the screen width, matching setIndex.
    return z.width * 100 / panel.screenSize.width;
  }

  public int getWidth() {
    // This is the top of the index range: origSize width as a percent of screen width, e.g. 2000
    // over 1000 gives 200.
    return panel.origSize.width * 100 / panel.screenSize.width;
  }

  public int getHeight() {
    return 1;
  }

  /**
   * p is clamped in place, so the caller's Point is changed.
   */
  public void setPosition(Point p) {
    Dimension imgD = panel.dialog.editedPage.getZoom() != null
      ? panel.dialog.editedPage.getZoom().getSize()
      : panel.visibleRect.getSize();

    // Verify bounds in x
    if (p.x < 0) p.x = 0;
    else if ((p.x + imgD.width) > panel.origSize.width) {
      p.x = panel.origSize.width - imgD.width;
    }

    // Verify bounds in y
    if (p.y < 0) p.y = 0;
    else if ((p.y + imgD.height) > panel.origSize.height) {
      p.y = panel.origSize.height - imgD.height;
    }

    Rectangle newZ = new Rectangle(p, imgD);
    // The center is recomputed, so a later setIndex zooms around the dragged position.
    center = new Point(newZ.getLocation());
    center.x += newZ.width / 2;
    center.y += newZ.height / 2;
    panel.dialog.editedPage.setZoom(newZ);
    panel.prepareOverlays();
  }

  public Point getPosition() {
    // Returns a copy, so callers cannot move the zoom's location.
    return new Point(panel.dialog.editedPage.getZoom() != null
      ? panel.dialog.editedPage.getZoom().getLocation()
      : panel.visibleRect.getLocation());
  }
}
