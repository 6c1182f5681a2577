/*
 * Paints a progress strip on a tool item: one fill sprite per pixel column, up to the position's
 * share of the timeline, then, outside capture, a mark sprite at each column index found in
 * markedSegments.
 */
package com.lorromex.display;

import java.awt.Graphics;
import java.util.List;

class TimelineRenderer
  implements ItemDecorator
{
  final boolean drawFilled;
  final int segmentCount;
  final DisplayLayer fillImage;
  final int offsetX;
  final DisplayLayer markImage;
  final List markedSegments;
  final ControlFrame frame;

  TimelineRenderer(ControlFrame controlFrame, boolean drawFilled, int segmentCount, DisplayLayer fillImage, int offsetX, DisplayLayer markImage, List markedSegments)
  {
    this.frame = controlFrame;
    this.drawFilled = drawFilled;
    this.segmentCount = segmentCount;
    this.fillImage = fillImage;
    this.offsetX = offsetX;
    this.markImage = markImage;
    this.markedSegments = markedSegments;
  }

  @Override
  public void decorate(ToolItem item, Graphics g)
  {
    long fillBase = this.frame.position;
    long fillMax = this.frame.maxTime;
    // Outside capture and with drawFilled set, progress is measured against duration instead of
    // maxTime; a zero duration draws nothing, which avoids a division by zero.
    if ((this.drawFilled) && (this.frame.display.getState() != ScreencastFrameDisplay.State.capture))
    {
      if (this.frame.duration == 0L) return;
      fillMax = this.frame.duration;
      // Within 200 ms of the end, the strip is drawn full.
      if (this.frame.duration - this.frame.position < 200L)
      {
        fillBase = this.frame.duration;
      }
    }
    // Multiplying before dividing keeps precision: position 30000 of 60000 with 100 segments fills
    // 50 columns; the min caps the count when the position is past fillMax.
    int fillCount = (int)(fillBase * this.segmentCount / fillMax);
    int spriteCount = Math.min(this.segmentCount, fillCount);
    for (int i = 0; i < spriteCount; i++)
    {
      g.drawImage(this.fillImage.getCenter(), i + this.offsetX, 0, null);
    }
    if ((this.markImage != null) && (this.frame.display.getState() != ScreencastFrameDisplay.State.capture))
    {
      for (int i = 0; i < this.segmentCount; i++) {
        if (this.markedSegments.contains(Integer.valueOf(i)))
          g.drawImage(this.markImage.getCenter(), i + this.offsetX, 0, null);
      }
    }
  }
}
