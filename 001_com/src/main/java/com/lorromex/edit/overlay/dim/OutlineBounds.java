/*
 * Captures an outline overlay's thickness, geometry and pixel bounds; the bounds come from the
 * stroked shape when one exists, otherwise from the plain shape.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.awt.DecoratedPath;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;

import java.awt.Rectangle;

class OutlineBounds {
   int thickness;
   Rectangle bounds;
   com.lorromex.edit.overlay.overlays.OutlineGeometry geometry;
   
   public OutlineBounds(OutlineOverlay overlay) {
      overlay.getSize();
      thickness = overlay.getThickness();
      geometry = overlay.getOutlineModel();
      if (geometry.strokedShape == null) {
         bounds = DecoratedPath.create(geometry.shape).getBounds();
      }
      else {
         bounds = DecoratedPath.create(geometry.strokedShape).getBounds();
      }
   }
}
