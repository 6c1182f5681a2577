/*
 * Orders Dimensions by width, then by height: 640x480 sorts before 800x600, and 640x360 before
 * 640x480.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.util.Comparator;

class DimensionComparator implements Comparator {
  final ControlFrame controlFrame;
  
  DimensionComparator(final ControlFrame controlFrame) {
    this.controlFrame = controlFrame;
  }

  public int compareSizes(Dimension dimA, Dimension dimB) {
    if (dimA.width != dimB.width) {
      // Integer.compareTo is used instead of subtraction, so large values cannot overflow into the
      // wrong sign.
      return Integer.valueOf(dimA.width).compareTo(dimB.width);
    }
    return Integer.valueOf(dimA.height).compareTo(dimB.height);
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareSizes((Dimension) o1, (Dimension) o2);
  }
}
