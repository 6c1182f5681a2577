package com.lorromex.editor.body;

import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.ImageFrame;

/**
 * The screenshot as a frame source for the overlay renderer: its one frame, then no more.
 */
class ScreenShotFrameProvider implements FrameSource2 {
  final ScreenShotExporter owner;
  final ImageFrame frame;

  ScreenShotFrameProvider(ScreenShotExporter owner, ImageFrame frame) {
    this.owner = owner;
    this.frame = frame;
  }

  public long getNextTime() {
    return -1;
  }

  public MediaFrame nextFrame() {
    return frame;
  }

  public void close() {
  }
}
