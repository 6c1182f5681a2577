/*
 * Zip helpers over streams and files. Extraction reads entries with ZipInputStream and writes each
 * one through extractEntry, which creates parent folders and writes no body for directory entries.
 * unzipFiltered adds renaming or skipping through NameMapper, a check that every target stays
 * inside the destination folder, interrupt checks and progress reports. Zipping writes each file
 * as one flat entry named by an optional prefix plus the file name, and reports progress by file
 * count. Each method that opens a zip stream closes it in a finally block.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

  /**
   * Extracts only the first entry and writes it to outFilePath whatever its name; the name is not
   * checked against any folder.
   */
  public static void unzip(InputStream inputStream, String outFilePath) throws IOException {
    ZipInputStream zis = new ZipInputStream( inputStream );
    try {
      ZipEntry ze = zis.getNextEntry();
      extractEntry(ze, zis, outFilePath);
    } finally {
      zis.close();
    }
  }

  public static int unzipEntries(InputStream inputStream, String destDirPath) {
	  return unzipFiltered(inputStream, destDirPath, null, null);
  }

  /**
   * Returns the number of entries written; entries mapped to null are neither written nor counted.
   * Any failure, IOException and InterruptedException included, is rethrown unchanged through
   * sneakyThrow even though no throws clause declares it.
   */
  public static int unzipFiltered(InputStream inputStream, String destDirPath, NameMapper nameMapper, ProgressListener progressListener) {
    try {
      // Progress is bytes read so far divided by available() at the start; for example, 1500 of
      // 2000 bytes gives 75. When available() is 0, progress stays 0 until the final 100.
      int szTotal = inputStream.available();
      CountingInputStream countingIn = new CountingInputStream(inputStream);

      int extractedCount = 0;
      ZipInputStream zis = new ZipInputStream(countingIn);
      try {
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {

	  // Checked before each entry, so an interrupt stops extraction between files, never in the
	  // middle of one.
	  if (Thread.currentThread().isInterrupted()) {
	    throw new InterruptedException( "Interrupted while unzipping files." );
	  }
	
	  String fileName = nameMapper != null ? nameMapper.mapName(ze.getName()) : ze.getName();
	  // A skipped entry's data is passed over by the next getNextEntry call.
	  if (null == fileName) { continue; }

	  String filePath = destDirPath + File.separator + fileName;
	  // Rejects names such as "../x" whose target would resolve outside destDirPath, before
	  // anything is written for that entry.
	  if (!isWithinFolder(destDirPath, filePath)) {
	    throw new IOException("Zip entry is outside of the target folder: " + ze.getName());
	  }
	  extractEntry(ze, zis, filePath);
	  extractedCount++;
	
	  if (null != progressListener) {
	    if (progressListener instanceof ExtractionListener) {
	      ((ExtractionListener) progressListener).fileExtracted(filePath);
	    }
	  
	    long bytesProcessed = countingIn.getCount(); 
	    int percentageValue = szTotal > 0 ? (int)((bytesProcessed * 100)/szTotal) : 0;
	    // 100 is held back for the end, so this method reports 100 once, after every entry is
	    // done.
	    if (percentageValue != 100) {
	      progressListener.onProgress(percentageValue);
	    }
	  }	
        }
      } finally {
        zis.close();
      }

      if (null != progressListener) {
        progressListener.onProgress(100);
      }
    
      return extractedCount;
    } catch (Throwable t) {
      // sneakyThrow always throws; the throw keyword here only satisfies the compiler.
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads through every entry just to count them; throws IOException when there are none, and also
   * throws whatever ZipInputStream raises on bad data.
   */
  public static void validateZip(InputStream inputStream) throws IOException {
    ZipInputStream zis = new ZipInputStream( inputStream );
    int count=0;
    try {
      while ((zis.getNextEntry()) != null) {
        count++;
      }
    }
    finally {
      zis.close();
    }
    if (count == 0) {
      throw new IOException( "Zip doesn't look ok since there are no entries found!" );
    }
  }

  public static int zipFolder(String folderPath, String prefix, OutputStream outputStream, ProgressListener progressListener) throws IOException {
    return zipFolderWithPrefix( folderPath, prefix, outputStream, "", progressListener );
  }

  public static int zipFolderWithPrefix(String folderPath, String filenamePrefix, OutputStream outputStream, String zipEntryPathPrefix, ProgressListener progressListener) throws IOException {
    File folder = new File( folderPath );
    // list returns null when the path is not a readable folder, which the next check turns into a
    // count of 0.
    String[] fileNames = folder.list( new PrefixFilenameFilter( filenamePrefix ) );
    if (fileNames == null) {
      return 0; // Not a folder, or it could not be read.
    }

    List<File> filesToZip = new ArrayList<File>( fileNames.length );
    for (String fileName : fileNames) {
      filesToZip.add( new File( folderPath + File.separator + fileName ) );
    }

    return zipFilesWithPrefix( filesToZip, outputStream, zipEntryPathPrefix, progressListener );
  }

  public static int zipFiles(List<File> files, OutputStream outputStream) throws IOException {
    return ZipUtils.zipFilesWithPrefix( files, outputStream, "", null );
  }

  /**
   * Names each entry pathPrefix plus the file name, or the name alone when pathPrefix is null, so
   * folder structure is dropped; two files with the same name give a duplicate entry, which
   * ZipOutputStream rejects with a ZipException.
   */
  public static int zipFilesWithPrefix(List<File> files, OutputStream outputStream, String pathPrefix, ProgressListener progressListener) throws IOException {
    byte[] buffer = new byte[4096];
    int n = 0;
    ZipOutputStream zos = new ZipOutputStream( outputStream );
    try {
      for (File file : files) {
        String fileName = file.getName();
        String fileNamePath = file.getPath();
        Logger3.info("Zipping " + fileNamePath + " (size: " + new File( fileNamePath ).length() + ")");

        FileInputStream fis = new FileInputStream( fileNamePath );
        try {
          String zipEntryPath = fileName;
          if (pathPrefix != null) {
            zipEntryPath = pathPrefix + fileName;
          }
          zos.putNextEntry( new ZipEntry( zipEntryPath ) );
          int length;
          while ((length = fis.read( buffer )) != -1) {
            zos.write( buffer, 0, length );
          }
          zos.closeEntry();
        }
        finally {
          fis.close();
        }
        n++;

        if (progressListener != null) {
          // Progress is files done over the total; for example, the 3rd of 4 files gives 75, and
          // the last file always gives 100.
          progressListener.onProgress((n * 100) / files.size());
        }
      }
    }
    finally {
      zos.close();
    }

    return n;
  }

  private static void extractEntry(ZipEntry zipEntry, ZipInputStream zipInputStream, String filePath) throws IOException {
    Logger3.info("UnZipping " + filePath);

    File outFile = new File(filePath);
    // Parents are created for file and directory entries alike; a directory entry gets only its
    // parent folder created, because it returns just below.
    if (!outFile.getParentFile().exists() && !outFile.getParentFile().mkdirs()) {
      throw new RuntimeException("Failed to create folder for zip: " + outFile.getParentFile());
    }

    if (zipEntry.isDirectory()) {
      return;
    }

    // Copies only the current entry, because ZipInputStream.read returns -1 at the entry's end.
    try (FileOutputStream fos = new FileOutputStream(filePath)) {
      int i;
      byte[] buffer = new byte[512];
      while ((i = zipInputStream.read(buffer)) != -1) {
        fos.write(buffer, 0, i);
      }
    }
  }

  private static boolean isWithinFolder(String folderPath, String filePath) throws IOException {
    // Canonical paths resolve ".." and symbolic links on both sides before they are compared.
    String base = new File(folderPath + File.separator).getCanonicalPath();
    String target = new File(filePath).getCanonicalPath();
    // Appending the separator stops a sibling such as "/dest2/x" from matching the base "/dest".
    String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.equals(base) || target.startsWith(basePrefix);
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
