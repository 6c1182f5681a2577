package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

// Accepts file names ending in "jar".
final class JarFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith("jar");
    }
}
