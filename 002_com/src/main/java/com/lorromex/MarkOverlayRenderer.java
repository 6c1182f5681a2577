/*
 * Draws the text of the current mark onto each written image. All state lives in the shared
 * MarkOverlay: each write advances currentMark and nextMark through markIterator to the write
 * position. getPosition reports nextStartMS, the next time at which the shown mark changes, or -1
 * once no mark remains.
 */
package com.lorromex;

import com.lorromex.common.MarkPositions;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class MarkOverlayRenderer implements TimedSink {
  final MarkOverlay overlay;

  MarkOverlayRenderer(MarkOverlay overlay) {
    this.overlay = overlay;
  }

  @Override
  public long getPosition() {
    return overlay.nextStartMS;
  }

  @Override
  public void write(ImageSource timedImage, long writePositionMS, RegionListener listener) {
    BufferedImage src = timedImage.getImage();

    // Marks are laid out lazily, using the first image written.
    if (overlay.markIterator == null)
      overlay.layoutMarks(src);

    // Skips marks that have ended, counted from 2 ms before their end, and marks shorter than 500
    // ms, and steps forward when the position reaches the next mark's start; a mark at 1000
    // lasting 3000 is passed at 3999.
    while ((overlay.currentMark != null && (writePositionMS > overlay.currentMark.startMS + overlay.currentMark.lenMS - 2 || overlay.currentMark.lenMS < 500))
        || (overlay.nextMark != null && writePositionMS == overlay.nextMark.startMS)) {
      overlay.currentMark = overlay.nextMark;
      overlay.nextMark = overlay.markIterator.hasNext() ? (MarkPositions.Mark)overlay.markIterator.next() : null;
    }

    // nextStartMS only moves to the next mark's start when that start lies before limitMS, or when
    // limitMS is -1.
    if (overlay.nextStartMS != -1 && writePositionMS >= overlay.nextStartMS) {
      if (overlay.nextMark != null && (overlay.limitMS == -1 || overlay.nextMark.startMS < overlay.limitMS)) {
        overlay.nextStartMS = overlay.nextMark.startMS;
      }
      else
        overlay.nextStartMS = -1;
    }

    if (overlay.currentMark != null && overlay.currentMark.startMS <= writePositionMS) {
      Graphics2D g = src.createGraphics();
      overlay.drawOverlay(g, src.getWidth(), src.getHeight(), (String)overlay.currentMark.obj, listener);
    }
  }

  @Override
  public void close() {
  }
}
