/*
 * Records the webcam frame sizes reported through size-change callbacks into
 * controlFrame.webCamSizes. It keeps only five standard sizes and adds each of them at most once.
 */
package com.lorromex.display;

import com.lorromex.SizeChangeListener;
import com.lorromex.common.Logger3;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

class WebCamFormatCollector implements SizeChangeListener {
  final ControlFrame controlFrame;
  
  WebCamFormatCollector(final ControlFrame controlFrame) {
    this.controlFrame = controlFrame;
  }

  @Override
  public void onSizeChanged(Dimension size, int fps) {
    List<Dimension> expectedWebCamSizes = Arrays
        .asList(
            new Dimension(320, 240),
            new Dimension(640, 480),
            new Dimension(800, 600),
            new Dimension(1280, 720),
            new Dimension(1920, 1080)
        );

    // Any other size, such as 1024x768, is ignored.
    if (!expectedWebCamSizes.contains(size)) {
      return;
    }

    // Dimension equality compares width and height, so a repeated report of, say, 640x480 is
    // neither logged nor added again.
    if (controlFrame.webCamSizes.contains(size)) {
      return;
    }
    Logger3.log("Webcam supports: " + size.width + " x " + size.height + "(fps: " + fps + ")");

    controlFrame.webCamSizes.add(size);
  }
}
