/*
 * Event-queue half of WebCamFrameHandler: it pushes one prepared webcam frame to the preview
 * window. The frame is dropped if the control frame's webcam window, mode, index or expected size
 * changed after it was queued.
 */
package com.lorromex.display;

import com.lorromex.common.CaptureState;
import com.lorromex.common.Logger3;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

class FrameDisplayTask implements Runnable {

  private final WebCamFrameHandler handler;

  private final Dimension expectedSize;

  private final BufferedImage frame;

  private final ScreencastFrameDisplay.State state;

  FrameDisplayTask(
      final WebCamFrameHandler handler,
      Dimension sizeCopy, BufferedImage displayedImage, ScreencastFrameDisplay.State stateCopy) {
    this.handler = handler;
    this.expectedSize = sizeCopy;
    this.frame = displayedImage;
    this.state = stateCopy;
  }

  @Override
  public void run() {
    // The check repeats writeFrame's because settings can change while this task waits on the
    // queue; expectedSize here is the frame size captured when the task was queued.
    if (handler.controlFrame.webCamWindow != handler.view
        || handler.controlFrame.webCamOnly != handler.screenEnabled
        || handler.controlFrame.webCamIndex != handler.webcamIndex
        || !handler.expectedSize.equals(expectedSize)) {
      Logger3.log("Ignoring frame that isn't for our callback (2) size: " + expectedSize);
    } else {
      handler.view.pushFrame(frame, state,
          handler.controlFrame.captureType == CaptureState.CaptureWebcamWithScreenType.big);
    }
    // pendingUpdates is incremented even for dropped frames, so it catches up with leftToUpdate
    // and the handler stops treating the display as busy.
    handler.pendingUpdates++;
  }
}
