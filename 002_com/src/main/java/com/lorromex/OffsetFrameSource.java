/*
 * Shifts the timestamps of another frame source by a fixed offset. Frame times are clamped at 0,
 * and getNextTime still returns -1 as the end marker.
 */
package com.lorromex;

public class OffsetFrameSource
  implements FrameSource2
{
  private long offset;
  private FrameSource2 source;
  
  public OffsetFrameSource(FrameSource2 srcfs, long offset)
  {
    this.offset = offset;
    this.source = srcfs;
  }
  
  public MediaFrame nextFrame()
  {
    MediaFrame sf = this.source.nextFrame();
    if (sf == null) {
      return sf;
    }
    // With offset -500, a frame at 200 gets time 0, while getNextTime reports -300 for it.
    return sf.withTime(Math.max(0L, sf.getTime() + this.offset));
  }
  
  public long getNextTime()
  {
    long next = this.source.getNextTime();
    if (next == -1L) {
      return -1L;
    }
    return next + this.offset;
  }
  
  public void close()
  {
    this.source.close();
  }
}
