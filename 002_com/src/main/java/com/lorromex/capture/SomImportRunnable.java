/*
 * Imports a SOM file by unzipping it into the applet's temp directory under a fresh timestamp
 * prefix, and reports the outcome to m_jsCallBack under callbackId. When m_filePath is null, the
 * user picks the file in a FileDialog. A cancel, a missing file, a zero count from the unzip, an
 * interrupt or an error each sends its own status string. The prefix is registered with
 * CaptureTmpDir first, marked ignored during the unzip and unignored in finally; only an interrupt
 * deletes the files already extracted.
 */
package com.lorromex.capture;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log2;
import com.lorromex.common.ZipUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;

class SomImportRunnable implements Runnable {
    final CaptureApplet applet;
    final String callbackId;

    SomImportRunnable(CaptureApplet applet, String callbackId) {
        this.applet = applet;
        this.callbackId = callbackId;
    }

    public void run() {
        String filePath = this.applet.m_filePath;

        // Seconds since the epoch, so the prefix is a run of digits followed by a hyphen.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String prefix = timestamp + "-";

        CaptureTmpDir.registerPrefix(prefix, this.applet.m_tmpDir);
        boolean ignoring = false;
        try {
            if (filePath == null) {
                Frame frame = new Frame();
                FileDialog dialog = null;
                try {
                    // Mode 0 is FileDialog.LOAD, an open dialog, and setVisible blocks until the
                    // user chooses a file or cancels.
                    dialog = new FileDialog(frame, "Import SOM file", 0);
                    dialog.setAlwaysOnTop(true);
                    dialog.setVisible(true);
                } finally {
                    if (dialog != null) {
                        dialog.dispose();
                    }
                    frame.dispose();
                }
                // A null directory or file means the dialog was cancelled.
                if ((dialog.getDirectory() == null) || (dialog.getFile() == null)) {
                    this.applet.m_jsCallBack.call(this.callbackId, new String[]{"cancelled"});
                    return;
                }
                this.applet.m_jsCallBack.call(this.callbackId, new String[]{"starting", dialog.getDirectory(), dialog.getFile()});
                filePath = dialog.getDirectory() + dialog.getFile();
            }
            if (!new File(filePath).exists()) {
                this.applet.m_jsCallBack.call(this.callbackId, new String[]{"noexists"});
                return;
            }

            // ignoring is set before ignorePrefix, so the finally block unignores the prefix even
            // when ignorePrefix reported a failure.
            ignoring = true;
            if (!CaptureTmpDir.ignorePrefix(prefix)) {
                Log2.warn("Failed to setup ignore for prefix we're loading SOMImport with: " + prefix);
            }
            FileInputStream stream = new FileInputStream(filePath);
            try {
                int count = ZipUtil.unzipWithProgress(stream, this.applet.m_tmpDir.getDirectory().getPath(), prefix, new ProgressForwarder(this));
                if (count > 0) {
                    this.applet.m_jsCallBack.call(this.callbackId, new String[]{"done"});
                } else {
                    this.applet.m_jsCallBack.call(this.callbackId, new String[]{"notsom"});
                }
            } finally {
                stream.close();
            }
        } catch (InterruptedException e) {
            // Only an interrupt removes the partly extracted files; other failures leave them in
            // place and report "error".
            Log2.info("Interrupted while unzipping som file");
            CaptureTmpDir.deletePrefixed(prefix);
            this.applet.m_jsCallBack.call(this.callbackId, new String[]{"interrupted"});
        } catch (Exception e) {
            Log2.error("Failed to load SOM file: " + filePath, e);
            this.applet.m_jsCallBack.call(this.callbackId, new String[]{"error"});
        } finally {
            if (ignoring && !CaptureTmpDir.unignorePrefix(prefix)) {
                Log2.warn("Failed to clear ignore for prefix we're loading SOMImport with: " + prefix);
            }
        }
    }
}
