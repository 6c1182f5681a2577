/*
 * Deletes every screenshot whose key-s.png image in the screenshots dir has no matching
 * ScreenshotDir entry. It logs the file count before the scan and a line after it.
 * Screenshot.registerCleanup hands it to ScreenshotDir.init.
 */
package com.lorromex.tray.information;

import com.lorromex.common.FileUtils;
import com.lorromex.common.Logger3;
import com.lorromex.editor.ScreenshotDir;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

final class OrphanFileCleaner implements Runnable {

    @Override
    public void run() {
        List allInternalScreenshots = FileUtils.listFilesByGlob("*-s.png", Screenshot.screenshotDir);
        Logger3.infof("Checking internal screenshot files to make sure they are still in ScreenshotDir. (num %d)", Integer.valueOf(allInternalScreenshots.size()));
        for (Iterator i = allInternalScreenshots.iterator(); i.hasNext();) {
            Path p = (Path) i.next();
            String id = Screenshot.idFromPath(p);
            if (ScreenshotDir.exists(id)) {
                continue;
            }
            // Errors are caught per file, so one failed delete is logged and the scan goes on with
            // the next image.
            try {
                Logger3.infof("Found internal screenshot file to delete since its not in ScreenshotDir id:\"%s\" path:\"%s\"", id, p);
                Screenshot.deleteById(id);
            } catch (Exception ex) {
                Logger3.error(ex, "Failed to delete internal files for id:\"%s\" path:\"%s\"", id, p);
            }
        }
        Logger3.info("Done checking internal screenshot files");
    }

}
