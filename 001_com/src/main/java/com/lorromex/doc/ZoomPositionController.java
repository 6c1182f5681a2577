/*
 * Lets the overlay editor move and resize the edited page's zoom area through WindowBounds.
 * setWidth and setLocation clamp the new rectangle inside the loader's originalSize, store it on
 * editedPage and call computeLayout to refresh the loader's frames. Widths passed to setWidth and
 * returned by getWidth are percentages of the loader's scaledSize width.
 */
package com.lorromex.doc;

import com.lorromex.display.WindowBounds;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

class ZoomPositionController implements WindowBounds {
    /**
     * setWidth resizes around this point but never updates it, so clamping at an edge does not
     * shift later resizes; setLocation recomputes it.
     */
    private Point center;
    final OverlayLoader owner;

    /**
     * computeLayout must have run first, because with no page zoom area this falls back to
     * owner.visibleRect.
     */
    ZoomPositionController(OverlayLoader owner) {
        this.owner = owner;
        Rectangle zoomArea = owner.owner.editedPage.getZoomArea();
        if (zoomArea == null) {
            zoomArea = owner.visibleRect;
        }

        this.center = new Point(zoomArea.getLocation());
        this.center.x += zoomArea.width / 2;
        this.center.y += zoomArea.height / 2;
    }

    // Resizes the zoom area to the given percentage around its center, kept inside the original frame
    @Override
    public void setWidth(int value) {
        // Take a scaledSize width of 800 and an originalSize of 1600 by 900. A value of 50 gives a
        // 400 by 225 area, whose height keeps the original aspect ratio. A center of (800,450)
        // places it at (600,338). A center of (100,100) gives x -100 and y -12, which are both
        // clamped to 0.
        int zoomWidth = value * owner.scaledSize.width / 100;
        int zoomHeight = owner.originalSize.height * zoomWidth / owner.originalSize.width;
        Point newLocation = new Point(this.center);
        newLocation.x -= zoomWidth / 2;
        newLocation.y -= zoomHeight / 2;
        if (newLocation.x < 0) {
            newLocation.x = 0;
        } else if (newLocation.x + zoomWidth > this.owner.originalSize.width) {
            newLocation.x = this.owner.originalSize.width - zoomWidth;
        }

        if (newLocation.y < 0) {
            newLocation.y = 0;
        } else if (newLocation.y + zoomHeight > this.owner.originalSize.height) {
            newLocation.y = this.owner.originalSize.height - zoomHeight;
        }

        // Stores the rectangle on editedPage; computeLayout then rebuilds the loader's frames with
        // it.
        this.owner.owner.editedPage.setZoomArea(new Rectangle(newLocation.x, newLocation.y, zoomWidth, zoomHeight));
        this.owner.computeLayout();
    }

    @Override
    public int getWidth() {
        Rectangle zoomArea = this.owner.owner.editedPage.getZoomArea();
        if (zoomArea == null) {
            zoomArea = this.owner.visibleRect;
        }

        // Returns the width as a percentage of the scaled width, matching setWidth. For
        // example, 400 of 800 gives 50.
        return zoomArea.width * 100 / this.owner.scaledSize.width;
    }

    @Override
    public int getHeight() {
        // Original width as a percentage of the scaled width; for example, 1600 over 800 gives
        // 200.
        return this.owner.originalSize.width * 100 / this.owner.scaledSize.width;
    }

    @Override
    public int getX() {
        return 1;
    }

    // Moves the zoom area, kept inside the original frame
    @Override
    public void setLocation(Point newLocation) {
        // Keeps the current size, taken from the page's zoom area or else from visibleRect. The
        // Point passed in is clamped in place, so the caller sees the adjusted values.
        Dimension dimension = this.owner.owner.editedPage.getZoomArea() != null ? this.owner.owner.editedPage.getZoomArea().getSize() : this.owner.visibleRect.getSize();
        if (newLocation.x < 0) {
            newLocation.x = 0;
        } else if (newLocation.x + dimension.width > this.owner.originalSize.width) {
            newLocation.x = this.owner.originalSize.width - dimension.width;
        }

        if (newLocation.y < 0) {
            newLocation.y = 0;
        } else if (newLocation.y + dimension.height > this.owner.originalSize.height) {
            newLocation.y = this.owner.originalSize.height - dimension.height;
        }

        Rectangle zoomArea = new Rectangle(newLocation, dimension);
        // The center is recomputed from the clamped rectangle, so a following setWidth resizes
        // around the new position.
        this.center = new Point(zoomArea.getLocation());
        this.center.x += zoomArea.width / 2;
        this.center.y += zoomArea.height / 2;
        this.owner.owner.editedPage.setZoomArea(zoomArea);
        this.owner.computeLayout();
    }

    @Override
    public Point getLocation() {
        // Returns a new Point, so changing it does not move the stored area.
        return new Point(this.owner.owner.editedPage.getZoomArea() != null ? this.owner.owner.editedPage.getZoomArea().getLocation() : this.owner.visibleRect.getLocation());
    }
}
