package com.lorromex.common;

import java.io.File;

/**
 * getMessage() is null; getFile() carries the only detail.
 */
public class FileChoosing$FileChoosenIsUnwritable extends Exception {
    public FileChoosing$FileChoosenIsUnwritable(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    private File file;
}
