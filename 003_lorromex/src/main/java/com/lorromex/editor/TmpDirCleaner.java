package com.lorromex.editor;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Logger;
import com.lorromex.common.TmpDir;

import java.util.Iterator;

/**
 * The editor's startup cleanup: in each available location, temp files, then deleted recordings,
 * then unused files are removed. A failure in one location does not stop the others; an interrupt
 * stops after the current location.
 */
class TmpDirCleaner implements Runnable {
    public void run() {
        for (Iterator i = EditorManager.tmpDirs.values().iterator(); i.hasNext();) {
            TmpDir dir = (TmpDir) i.next();
            CaptureTmpDir fu = dir instanceof CaptureTmpDir ? (CaptureTmpDir) dir : new CaptureTmpDir(dir.getPath());
            try {
                if (!fu.isAvailable()) {
                    Logger.info("Not doing cleanup tmp dir at startup since it isn't available: " + fu);
                    continue;
                }
                Logger.info("Starting cleanup in tmpdir: " + fu);
                fu.cleanupTempFiles();
                fu.cleanupDeletedFiles();
                fu.cleanupUnusedFiles();
                Logger.info("Finished cleanup in tmpdir: " + fu);
            } catch (Exception ex) {
                Logger.error("Failed to cleanup in tmpdir: " + fu, ex);
            }
            if (Thread.interrupted()) {
                Logger.info("Editor cleanup looks interrupted so we'll exit now.");
                break;
            }
        }
        Logger.info("Editor cleanup thread exiting.");
    }
}
