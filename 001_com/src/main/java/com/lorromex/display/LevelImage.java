/*
 * Looks up one meter level's layer and position by item name; the meter draws the image at this
 * offset, or at 0,0 when the offset is null.
 */
package com.lorromex.display;

class LevelImage {
  DisplayLayer image;
  
  PositionSpec offset;
  
  LevelImage(AudioLevelMeter meter, String itemName) {
    this.image = meter.owner.frameDisplay.getLayer(itemName, true);
    this.offset = meter.owner.frameDisplay.getPosition(itemName);
  }
}
