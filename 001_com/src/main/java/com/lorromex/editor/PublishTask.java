/*
 * Background job that uploads one local screenshot. doInBackground calls upload, which signals
 * onStarted, builds the upload parameters from the chosen visibility and passes a
 * PublishProgressListener to ScreencastUploader. Later progress and results come back through the
 * same StatusListener. Anything thrown while starting the upload is logged and turned into an
 * error page through onMessage.
 */
package com.lorromex.editor;

import com.lorromex.ScreencastUploader;
import com.lorromex.common.BackgroundTask;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.editor.gui.PublishPanel.Visibility;
import com.lorromex.tray.information.LocalShotInfo;

import java.awt.image.BufferedImage;
import java.util.Map;

final class PublishTask extends BackgroundTask {

    final StatusListener			callbacks;
    final LocalShotInfo	screenshot;
    final Visibility		visibility;
    final String					target;

    PublishTask(StatusListener callbacks, LocalShotInfo screenshot, Visibility visibility, String target) {
        super();
        this.callbacks = callbacks;
        this.screenshot = screenshot;
        this.visibility = visibility;
        this.target = target;
    }

    public Void upload() {
        callbacks.onStarted();
        BufferedImage image = screenshot.getImage();
        String session = SomSession.getSession();
        // Only Public gives 1; Authenticated and every other value give 0.
        int makePublic = (visibility == Visibility.Public) ? 1 : 0;
        String simplifiedTarget = target;
        // Authenticated uploads send the fixed target "authenticated" in place of the caller's
        // target.
        if (visibility == Visibility.Authenticated) {
            simplifiedTarget = "authenticated";
        }

        try {
            // The stored duration goes up by one before each publish attempt, and that new value
            // is uploaded; for example, 3 becomes 4.
            long publishDuration = screenshot.getDuration();
            ++publishDuration;
            screenshot.setDuration(publishDuration);
            Map info = FormUtils.fromPairs(new String[] { "title", screenshot.getKey(), "visibility", visibility.getKey(), "size",
                    image.getWidth() + "x" + image.getHeight() });

            new ScreencastUploader().uploadScreenshot(session, screenshot.getKey(), makePublic, simplifiedTarget, image, publishDuration,
                                                      new PublishProgressListener(this, info, image));
        } catch (Throwable t) {
            Logger3.exception(t, "Problem encountered when trying to upload a screenshot.");
            this.callbacks.onMessage(getErrorPage());
        }

        return null;
    }

    /**
     * Chooses the no-connection page when DownloadUrl reports no connection, and the generic page
     * otherwise.
     */
    final String getErrorPage() {
        if (!DownloadUrl.isConnected()) {
            return Editor.getDisplayProperties().getText("publishError", "noInternetConnection.html");
        }
        return Editor.getDisplayProperties().getText("publishError", "generic.html");
    }

    @Override
    public void onComplete(Throwable t) {}

    @Override
    public Object doInBackground() {
        return upload();
    }
}
