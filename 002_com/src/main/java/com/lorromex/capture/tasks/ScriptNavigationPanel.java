package com.lorromex.capture.tasks;

import com.lorromex.common.ImageUtils;
import com.lorromex.display.DraggableWindow;
import com.lorromex.display.NinePatchBorder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

/**
 * Floating script panel. It shows the current section's preview with previous/next arrows and an
 * "n/total" counter, and turns pages on mouse release.
 */
class ScriptNavigationPanel extends DraggableWindow {
   private Image previousIcon;
   private Image nextIcon;
   private Image dragHandleIcon;
   private boolean dragging;
   final ScriptCaptureTask owner;

   ScriptNavigationPanel(ScriptCaptureTask owner, Frame frame, Dimension size, Point location, NinePatchBorder border) {
      super(frame, size, location, border);
      this.previousIcon = ImageUtils.loadImage("png", "/script_section_prev.png");
      this.nextIcon = ImageUtils.loadImage("png", "/script_section_next.png");
      this.dragHandleIcon = ImageUtils.loadImage("png", "/script_drag_handle.png");

      this.owner = owner;
   }

   @Override
   public void paintWindow(Graphics graphics) {
      graphics.setColor(Color.BLACK);
      graphics.fillRect(0, 0, this.getWidth2(), this.getHeight2());
      ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      graphics.setColor(Color.WHITE);
      graphics.setFont(new Font("Arial", Font.BOLD, 14));
      graphics.drawImage(this.dragHandleIcon, 10, 10, null);
      graphics.drawString("Script", 10 + this.dragHandleIcon.getWidth(null) + 5, 24);
      graphics.drawImage(this.owner.preview, 10, 36, null);
      // The previous arrow appears only when an earlier section exists. Both arrows are centred on
      // the preview, which is drawn at y 36.
      if(this.owner.frameIndex > 0) {
         graphics.drawImage(this.previousIcon, 0, 36 + this.owner.preview.getHeight() / 2 - this.previousIcon.getHeight(null) / 2, null);
      }

      if(this.owner.frameIndex < this.owner.scriptFiles.getSectionCount() - 1) {
         graphics.drawImage(this.nextIcon, this.getWidth2() - this.nextIcon.getWidth(null), 36 + this.owner.preview.getHeight() / 2 - this.previousIcon.getHeight(null) / 2, null);
      }

      graphics.setColor(Color.WHITE);
      // The counter is one-based: frameIndex 2 of 5 sections gives "3/5". Its right edge lines up
      // with the preview's right edge, at x 10 plus the preview width.
      String label = this.owner.frameIndex + 1 + "/" + this.owner.scriptFiles.getSectionCount();
      FontMetrics metrics = graphics.getFontMetrics(graphics.getFont());
      int labelWidth = metrics.stringWidth(label);
      graphics.drawString(label, 10 + this.owner.preview.getWidth() - labelWidth, 24);
      // scriptDoneItem paints relative to previewBounds. The translate is undone straight after so
      // later drawing is not shifted.
      graphics.translate(this.owner.previewBounds.x, this.owner.previewBounds.y);
      this.owner.scriptDoneItem.paint(graphics);
      graphics.translate(-this.owner.previewBounds.x, -this.owner.previewBounds.y);
   }

   @Override
   public void mousePressed(MouseEvent event) {
      this.dragging = false;
      // Only a press between y 36 and 10 px above previewBounds counts as a page gesture. It locks
      // the display until release.
      if(event.getPoint().y > 36 && event.getPoint().y < this.owner.previewBounds.y - 10) {
         this.dragging = true;
         this.owner.display.setLocked(true);
      }

      super.mousePressed(event);
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      super.mouseReleased(event);
      // The display is unlocked on every release, whether or not a gesture started.
      this.owner.display.setLocked(false);
      // A release inside previewBounds activates the done item even without a gesture.
      if(this.owner.previewBounds.contains(event.getPoint())) {
         this.owner.scriptDoneItem.invokeAction();
      } else if(this.dragging && event.getPoint().y > 36 && event.getPoint().y < this.owner.frameSize.height - 10) {
         // Releasing on the right half of the frame width goes forward and the left half goes
         // back. Nothing happens at the first or last section.
         if(event.getPoint().x > this.owner.frameSize.width / 2) {
            if(this.owner.frameIndex < this.owner.scriptFiles.getSectionCount() - 1) {
               this.owner.showFrame(this.owner.frameIndex + 1);
               // The cursor reset is queued so it runs after events already pending from
               // showFrame.
               EventQueue.invokeLater(new CursorResetAfterPageNext(this));
            }
         } else if(this.owner.frameIndex > 0) {
            this.owner.showFrame(this.owner.frameIndex - 1);
            EventQueue.invokeLater(new CursorResetAfterPagePrev(this));
         }
      }

   }

   @Override
   public void mouseEntered(MouseEvent event) {
      super.mouseEntered(event);
      if(event.getPoint().y > 26 && event.getPoint().y < this.owner.frameSize.height - 10) {
         this.owner.display.setCursor2(Cursor.getDefaultCursor());
      }

   }

   @Override
   public void mouseMoved(MouseEvent event) {
      super.mouseEntered(event);
      if(event.getPoint().y > 26 && event.getPoint().y < this.owner.frameSize.height - 10) {
         // The panel is locked while the pointer is between y 26 and 10 px above the frame bottom,
         // and unlocked elsewhere.
         this.setLocked(true);
         this.owner.display.setCursor2(Cursor.getDefaultCursor());
      } else {
         this.setLocked(false);
      }

      boolean wasHovered = this.owner.scriptDoneItem.isHovered();
      this.owner.scriptDoneItem.setHovered(this.owner.previewBounds.contains(event.getPoint()));
      // Only the done item's area is repainted, and only when its hover state flips.
      if(wasHovered != this.owner.scriptDoneItem.isHovered()) {
         this.owner.display.repaint3(this.owner.previewBounds.x, this.owner.previewBounds.y, this.owner.previewBounds.width, this.owner.previewBounds.height);
      }

   }
}
