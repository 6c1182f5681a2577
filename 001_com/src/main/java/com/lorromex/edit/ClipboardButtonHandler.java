/*
 * Handles activation of the clipboard button: it sets the started flag and passes the file fixed
 * at construction to the host's checkFile with the clipboard entry type, the given recent-list
 * directory and callback, and false for the alert flag.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.RecentListDir;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

class ClipboardButtonHandler implements ActivationListener {
    final AtomicBoolean started;
    /**
     * Captured when the handler is built, so activation uses this file and does not read the
     * clipboard again.
     */
    final File file;
    final RecentListDir dir;
    final ResultCallback callback;
    final VideoFileChooser host;

    ClipboardButtonHandler(VideoFileChooser host,
                           AtomicBoolean started,
                           File file,
                           RecentListDir dir,
                           ResultCallback callback) {
        this.host = host;
        this.started = started;
        this.file = file;
        this.dir = dir;
        this.callback = callback;
    }

    @Override
    public void onActivate(EditButton button) {
        started.set(true);

        // No alert is shown here, unlike the browse handler, so false is passed as the
        // already-shown flag.
        host.checkFile(
                this.file,
                this.dir,
                RecentListDir.Entry.Type.clipboard,
                this.callback,
                false);
    }
}
