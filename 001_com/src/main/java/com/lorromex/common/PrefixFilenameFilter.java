/*
 * Accepts directory entries whose names start with the prefix; ZipUtils.zipFolderWithPrefix uses
 * it to choose which files to zip.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter implements FilenameFilter {
    final String prefix;

    PrefixFilenameFilter(String prefix) {
    this.prefix = prefix;
  }

  public boolean accept(File directory, String name) {
    return name.startsWith( prefix );
  }
}
