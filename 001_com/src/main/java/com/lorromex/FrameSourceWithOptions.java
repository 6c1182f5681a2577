/*
 * Adds to FrameSource a frame writer that also takes high-quality and fast-mode flags.
 */
package com.lorromex;

import java.awt.Dimension;

public interface FrameSourceWithOptions extends FrameSource {

  public FrameSink createFrameWriterWithOptions(
      Dimension frameSize,
      boolean highQuality,
      boolean fastMode
  );
}
