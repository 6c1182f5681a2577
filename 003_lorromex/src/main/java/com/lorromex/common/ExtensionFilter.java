/*
 * A filename filter for file choosers or listings. It accepts every directory, and any file whose
 * lowercased name ends with one of the given extensions.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {
  final String[] extensions;

  ExtensionFilter(String[] extensions) {
    this.extensions = extensions;
  }

  public boolean accept(File parentDir, String fileName) {
    // The full path is built so that isDirectory is checked against the real entry inside
    // parentDir.
    File file = new File(parentDir.getPath() + File.separator + fileName);
    boolean hasGoodExtension = false;
    for (String extension : this.extensions) {
      // The name is lowercased, so with ".txt" the file "Notes.TXT" is accepted.
      if (file.getName().toLowerCase().endsWith(extension)) {
        hasGoodExtension = true;
      }
    }
    return (file.isDirectory() || hasGoodExtension);
  }
}
