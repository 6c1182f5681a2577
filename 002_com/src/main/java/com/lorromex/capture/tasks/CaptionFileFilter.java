package com.lorromex.capture.tasks;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and SubRip (.srt) caption files, the format the loader reads.
 */
class CaptionFileFilter extends FileFilter {
    final CaptionFileLoader owner;

    CaptionFileFilter(CaptionFileLoader owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".srt");
    }

    @Override
    public String getDescription() {
        return "Captions (*.srt)";
    }
}
