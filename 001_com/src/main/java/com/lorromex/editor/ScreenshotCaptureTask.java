/*
 * Captures a screenshot in the background, then routes the result. On failure, or when no image
 * was taken, it resets the shared screenshot-in-action state to none. Otherwise it passes a title,
 * capture type and image to StartAppMain. Every completion path dismisses the capture frame.
 * doInBackground delegates to captureInBackground, which stores the result in a field that
 * onComplete reads later.
 */
package com.lorromex.editor;

import com.lorromex.common.AppLog;
import com.lorromex.common.BackgroundTask;
import com.lorromex.tray.screenshot.CaptureResult;
import com.lorromex.tray.screenshot.ScreenshotCaptureJFrame;

import java.awt.image.BufferedImage;

class ScreenshotCaptureTask extends BackgroundTask {
    final StartAppMain startAppMain;
    final ScreenshotCaptureJFrame captureFrame;
    /**
     * Set by the background step and read in onComplete; it is left unset if the capture threw.
     */
    CaptureResult capturer;

    ScreenshotCaptureTask(StartAppMain main, ScreenshotCaptureJFrame frame) {
        this.startAppMain = main;
        this.captureFrame = frame;
    }

    public Void captureInBackground() {
        this.capturer = this.captureFrame.captureScreenshot();
        return null;
    }

    @Override
    public void onComplete(Throwable t) {
        if(null != t) {
            AppLog.error("Background processing to capture a screenshot encountered an exception (Resetting screenshot type in action).", t);
            StartAppMain.screenshotInAction = StartAppMain.ScreenshotInActionType.none;
            this.captureFrame.dismiss();
        } else {
            try {
                BufferedImage image = this.capturer.getImage();
                if(image != null) {
                    AppLog.info((Object) "User did take a screenshot.");
                    // A full-screen capture gets a fixed string as its title instead of the
                    // captured window's title.
                    String title = this.capturer.isFullScreenCaptured()?"fullscreen_shot_taken_title":this.capturer.getTitle();
                    // Selection is the default when neither the full-screen flag nor the window
                    // flag is set.
                    StartAppMain.ScreenshotCaptureType captureType = StartAppMain.ScreenshotCaptureType.selection;
                    if(this.capturer.isFullScreenCaptured()) {
                        captureType = StartAppMain.ScreenshotCaptureType.fullscreen;
                    }

                    // Window is checked last, so if both flags are set the type ends up as window.
                    if(this.capturer.isWindowCaptured()) {
                        captureType = StartAppMain.ScreenshotCaptureType.window;
                    }

                    this.startAppMain.captureAppScreenshot(title, captureType, image);
                } else {
                    AppLog.info((Object) "User chose to NOT take a screenshot (Resetting screenshot type in action).");
                    StartAppMain.screenshotInAction = StartAppMain.ScreenshotInActionType.none;
                }
            } finally {
                this.captureFrame.dismiss();
            }

        }
    }

    @Override
    public Object doInBackground() {
        return this.captureInBackground();
    }
}
