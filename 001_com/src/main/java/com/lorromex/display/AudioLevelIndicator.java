/*
 * Draws an audio level meter over a tool item. The constructor reads numbered level steps into a
 * map sorted by percent. onValue posts an AudioLevelUpdateTask that stores the new level, and
 * decorate then draws every step whose percent is below it. When a ".noaudio" item is defined and
 * no audio is in use, that item is painted instead.
 */
package com.lorromex.display;

import com.lorromex.AudioUtils;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.sound.sampled.AudioFormat;

class AudioLevelIndicator
  implements AudioFormatListener, ItemDecorator
{
  AudioLevelIndicator(ControlFrame controlFrame, ToolItem toolItem)
  {
    frame = controlFrame;
    level = 0;
    levels = new TreeMap();
    item = toolItem;
    title = toolItem.getTooltip();
    if(ToolItem.isDefined(toolItem.getName() + ".noaudio", controlFrame.display))
    {
      noAudioItem = new ToolItem(toolItem.getName() + ".noaudio", controlFrame.display);
    }
    String s = toolItem.getName();
    int i = 0;
    // Keys are read as .level0, .level1 and so on, until the first index with no "percent"
    // property, so a gap ends the scan; a non-numeric percent makes Integer.valueOf throw.
    for(String percent = frame.display.getProperty(s + ".level" + i, "percent"); percent != null; percent = frame.display.getProperty(s + ".level" + i, "percent"))
    {
      levels.put(Integer.valueOf(percent), new AudioLevelEntry(this, s + ".level" + i));
      i++;
    }

  }

  @Override
  public void onAudioFormat(AudioFormat audioFormat)
  {
    // The field stores the format's maximum sample value, which AudioLevelUpdateTask uses as the
    // divisor that turns a raw value into a percent.
    sampleRate = AudioUtils.getMaxSampleValue(audioFormat);
  }

  public void lockLevels()
  {
    levelsLocked = true;
  }

  @Override
  public void onValue(int i)
  {
    // Values are dropped until the draggable frame exists, because the update task repaints
    // through it.
    if(frame.draggableFrame == null)
    {
      return;
    }
    else
    {
      EventQueue.invokeLater(new AudioLevelUpdateTask(this, i));
      return;
    }
  }

  @Override
  public void decorate(ToolItem toolItem, Graphics g)
  {
    boolean noAudio = frame.config.getAudioDevice() == null || frame.config.getAudioDevice().equals("NONE");
    // Once levels are locked, only the internal audio line decides, and the configured device no
    // longer matters.
    if(levelsLocked)
    {
      noAudio = frame.internalAudioLine == null;
    }
    if(noAudioItem != null && noAudio)
    {
      item.setTooltip(noAudioItem.getTooltip());
      noAudioItem.setPressed(item.getPressed());
      noAudioItem.setHovered(item.getHovered());
      noAudioItem.setSelected(item.getSelected());
      noAudioItem.setText(new String[0]);
      noAudioItem.paint(g);
      return;
    }
    item.setTooltip(title);
    Iterator iterator = levels.entrySet().iterator();
    do
    {
      if(!iterator.hasNext())
      {
        break;
      }
      java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
      // The comparison is strict: a step at 50 is drawn only when the level is 51 or more, and at
      // level 0 no step is drawn.
      if(((Integer)entry.getKey()).intValue() < level)
      {
        int i = 0;
        int j = 0;
        AudioLevelEntry audioLevelEntry = (AudioLevelEntry)entry.getValue();
        if(audioLevelEntry.position != null)
        {
          i = audioLevelEntry.position.getHorizontal();
          j = audioLevelEntry.position.getVertical();
        }
        g.drawImage(audioLevelEntry.image.getCenter(), i, j, null);
      }
    } while(true);
  }

  ToolItem item;
  final ControlFrame frame;
  int level;
  private String title;
  private ToolItem noAudioItem;
  private boolean levelsLocked;
  private SortedMap levels;
  int sampleRate;
}
