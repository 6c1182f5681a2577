/*
 * Accepts file names that begin with the given prefix, comparing case-sensitively; an empty prefix
 * accepts every name.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilter implements FilenameFilter {
    final String prefix;

    PrefixFilter(String  prefix) {
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }
}
