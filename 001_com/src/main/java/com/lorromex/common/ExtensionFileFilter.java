/*
 * File-chooser filter that always shows directories, and shows a file only when its lower-cased
 * name ends with one of the given extensions, with the given description as its label.
 */
package com.lorromex.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter extends FileFilter {
    final String[] extensions;
    final String description;

    ExtensionFileFilter(String[] exts, String desc) {
        this.extensions = exts;
        this.description = desc;
    }

    @Override
    public boolean accept(File f) {
        boolean result = false;

        for (String s : extensions) {
            // Only the file name is lower-cased, so extensions must be passed in lower case to
            // match; an extension such as ".MP4" would never match.
            if (f.getName().toLowerCase().endsWith(s)) {
                result = true;
            }
        }

        return f.isDirectory() || result;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
