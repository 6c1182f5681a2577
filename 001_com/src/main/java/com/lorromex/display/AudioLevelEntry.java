/*
 * Holds one step of a level meter: its display layer and its position, both looked up under the
 * given key, where the position may be null.
 */
package com.lorromex.display;

class AudioLevelEntry
{
  AudioLevelEntry(AudioLevelIndicator audioLevelIndicator, String s)
  {
    indicator = audioLevelIndicator;
    image = indicator.frame.display.getLayer(s, true);
    position = indicator.frame.display.getPosition(s);
  }

  DisplayLayer image;
  PositionSpec position;
  final AudioLevelIndicator indicator;
}
