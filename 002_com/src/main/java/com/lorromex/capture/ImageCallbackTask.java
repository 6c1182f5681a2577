/*
 * Makes sure the applet's image server exists, then passes its URL for an empty path to the
 * JavaScript callback.
 */
package com.lorromex.capture;

class ImageCallbackTask implements Runnable {
  final CaptureApplet applet;
  final String callbackId;

  ImageCallbackTask(CaptureApplet applet, String callbackId) {
    this.applet = applet;
    this.callbackId = callbackId;
  }

  public void run() {
    // Must run first, because m_imgServer is read on the next line.
    applet.ensureImageServer();

    applet.m_jsCallBack.call(callbackId, new String[]{applet.m_imgServer.urlFor("")});
  }
}
