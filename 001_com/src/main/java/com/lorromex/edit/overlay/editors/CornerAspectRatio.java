/*
 * Supplies a resize strategy with the ratio of the resizer's startBounds, so it is only valid
 * after press has set startBounds. For example, 200x100 gives 2.0 and an inverse of 0.5.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.AspectRatioSource;

class CornerAspectRatio implements AspectRatioSource {
   final boolean forced;
   final CornerResizeHandler resizer;

   CornerAspectRatio( CornerResizeHandler resizer, boolean forced ) {
      this.resizer = resizer;
      this.forced = forced;
   }

   @Override
   public float getAspectRatio() {
      // Float division, so a zero height gives Infinity or NaN and throws no exception.
      return ( (float) resizer.startBounds.width ) / ( (float) resizer.startBounds.height );
   }

   @Override
   public float getInverseAspectRatio() {
      return ( (float) resizer.startBounds.height ) / ( (float) resizer.startBounds.width );
   }

   @Override
   public boolean keepsAspect() {
      // forced carries the drag's maintainAspect flag; subclasses can also lock the ratio through
      // isAspectLocked.
      return ( forced || resizer.isAspectLocked() );
   }
}
