/*
 * Exporter that wraps a local file and routes it to one of three import paths on a LocationObject,
 * chosen by the file's extension. The app's own extension goes to importMediaFile, the configured
 * recording extension to importDataFile, and anything else to convertTo. getExtension and exportTo
 * apply the same tests in the same order, so the reported type name always matches the path
 * exportTo takes.
 */
package com.lorromex.editor;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.ProgressListener;
import com.lorromex.userdata.Exporter;
import com.lorromex.userdata.LocationObject;

import java.io.File;
import java.io.IOException;

final class FileImportSource implements Exporter {
    final File file;

    FileImportSource(File file) {
        this.file = file;
    }

    @Override
    public String getTypeName() {
        // Strips only the last extension: "clip.v1.mp4" gives "clip.v1", a name with no dot is
        // returned unchanged, and ".hidden" gives an empty string.
        String name = this.file.getName();
        if (name.contains(".")) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        return name;
    }

    @Override
    public String getExtension() {
        // Matching is done against the lower-cased full path, so "A.SOM" and "a.som" take the same
        // branch.
        if (this.file.getPath().toLowerCase().endsWith(AppConstants.fileExtension)) {
            return "som";
        }
        if (AppSettings.hasRecordingExtension()) {
            if (this.file.getPath().toLowerCase().endsWith(AppSettings.getRecordingExtension())) {
                return "somrec";
            }
        }
        return "videofile";
    }

    @Override
    public void exportTo(LocationObject location, ProgressListener listener) throws IOException {
        if (this.file.getPath().toLowerCase().endsWith(AppConstants.fileExtension)) {
            location.importMediaFile(this.file, listener);
        } else if (AppSettings.hasRecordingExtension() && this.file.getPath().toLowerCase().endsWith(AppSettings.getRecordingExtension())) {
            location.importDataFile(this.file, listener);
        } else {
            location.convertTo(this.file, listener);
        }
    }
}
