/*
 * Runs when a capture finished with nothing recorded: it deletes the recorder's location object
 * and, unless Editor.isBackupRunning reports true, ends the process.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.editor.Editor;

class ExitWhenNothingRecorded implements Runnable {

    final CaptureStatusListener parent;

    ExitWhenNothingRecorded(CaptureStatusListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Logger3.info((Object) ("NOTHING RECORDED so deleting location object and exiting: " + RecorderBody.location));
        // Any Throwable from the delete is only logged, so the exit decision below still runs.
        try {
            RecorderBody.location.delete();
        } catch (Throwable t) {
            Logger3.error("Failed to delete recording.", t);
        }

        if (Editor.isBackupRunning()) {
            Logger3.info((Object) "Quick share windows is open so not exiting.");
        } else {
            System.exit(0);
        }
    }
}
