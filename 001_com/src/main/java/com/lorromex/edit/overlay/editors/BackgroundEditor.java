/*
 * Editor for a background overlay that allows no interactive editing: the cursor is always the
 * default, press and deselection do nothing, and the selection is drawn only as the plain outline.
 * Its editable values come from BackgroundValueType.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;
import com.lorromex.edit.value.type.BackgroundValueType;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;

public class BackgroundEditor extends AbstractOverlayEditor {
   public BackgroundEditor( BackgroundOverlay overlay ) {
      super( overlay );
   }

   @Override
   public EditValueType[] getValueTypes() {
      return BackgroundValueType.values();
   }

   @Override
   public Cursor getCursor( Point point, OverlayViewport viewport ) {
      return Cursor.getDefaultCursor();
   }

  @Override
  public void drawSelection( Graphics2D g2, OverlayViewport viewport ) {
      // No handles are painted, so the handler's corner map stays empty and containsHandle is
      // always false.
      drawOverlay(g2,viewport);
   }

   /**
    * press never reaches the handler, so activeCorner and dragOrigin keep their initial null, and
    * the inherited resize passes through drag with no effect.
    */
   @Override
   public void moveTo( Point here, boolean hit, OverlayViewport viewport ) {
   }

   @Override
   public void clearSelection() {
   }
}
