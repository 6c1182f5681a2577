/*
 * Accepts names that start with the prefix followed by a dot, so prefix "log" matches "log.1" but
 * not "log1".
 */
package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

class DotPrefixFilter implements FilenameFilter {
    final TmpDir dir;
    final String prefix;

    DotPrefixFilter(TmpDir dir, String prefix) {
        this.dir = dir;
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name) {
        return name.startsWith(prefix + ".");
    }
}
