package com.lorromex;

/**
 * A frame source that can be used once only, it consumes another frame source that is expected to 
 * produce a single frame upon construction. An alternative constructor for an existing frame 
 * can also be used.
 */
public class ConsumableSegment implements FrameSource2 {
  private long startOffset;
  private MediaFrame source;
  private boolean consumed;
  
  public ConsumableSegment(MediaFrame source) {
    this.source = source;
    startOffset = source.getTime();
  }
  
  /**
   * Takes only the first frame of input and closes input at once; a null first frame leaves this
   * segment empty.
   */
  public ConsumableSegment(FrameSource2 input, long startTime) {
    this.startOffset = startTime;
    this.source = input.nextFrame();
    input.close();
  }
  
  @Override
  public MediaFrame nextFrame() {
    if (source==null)
      return null;
    MediaFrame r = null;
    if (!consumed) {
      consumed = true;
      r = source.withTime(startOffset);
    }
    source = null;
    return r;
  }
              
  /**
   * -1 means nothing is left, matching nextFrame returning null.
   */
  public long getNextTime() {
    if (source==null)
      return -1;
    if (!consumed)
      return startOffset;
    return -1;
  }
  
  @Override
  public void close() {
    source = null;
  }
}
