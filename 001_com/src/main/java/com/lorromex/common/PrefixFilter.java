/*
 * Accepts any name that starts with the prefix, with no separator needed, so prefix "tes_" matches
 * "tes_123".
 */
package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilter implements FilenameFilter {
    final TmpDir dir;
    final String prefix;

    PrefixFilter(TmpDir dir, String prefix) {
        this.dir = dir;
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }
}
