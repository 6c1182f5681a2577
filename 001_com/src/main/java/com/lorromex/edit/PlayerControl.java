/*
 * Commands a timeline UI sends to a player: play, pause, seek, span moves, item placement, keys,
 * frames and speed.
 */
package com.lorromex.edit;

import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ToolItem;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

public interface PlayerControl {
  // Set source listener
  public void addListener(ValueSink listener);

  public void play();
  public void pause();

  public void seek(long time, boolean iframe);
  public long toFrameTime(long time);
  /**
   * TimelineMouseHandler treats a false return as a rejected move and puts the playhead back on
   * the dragged edge.
   */
  public boolean moveSelection(TimeSpan span, long from, long to, boolean makeRealEdit);
  public void selectItem(TimeSpan span);

  public void handleKey(KeyEvent event);

  public BufferedImage getFrame();
  public void reset();
  public boolean isPlaying();

  public void addItem(ItemDescriptor item);
  public void setItemBounds(ToolItem item, Rectangle bounds);

  public float getSpeed();
  public void setSpeed(float rate, boolean initialPlay);
}
