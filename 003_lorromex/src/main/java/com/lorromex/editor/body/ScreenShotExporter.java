/*
 * Renders one screen shot with its overlays and delivers it according to the request's kind. The
 * image can be copied to the clipboard, uploaded and copied as HTML or as a link, or saved to a
 * PNG file the user picks. Render and upload times, image size, overlay counts and errors are
 * recorded on an UploadProgress named shot- plus the kind. Clipboard steps are handed to the Swing
 * event thread. A kind matching none of the four renders the image and does nothing more.
 */
package com.lorromex.editor.body;

import com.lorromex.ImageFrame;
import com.lorromex.PngEncoder;
import com.lorromex.UploadProgress;
import com.lorromex.common.Logger;
import com.lorromex.editor.DialogHost;
import com.lorromex.editor.EditorManager;
import com.lorromex.modify.ModSelectedOverlayImg;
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
import java.util.List;
import java.util.Map;

class ScreenShotExporter implements Runnable {
    final ScreenShotTask request;

    ScreenShotExporter(ScreenShotTask request) {
        this.request = request;
    }

    @Override
    public void run() {
        List<Overlay> overlayList = (List<Overlay>) request.context.state.getValue(ModSelectedOverlayImg.StateValue.overlays);
        UploadProgress progress = new UploadProgress("shot-" + request.kind);
        long renderStart = System.currentTimeMillis();
        ImageFrame firstFrame = new ImageFrame(request.context.shot, 0L);
        // A playback is built over a provider that holds only the base shot at time 0, with the
        // overlay list and the drop shadow taken from the request's state. Its first frame is
        // taken as the finished image, with the overlays drawn in.
        BufferedImage targetImage = (BufferedImage) OverlayModifier.buildPlayback(new ScreenShotFrameProvider(this, firstFrame), 0L,
            overlayList, 0L, false, false,
            ((Integer) request.context.state.getValue(ModSelectedOverlayImg.StateValue.dropshadow)),
            0L, 0.3F).nextFrame().getImage();
        progress.setRenderTime(System.currentTimeMillis() - renderStart);
        progress.setSize(new Dimension(targetImage.getWidth(), targetImage.getHeight()));

        // Counts overlays per type and adds one tag per type, so two overlays of type T and one of
        // type U give the tags T-2 and U-1.
        Map<String, Integer> overlayCounts = new HashMap();
        for (Overlay overlay : overlayList) {
            String name = overlay.getType();
            if (!overlayCounts.containsKey(name)) {
                overlayCounts.put(name, 0);
            }
            overlayCounts.put(name, overlayCounts.get(name) + 1);
        }

        if (!overlayCounts.isEmpty()) {
            for (Map.Entry<String, Integer> entry : overlayCounts.entrySet()) {
                progress.addTag(entry.getKey() + "-" + entry.getValue());
            }
        }

        if (request.kind.equals("clipboard-image")) {
            EventQueue.invokeLater(new ClipboardCopyTask(this, targetImage, progress));
        } else if (request.kind.equals("clipboard-html")) {
            try {
                long t1 = System.currentTimeMillis();
                // The upload time covers only getImageId. On failure the progress is closed with
                // the error, the busy state is hidden and a message is shown; on success the
                // clipboard task receives the link.
                String shareLink = request.context.shotBody.getImageId(targetImage);
                progress.setUploadTime(System.currentTimeMillis() - t1);
                EventQueue.invokeLater(new HtmlClipboardTask(this, shareLink, progress));
            } catch (Exception ex) {
                progress.setError(ex.getMessage());
                progress.finish();
                request.context.shotBody.hideWorking();
                Logger.error("Failed to upload image for html in clipboard.", ex);
                DialogHost.showMessage("Sorry, failed to upload image.");
            }
        } else if (request.kind.equals("clipboard-link")) {
            try {
                long t1 = System.currentTimeMillis();
                String shareLink = request.context.shotBody.getImageId(targetImage);
                progress.setUploadTime(System.currentTimeMillis() - t1);
                EventQueue.invokeLater(new LinkClipboardTask(this, shareLink, progress));
            } catch (Exception ex) {
                progress.setError(ex.getMessage());
                progress.finish();
                request.context.shotBody.hideWorking();
                Logger.error("Failed to upload image for link in clipboard.", ex);
                DialogHost.showMessage("Sorry, failed to upload image.");
            }
        } else if (request.kind.equals("save")) {
            // save the image to a file chosen by the user.
            File saveFile = null;

            // ensure that we exit the busy state
            try {
                Date dateNow = new Date();
                // The suggested name is ScreenShot- plus the current time formatted as year, short
                // month name, day, unpadded hour with minutes, and AM or PM, with
                // screenShotSaveDir passed as the last argument.
                saveFile = EditorManager.chooseFile("Choose where to save screen shot image...", true,
                    "Image (PNG)", "png", String.format("ScreenShot-%s",
                        new SimpleDateFormat("yyyy-MMM-dd-hmm-a").format(dateNow)), "screenShotSaveDir");
                // Returning here still passes through the outer finally, so hideWorking runs even
                // when the user cancels.
                if (saveFile == null) {
                    // user cancelled.
                    return;
                }

                // save image to file.
                try {
                    long t1 = System.currentTimeMillis();
                    // The inner finally closes the stream whether or not encoding succeeds; an
                    // IOException from opening, writing or closing is logged and recorded on the
                    // progress.
                    FileOutputStream fileStream = new FileOutputStream(saveFile);
                    try {
                        PngEncoder encodedImage = new PngEncoder(fileStream, "png");
                        encodedImage.write(targetImage);
                        encodedImage.finish();

                        // After the write, the body shows the saved message and queues its status
                        // clear on the event thread. The progress then records success, file size
                        // and write time before onShareComplete is called.
                        request.context.shotBody.htmlView.setHtml(request.context.shotBody.buildPublishHtml("Image saved to file."));
                        EventQueue.invokeLater(request.context.shotBody.clearStatus);
                        progress.setSuccess(true);
                        progress.setFileSize(saveFile.length());
                        progress.setUploadTime(System.currentTimeMillis() - t1);
                        progress.setCached(false);
                        request.context.shotBody.onShareComplete();
                    } finally {
                        fileStream.close();
                    }
                } catch (IOException ex) {
                    Logger.error("Failed to save image to file: " + saveFile, ex);
                    progress.setError(ex.getMessage());
                    progress.finish();
                }
            } finally {
                // Runs on every path of the save branch, including cancel and I/O failure.
                request.context.shotBody.hideWorking();
            }

        }
    }
}
