/*
 * Edits a simple overlay through its mouse value types. The selection is drawn as the plain
 * overlay, drag calls to resize are ignored and the cursor is always the default.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.SimpleOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.MouseValueType;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;

public class MouseOverlayEditor extends AbstractOverlayEditor {

   public MouseOverlayEditor(SimpleOverlay overlay) {
      super(overlay);
   }

   @Override
   public EditValueType[] getValueTypes() {
      return MouseValueType.values();
   }

   @Override
   public void drawSelection(Graphics2D g2d, OverlayViewport vp) {
      drawOverlay(g2d, vp);
   }

   /**
    * Ignores every drag, so this method never changes the overlay's size or position.
    */
   @Override
   public void resize(java.awt.Point p, int dx, int dy, boolean completed) {
   }

   @Override
   public Cursor getCursor(Point p, OverlayViewport vp) {
      return Cursor.getDefaultCursor();
   }
}
