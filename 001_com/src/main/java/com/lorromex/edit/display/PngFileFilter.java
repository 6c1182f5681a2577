/*
 * Filename filter that accepts names starting with the given prefix and ending with png. The
 * directory argument is not consulted.
 */
package com.lorromex.edit.display;

import java.io.File;
import java.io.FilenameFilter;

final class PngFileFilter implements FilenameFilter {
    final String prefix;

    PngFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File file, String name) {
        return (name.startsWith(this.prefix)) && (name.endsWith("png"));
    }
}
