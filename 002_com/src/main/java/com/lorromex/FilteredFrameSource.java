/*
 * Wraps another frame source and replaces each frame's image with the ZoomRenderer's rendering of
 * it over the owner's fullArea, keeping the frame's time; timing and closing go straight to the
 * wrapped source.
 */
package com.lorromex;

import com.lorromex.modify.ZoomRenderer;

import java.awt.image.BufferedImage;

class FilteredFrameSource implements FrameSource2 {
  final FrameSource2 source;
  final ZoomRenderer filter;
  final ZoomedCaptureReader owner;

  FilteredFrameSource(ZoomedCaptureReader owner, FrameSource2 source, ZoomRenderer filter) {
    this.owner = owner;
    this.source = source;
    this.filter = filter;
  }

  @Override
  public long getNextTime() {
    return source.getNextTime();
  }

  @Override
  public MediaFrame nextFrame() {
    MediaFrame f = source.nextFrame();
    // Null marks the end of the wrapped source and passes through.
    if (f == null)
      return f;

    BufferedImage src = (BufferedImage)f.getImage();
    BufferedImage dst = filter.render(src, owner.fullArea);
    return f.withImage(dst, f.getTime());
  }

  @Override
  public void close() {
    source.close();
  }
}
