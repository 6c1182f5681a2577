/*
 * Receives webcam frames, hands each one to the recorder, and feeds a scaled copy to the preview
 * window through the event queue. writeFrame drops frames meant for an older window, mode, index
 * or size. It sizes the image for the window, or for a picture-in-picture inset fitted inside the
 * capture bounds, and throttles display in capture state. leftToUpdate counts queued display tasks
 * and pendingUpdates counts those that have run, so at most one FrameDisplayTask is outstanding;
 * close releases the native resizer.
 */
package com.lorromex.display;

import com.lorromex.WebCamFrameSink;
import com.lorromex.Native;
import com.lorromex.common.CaptureState;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class WebCamFrameHandler implements WebCamFrameSink {
  final ControlFrame controlFrame;
  final boolean screenEnabled;
  final int webcamIndex;
  final PreviewWindow view;
  final Dimension expectedSize;
  final Runnable onFirstFrame;
  /**
   * Ensures onFirstFrame runs once, on the first accepted frame.
   */
  boolean callbackFired;
  int leftToUpdate, pendingUpdates;
  /**
   * Wall-clock time of the last frame let through in capture state; 0 means none has been sent
   * yet.
   */
  long lastFrameSent;
  Native.Resizer resizer;
  /**
   * Reused scaling target, reallocated only when the target size changes; it is null when no
   * scaling is needed.
   */
  BufferedImage scaledImageLeft;

  WebCamFrameHandler(final ControlFrame controlFrame,
      final PreviewWindow component, final boolean screenEnabled,
      final int webcamIndex,
      final Dimension expectedWebCamSize,
      Runnable onFirstFrame) {
    this.controlFrame = controlFrame;
    this.view = component;
    this.screenEnabled = screenEnabled;
    this.webcamIndex = webcamIndex;
    this.expectedSize = expectedWebCamSize;
    this.onFirstFrame = onFirstFrame;
    this.callbackFired = false;
    this.resizer = Native.createResizer();
    this.lastFrameSent = 0;
  }

  @Override
  public boolean isReady() {
    return controlFrame.hideWebCam;
  }

  @Override
  public void writeFrame(long timestamp, BufferedImage image) {
    try {
      Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());

      // Frames for a handler that is no longer current are dropped: the control frame may have
      // switched window, webcam-only mode or webcam index, or the camera may be delivering a
      // different size.
      if (controlFrame.webCamWindow != view
          || controlFrame.webCamOnly != screenEnabled
          || controlFrame.webCamIndex != webcamIndex
          || !expectedSize.equals(imageSize)) {
        Logger3.log("Ignoring frame that isn't for our callback (1) size: " + imageSize);
        return;
      }

      // Runs before any display work, on the first frame that passes the check above.
      if (onFirstFrame != null && !callbackFired) {
        callbackFired = true;
        onFirstFrame.run();
      }

      //Keep a copy of the frame while hidden
      if (controlFrame.hidden) {
        controlFrame.pauseImage = ImageUtils.copyImage(image);
      } else {
        controlFrame.pauseImage = null;
      }

      Dimension scaleSize = view.getSize2();

      // When the screen is also captured, the preview is a picture-in-picture inset, big or small
      // per captureType. It is shrunk with its aspect ratio kept until it fits the capture bounds,
      // and the derived side is rounded up to even. For example, 640x480 in bounds 500 wide gives
      // a height of 500*480/640 = 375, rounded up to 376, so the inset is 500x376.
      if (!controlFrame.webCamOnly) {
        scaleSize = controlFrame.captureType == CaptureState.CaptureWebcamWithScreenType.big
            ? controlFrame.bigPipSize : controlFrame.smallPipSize;
        Rectangle bounds = controlFrame.captureFrame.getCaptureBounds();

        if (scaleSize.width > bounds.width) {
          // The copy keeps the shared bigPipSize or smallPipSize from being changed.
          scaleSize = new Dimension(scaleSize);
          scaleSize.height = bounds.width * scaleSize.height / scaleSize.width;
          scaleSize.width = bounds.width;
          if ((scaleSize.height % 2) != 0) {
            scaleSize.height += 1;
          }
        }
        if (scaleSize.height > bounds.height) {
          scaleSize = new Dimension(scaleSize);
          scaleSize.width = bounds.height * scaleSize.width / scaleSize.height;
          scaleSize.height = bounds.height;
          if ((scaleSize.width % 2) != 0) {
            scaleSize.width += 1;
          }
        }
      }
      // Recording happens before throttling and the busy checks, so every accepted frame reaches
      // the recorder even when it is not displayed.
      boolean encoded = controlFrame.recorder.addWebcamFrame(timestamp, image);

      //don't display too many frames in capture mode
      long now = System.currentTimeMillis();
      State state = (State) controlFrame.display.getState();
      if (state == State.capture) {
        // A 66 ms gap limits the preview to about 15 frames per second in capture state.
        if (lastFrameSent > 0 && now - lastFrameSent < 66L) {
          return;
        }
        lastFrameSent = now;
      }

      // The display is busy while a queued FrameDisplayTask has not yet run.
      final boolean displayBusy = leftToUpdate > pendingUpdates;
      BufferedImage scaledImage;
      // When the image already has the target size, it is shown directly and the scaling buffer is
      // dropped.
      if (scaleSize.width == image.getWidth() && scaleSize.height == image.getHeight()) {
        scaledImage = null;
        //stop resizing if we haven't already
        if (scaledImageLeft != null) {
          scaledImageLeft = null;
        }
      } else {
        if (scaledImageLeft == null || scaleSize.width != scaledImageLeft.getWidth()
            || scaleSize.height != scaledImageLeft.getHeight()) {
          scaledImageLeft = new BufferedImage(scaleSize.width, scaleSize.height,
              image.getType());
        }
        // While busy, the buffer is not rescaled; the frame is also not queued further down.
        if (!displayBusy) {
          resizer.resize(image, scaledImageLeft);
        }
        scaledImage = scaledImageLeft;
      }

      final BufferedImage displayedImage = scaledImage != null ? scaledImage : image;

      final State paintState;

      // webCamPending is cleared in every state except pause; in pause, a set flag blocks display.
      if (state != State.pause) {
        controlFrame.webCamPending = false;
      }
      if (state == State.play) {
        //don't push webcam frames over playback frames
        return;
      }

      if (state == State.pause && controlFrame.webCamPending) {
        return;
      }
      paintState = state;

      // Capture frames the recorder did not encode, and all pause frames, are sent to the preview
      // as setup.
      if (paintState == State.capture && !encoded) {
        state = State.setup;
      }

      if (state == State.pause) {
        state = State.setup;
      }

      final State stateCopy = state;
      final Dimension sizeCopy = imageSize;

      //skip the frame while an earlier one is still waiting on the event queue
      if (displayBusy) {
        return;
      }

      // Counted before queuing; FrameDisplayTask increments pendingUpdates when it runs, which
      // ends the busy state.
      leftToUpdate++;
      EventQueue.invokeLater(new FrameDisplayTask(this, sizeCopy, displayedImage, stateCopy));
    } catch (Exception ex) {
      // Errors are logged and the frame is skipped, so no exception leaves writeFrame.
      Logger3.logError("Ignoring error with webcam frame.", ex);
    }
  }

  @Override
  public void close() {
    // The resizer is nulled after release, so a second close does nothing.
    if (resizer != null) {
      resizer.release();
      resizer = null;
    }
  }
}
