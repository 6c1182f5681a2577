/*
 * Persists a window's bounds in a PropertyStore named after srcLoc plus ".wc". loadArea returns
 * the saved rectangle or, if none is saved, a 320x240 area placed 10 px from the bottom-right
 * corner; on a 1920x1080 screen that area is at (1590, 830). saveArea stores a copy and writes the
 * store at once.
 */
package com.lorromex;

import com.lorromex.common.PropertyStore;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class WindowSettings {
  private PropertyStore store;

  public static long getStoredSize(String srcLoc) {
    return PropertyStore.getStoredSize(srcLoc + ".wc");
  }

  /** When the settings of srcLoc were last saved; 0 when they never were. */
  public static long getLastModified(String srcLoc) {
    return new PropertyStore(srcLoc + ".wc").lastModified();
  }

  public static Dimension defaultSize() {
    return new Dimension(320, 240);
  }

  public WindowSettings(String srcLoc) {
    this.store = new PropertyStore(srcLoc + ".wc");
  }

  public Rectangle loadArea(Dimension fullscreenSize) {
    Rectangle area = (Rectangle)store.get("area");
    if (area == null)
      area = new Rectangle(new Point(fullscreenSize.width - defaultSize().width - 10,
          fullscreenSize.height - defaultSize().height - 10), defaultSize());
    return area;
  }

  public void saveArea(Rectangle windowBounds) {
    // Stores a copy, so later changes to the caller's rectangle don't alter the saved value.
    store.put("area", new Rectangle(windowBounds));
    store.save();
  }
}
