/*
 * Supplies, for each time, a frame source of empty frames windowed from that time over the
 * parent's constant length; valueAt forwards to createSpan.
 */
package com.lorromex.edit.tools;

import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class SpanSupplier implements TimedValueSource {
  final ConstantSelections parent;

  SpanSupplier(ConstantSelections parent) {
    this.parent = parent;
  }
  
  public FrameSource2 createSpan(long time) {
    return new WindowedFrameSource(new SingleFrameSource(new EmptyFrame(0L)), time, parent.constantValue);
  }
  
  @Override
  public Object valueAt(long time) {
    return createSpan(time);
  }
}
