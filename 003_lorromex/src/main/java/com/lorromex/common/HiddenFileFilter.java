package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

class HiddenFileFilter implements FilenameFilter {
    final ZoomScaleControlsHandler owner;

    HiddenFileFilter(ZoomScaleControlsHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File aDir, String aName) {
        // Names starting with a dot are rejected, following the Unix hidden-file convention.
        return !aName.startsWith(".");
    }
}
