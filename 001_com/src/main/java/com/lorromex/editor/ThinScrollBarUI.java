/*
 * Scroll bar look with hidden arrow buttons, no track highlights, a transparent rounded track and
 * a thumb drawn by tiled backgrounds. The thumb painter is chosen on each paint: normal by
 * default, focus when focused or hovered, and dragging while dragged. The focus and dragging
 * painters take effect only when they are not null. An optional margin becomes an empty border on
 * the scroll bar.
 */
package com.lorromex.editor;

import com.lorromex.display.DisplayProperties.Margin;
import com.lorromex.display.TiledBackground;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicScrollBarUI;

final class ThinScrollBarUI extends BasicScrollBarUI {
   final int cornerRadius;
   final TiledBackground normalPainter;
   final TiledBackground focusPainter;
   final TiledBackground draggingPainter;
   final Margin margin;

   ThinScrollBarUI(final int cornerRadius, final TiledBackground normalPainter, final TiledBackground focusPainter, final TiledBackground draggingPainter, final Margin margin) {
      super();
      this.cornerRadius = cornerRadius;
      this.normalPainter = normalPainter;
      this.focusPainter = focusPainter;
      this.draggingPainter = draggingPainter;
      this.margin = margin;
   }

   @Override
   protected void paintDecreaseHighlight(final Graphics graphics) {
   }

   @Override
   protected void paintIncreaseHighlight(final Graphics graphics) {
   }

   @Override
   protected void paintTrack(final Graphics graphics, final JComponent component, final Rectangle rectangle) {
      // Nothing is drawn while the thumb has zero height, i.e. when no thumb is shown.
      if (this.getThumbBounds().height == 0) {
         return;
      }
      // Alpha 0 makes the rounded fill fully transparent, so the track itself is invisible.
      graphics.setColor(new Color(0, 0, 0, 0));
      ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      graphics.fillRoundRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height, this.cornerRadius, this.cornerRadius);
   }

   @Override
   protected void paintThumb(final Graphics graphics, final JComponent component, final Rectangle rectangle) {
      TiledBackground tiledBackground = this.normalPainter;
      if ((component.isFocusOwner() || this.isThumbRollover()) && this.focusPainter != null) {
         tiledBackground = this.focusPainter;
      }
      // Dragging is checked last so that it wins over focus and hover.
      if (this.isDragging && this.draggingPainter != null) {
         tiledBackground = this.draggingPainter;
      }
      // normalPainter must not be null, since it is used whenever the other painters don't apply.
      tiledBackground.paintVertical(graphics, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
   }

   @Override
   protected void installComponents() {
      super.installComponents();
      // Arrow buttons are hidden for a thin scroll bar look
      this.incrButton.setVisible(false);
      this.decrButton.setVisible(false);
      // A null or empty margin keeps the default border.
      if (this.margin != null && !this.margin.isEmpty()) {
         this.scrollbar.setBorder(new EmptyBorder(this.margin));
      }
   }
}
