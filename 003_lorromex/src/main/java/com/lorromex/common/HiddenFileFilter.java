package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts every name that does not start with a dot; the directory and the owner play no part.
 */
class HiddenFileFilter implements FilenameFilter {
    final Object owner;

    HiddenFileFilter(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File aDir, String aName) {
        return !aName.startsWith(".");
    }
}
