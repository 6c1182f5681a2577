/*
 * Passes a capture rectangle's position and size to Native.startWebCam, so the start call can be
 * handed to any thread that runs Runnables.
 */
package com.lorromex;

import com.lorromex.common.Log;

/** Starts the native web cam capture. */
class WebCamStartTask implements Runnable {
  final int x;
  final int y;
  final int width;
  final int height;

  WebCamStartTask(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  @Override
  public void run() {
    Log.debug((Object)"Calling start for the native web cam stuff.");
    Native.startWebCam(x, y, width, height);
  }
}
