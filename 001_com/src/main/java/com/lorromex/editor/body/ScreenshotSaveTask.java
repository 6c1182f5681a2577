/*
 * Saves the editor canvas as a screenshot named after the current undo point's id, so id 42 gives
 * the file name "42"; nothing is saved when the canvas capture returns null.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.ScreenshotDir;

import java.awt.image.BufferedImage;

class ScreenshotSaveTask implements Runnable {

    final Edit2ShotBody body;

    ScreenshotSaveTask(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        BufferedImage image = body.captureCanvasImage();
        if (null != image) {
            String fileName = String.valueOf(body.selections.getCurrentUndoPoint().getId());

            ScreenshotDir.saveAndNotify(body.screenshotId, null, fileName, image);
        }
    }
}
