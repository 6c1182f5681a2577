/*
 * Handles activation of the browse button in the video chooser: it sets the started flag, queues a
 * choose-file alert unless one is already up, asks the host to browse for a file, and hands the
 * result to the host's checkFile with the files entry type and the caller's callback.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.editor.Alerts;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

class BrowseFileButtonHandler implements ActivationListener {
    /**
     * Flag supplied by the host; each activation sets it to true before doing anything else.
     */
    final AtomicBoolean started;
    final RecentListDir dir;
    final ResultCallback callback;
    final VideoFileChooser host;

    BrowseFileButtonHandler(VideoFileChooser host,
                            AtomicBoolean started,
                            RecentListDir dir,
                            ResultCallback callback) {
        this.host = host;
        this.started = started;
        this.dir = dir;
        this.callback = callback;
    }

    @Override
    public void onActivate(EditButton button) {
        // Read before the alert below is queued, so checkFile learns whether an alert was already
        // active when the button was pressed, not the one this handler adds.
        boolean alertShown = Alerts.isAlertActive();

        started.set(true);

        if (!alertShown) {
            Alerts.showAlertLater(
                    host.properties.getString("edit2.choosevideofile", "alert.choosefile"));
        }

        File selectedFile = null;

        // Any exception while browsing is logged and swallowed; selectedFile then stays null and
        // checkFile is still called with it.
        try {
            selectedFile = host.browseFile();
        } catch (Exception e) {
            host.logger.logException("Failed to browser for video file.", e);
        }

        host.checkFile(
                selectedFile,
                dir,
                RecentListDir.Entry.Type.files,
                callback,
                alertShown);
    }
}
