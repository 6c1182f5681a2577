/*
 * Starts native webcam capture for one device at a given frame rate and size, and logs the
 * settings first.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

final class WebCamStarter implements Runnable {
    final int framerate;
    final int width;
    final int height;
    final int deviceIndex;

    WebCamStarter(int framerate, int width, int height, int deviceIndex) {
        this.framerate = framerate;
        this.width = width;
        this.height = height;
        this.deviceIndex = deviceIndex;
    }

    @Override
    public void run() {
        Logger3.info("Starting native web cam stuff. (framerate:" + framerate + " size:" + width + "x" + height + ")");
        // The native call takes the device index first, followed by frame rate, width and height,
        // which is not the constructor's order.
        Native.startWebCam(deviceIndex, framerate, width, height);
    }
}
