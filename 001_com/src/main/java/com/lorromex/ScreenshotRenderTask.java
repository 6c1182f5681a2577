/*
 * Writes a screenshot to a temp JPEG and then starts its upload, all on the thread that runs the
 * task. The file path is stored on the uploader, where the create request reads its length and the
 * ready callback deletes it.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Renders a screenshot to a temporary JPEG file and then starts its upload.
 */
class ScreenshotRenderTask implements Runnable {
    final BufferedImage image;
    final String session;
    final String title;
    final int searchable;
    final String password;
    final long duration;
    final UploadListener listener;
    final ScreencastUploader uploader;

    ScreenshotRenderTask(ScreencastUploader screencastUploader, BufferedImage image, String session, String title, int searchable, String password, long duration, UploadListener uploadListener) {
        uploader = screencastUploader;
        this.image = image;
        this.session = session;
        this.title = title;
        this.searchable = searchable;
        this.password = password;
        this.duration = duration;
        listener = uploadListener;
    }

    @Override
    public void run() {
        try {
            // The current time in the name keeps repeated uploads from reusing one file;
            // deleteOnExit removes it at JVM exit if the callback never deletes it.
            uploader.tmpScreenshotFile = com.lorromex.common.TempPaths.getFile("som_screenshot_upload_" + System.currentTimeMillis() + ".jpg");
            uploader.tmpScreenshotFile.deleteOnExit();
            com.lorromex.common.Logger3.info("Using tmp file to render screenshot upload: " + uploader.tmpScreenshotFile);
            OutputStream fos = new FileOutputStream(uploader.tmpScreenshotFile);
            Throwable throwable = null;
            try {
                //Render the screenshot as jpeg.
                JpegImageWriter jpegImageWriter = new JpegImageWriter(fos, ScreencastUploader.imageQuality, new Dimension(image.getWidth(), image.getHeight()));
                jpegImageWriter.writeCompressed(image);

                //We're done, so close the writer before moving along.
                jpegImageWriter.close();

                // Called only after the JPEG writer is closed, so the file length posted as the
                // encoded size is final.
                uploader.uploadScreenshotNow(session, title, searchable, password, image, duration, listener);
            } catch (Throwable e) {
                throwable = e;
                throw e;
            } finally {
                // If the body threw, a failure to close the stream is attached to that error as
                // suppressed rather than replacing it.
                if (fos != null) {
                    if (throwable != null) {
                        try {
                            fos.close();
                        } catch (Throwable e) {
                            throwable.addSuppressed(e);
                        }
                    } else {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            com.lorromex.common.Logger3.error("Failed while writing out screenshot image for upload.", e);
            listener.onError(e);
        }
    }
}
