/*
 * Builds a blank ARGB frame sized to the parent reader's dimension and stamped with the time given
 * at construction; get delegates to createReader, so each call returns a new frame.
 */
package com.lorromex.modify;

import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.common.Supplier;

class LazyReader implements Supplier {
  final long ms;
  final SelectionReader parent;

  LazyReader(SelectionReader parent, long ms) {
    this.parent = parent;
    this.ms = ms;
  }

  public TimedValue createReader() {
    return new TimedImage(new ArgbImage(parent.dimension, true), ms);
  }

  @Override
  public Object get() {
    return createReader();
  }
}
