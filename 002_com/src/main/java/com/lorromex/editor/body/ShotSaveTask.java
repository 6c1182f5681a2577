/*
 * Renders the screen shot with its overlays and delivers it according to the worker's path. It can
 * copy the image to the clipboard, upload it and copy rich text or a link, or save it as a PNG
 * file. A SessionInfo named after the path collects the render time, the image size, overlay
 * counts per type and the upload or write time. Clipboard delivery runs in tasks on the event
 * thread, and failures post the stats asynchronously with the error message as label. An unknown
 * path renders the image but delivers nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.ModSelectedOverlayImg;
import com.lorromex.FrameWriter;
import com.lorromex.SessionInfo;
import com.lorromex.TimedImage;
import com.lorromex.common.Log;
import com.lorromex.editor.EditorController;
import com.lorromex.modify.ModSelectedOverlayImg.StateValue;
import com.lorromex.modify.Overlay;
import com.lorromex.modify.OverlayModifier;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ShotSaveTask implements Runnable {
    ShotSaveTask(ScreenShotWorkerTask workerTask) { this.worker = workerTask; }

    public void run() {
        List overlays = (List) this.worker.owner.overlayState.getValue(ModSelectedOverlayImg.StateValue.overlays);
        SessionInfo statsListener = new SessionInfo("shot-" + this.worker.path);
        long renderStart = System.currentTimeMillis();
        // The still image is wrapped as a seekable source at time 0 and passed through the overlay
        // playback builder with the stored drop shadow value, and the first frame is the
        // composited shot.
        BufferedImage image = (BufferedImage) OverlayModifier.buildPlayback(new SeekableTimeSource(this, new TimedImage(this.worker.owner.image, 0L)), 0L, overlays, 0L, false, false, ((Integer) this.worker.owner.overlayState.getValue(ModSelectedOverlayImg.StateValue.dropshadow)).intValue(), 0L, 0.3f).nextFrame().getImage();
        statsListener.setEndTime(System.currentTimeMillis() - renderStart);
        statsListener.setSize(new Dimension(image.getWidth(), image.getHeight()));
        // Counts overlays per type, so overlays of types a, a and b give the tags a-2 and b-1.
        Map tagCache = new HashMap();
        Iterator it = overlays.iterator();
        while (it.hasNext()) {
            Overlay overlay = (Overlay) it.next();
            if (!tagCache.containsKey(overlay.getType())) tagCache.put(overlay.getType(), 0);
            tagCache.put(overlay.getType(), ((Integer) tagCache.get(overlay.getType())).intValue() + 1);
        }
        if (!tagCache.isEmpty())
            for (Iterator stats = tagCache.entrySet().iterator(); stats.hasNext(); ) {
                Map.Entry entry = (Map.Entry) stats.next();
                statsListener.addTag((String) entry.getKey() + "-" + entry.getValue());
            }

        // The clipboard-image path needs no upload, so the rendered image goes straight to the
        // event-thread task.
        if (this.worker.path.equals("clipboard-image")) {
            EventQueue.invokeLater(new ImageClipboardTask(this, image, statsListener));
        } else if (this.worker.path.equals("clipboard-html")) {
            try {
                long startTime = System.currentTimeMillis();
                // The upload time is stored as the stop time before the copy task is queued.
                String url = this.worker.owner.shotBody.getImageId(image);
                statsListener.setStopTime(System.currentTimeMillis() - startTime);
                EventQueue.invokeLater(new CopyRichTextTask(this, url, statsListener));
            } catch (Exception e) {
                statsListener.setLabel(e.getMessage());
                statsListener.postAsync();
                // On failure the copy task is never queued, so the working indicator must be
                // hidden here.
                this.worker.owner.shotBody.hideWorking();
                Log.error("Failed to upload image for html in clipboard.", e);
                EditorController.showMessageDialog("Sorry, failed to upload image.");
            }
        } else if (this.worker.path.equals("clipboard-link")) {
            try {
                long startTime = System.currentTimeMillis();
                String url = this.worker.owner.shotBody.getImageId(image);
                statsListener.setStopTime(System.currentTimeMillis() - startTime);
                EventQueue.invokeLater(new CopyLinkTask(this, url, statsListener));
            } catch (Exception e) {
                statsListener.setLabel(e.getMessage());
                statsListener.postAsync();
                this.worker.owner.shotBody.hideWorking();
                Log.error("Failed to upload image for link in clipboard.", e);
                EditorController.showMessageDialog("Sorry, failed to upload image.");
            }
        } else if (this.worker.path.equals("save")) {
            try {
                Date created = new Date();
                // The suggested file name contains the creation time, and the last argument is the
                // key passed for the save directory.
                File file = EditorController.chooseFile("Choose where to save screen shot image...", true,
                        "Image (PNG)", "png",
                        String.format("ScreenShot-%s", new SimpleDateFormat("yyyy-MMM-dd-hmm-a").format(created)),
                        "screenShotSaveDir");

                // A cancelled chooser returns null, and the outer finally still hides the working
                // indicator.
                if (file == null) return;

                try {
                    long startTime = System.currentTimeMillis();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        FrameWriter frameWriter = new FrameWriter(out, "png");
                        frameWriter.writeRawFrame(image);
                        frameWriter.close();
                        this.worker.owner.shotBody.htmlView.setHtml(this.worker.owner.shotBody.buildPublishHtml("Image saved to file."));
                        EventQueue.invokeLater(this.worker.owner.shotBody.clearStatus);
                        statsListener.setHidden(true);
                        // For a saved file, the start time slot holds the file size in bytes and
                        // the stop time holds the write duration.
                        statsListener.setStartTime(file.length());
                        statsListener.setStopTime(System.currentTimeMillis() - startTime);
                        statsListener.postEvent(false);
                        this.worker.owner.shotBody.onShareComplete();
                    } finally {
                        // The stream is closed even when writing fails, and an IOException is
                        // logged and posted but not shown to the user.
                        out.close();
                    }
                } catch (IOException e) {
                    Log.error("Failed to save image to file: " + file, e);
                    statsListener.setLabel(e.getMessage());
                    statsListener.postAsync();
                }
            } finally {
                // Hides the working indicator for every save outcome, including a cancelled
                // chooser and a write failure.
                this.worker.owner.shotBody.hideWorking();
            }
        }
    }

    final ScreenShotWorkerTask worker;
}
