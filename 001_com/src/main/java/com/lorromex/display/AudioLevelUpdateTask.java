/*
 * On the event thread, stores the indicator's level as a percent of the maximum sample value, and
 * repaints only the item's area when that level changed.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Point;

class AudioLevelUpdateTask
  implements Runnable
{
  AudioLevelUpdateTask(AudioLevelIndicator audioLevelIndicator, int i)
  {
    indicator = audioLevelIndicator;
    percent = i;
  }

  @Override
  public void run()
  {
    Point point = indicator.frame.itemService.getItemLocation(indicator.item);
    if(point == null)
    {
      return;
    }
    int i = indicator.level;
    // For example, 16384 with a maximum of 32767 gives 1638400 / 32767 = 50.
    indicator.level = (percent * 100) / indicator.sampleRate;
    if(i == indicator.level)
    {
      return;
    }
    indicator.frame.renderControls();
    Dimension dimension = indicator.item.getItemSize();
    indicator.frame.draggableFrame.repaintRegion(point.x, point.y, dimension.width, dimension.height);
  }

  final AudioLevelIndicator indicator;
  final int percent;
}
