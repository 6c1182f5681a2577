/*
 * Processes a captured image: copies it to the clipboard, derives a display name, wraps a new
 * Screenshot in a LocalShotInfo for the caller's reference, then resets
 * StartAppMain.screenshotInAction to none. TrayAliveExitCheck waits for that reset before letting
 * a hidden editor exit. Each step logs the time elapsed since start.
 */
package com.lorromex.editor;

import com.lorromex.common.ClipboardUtil;
import com.lorromex.common.Logger3;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.Screenshot;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;

class ScreenshotProcessor implements Runnable {

    final BufferedImage				image;
    final String					title;
    final AtomicReference/* <ShotInfo> */	resultRef;
    final StartAppMain				main;

    ScreenshotProcessor(StartAppMain main, BufferedImage image, String title, AtomicReference/* <ShotInfo> */resultRef) {
        this.main = main;
        this.image = image;
        this.title = title;
        this.resultRef = resultRef;
    }

    @Override
    public void run() {
        Logger3.info("Starting screenshot processing.");
        long start = System.currentTimeMillis();

        // copy to clipboard
        ClipboardUtil.setClipboardImage(image);
        Logger3.info("Copied screenshot.  (elapsed: " + (System.currentTimeMillis() - start) + "ms)");

        String screenshotName;
        // A null title gives the "none" text alone. Any other title gives the prefix text, a space
        // and the subtitle. The key fullscreen_shot_taken_title is swapped for the "fullscreen"
        // text, and other titles are used as given.
        if (title != null) {
            String subtitle = title;
            if (subtitle.equals("fullscreen_shot_taken_title")) {
                subtitle = Editor.getDisplayProperties().getText("screenshot.title", "fullscreen");
            }

            String prefix = Editor.getDisplayProperties().getText("screenshot.title", "prefix");

            screenshotName = prefix + " " + subtitle;
        } else {
            screenshotName = Editor.getDisplayProperties().getText("screenshot.title", "none");
        }

        // save to file
        Screenshot localShot = new Screenshot(screenshotName, image);
        Logger3.info("Saved screenshot to dir.  (elapsed: " + (System.currentTimeMillis() - start) + "ms)");

        // hand the result to the caller
        LocalShotInfo shotInfo = new LocalShotInfo(localShot);
        resultRef.set(shotInfo);
        Logger3.info("Finished screenshot processing. (total: " + (System.currentTimeMillis() - start) + "ms)");

        // This is cleared only after the result has been stored.
        StartAppMain.screenshotInAction = StartAppMain.ScreenshotInActionType.none;
        Logger3.infof("Resetting screenshot type in action to \"%s\".", StartAppMain.screenshotInAction);
    }
}
