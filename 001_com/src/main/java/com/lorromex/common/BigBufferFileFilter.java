/*
 * Selects temp files whose names begin with the prefix BigBuffer gives its backing files.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

final class BigBufferFileFilter implements FilenameFilter
{
   @Override
   public boolean accept(File dir, String filename) {
      return filename.startsWith("som_bcb_");
   }
}
