/*
 * Serves as a listing filter only for its side effect of deleting leftover files that carry the
 * app's open extension.
 */
package com.lorromex.userdata;

import com.lorromex.common.AppSettings;
import com.lorromex.common.Logger3;

import java.io.File;
import java.io.FilenameFilter;

/**
 * {@link FilenameFilter} that deletes old open files while listing and always returns false.
 */
final class StaleFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File file, String name) {
        if (name.endsWith(AppSettings.getOpenExtension())) {
            // The full path is the listed directory plus the entry name; a failed delete is only
            // logged, and the filter carries on.
            final File oldFile = new File(file.getPath() + File.separator + name);
            final boolean success = oldFile.delete();
            Logger3.debug("Tried to delete old somopen file: " + oldFile + " (result: " + success + ")");
        }
        return false;
    }
}
