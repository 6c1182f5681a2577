/*
 * Used with Files.walkFileTree, removes the start directory and everything under it. visitFile
 * deletes each file, and postVisitDirectory deletes a directory only after all of its entries have
 * been visited, so the directory is empty by then. A failing delete, or an error reported while
 * listing a directory, ends the walk with that exception.
 */
package com.lorromex.common;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Deletes a whole directory tree: each file as it is visited, and each
 * directory once its contents are gone.
 */
final class RecursiveDeleter extends SimpleFileVisitor 
  {
  public FileVisitResult deleteFile(Path file, BasicFileAttributes attrs) throws IOException
    {
    Files.delete(file);
    return FileVisitResult.CONTINUE;
    }
  
  
  public FileVisitResult deleteDirectory(Path file, IOException exc) throws IOException
    {
    // exc is set when iterating the directory failed, so the directory may still hold entries; the
    // error is rethrown instead of attempting the delete.
    if (exc == null)
      {
      Files.delete(file);
      return FileVisitResult.CONTINUE;
      }
    else
      {
      throw exc;
      }
    }


  @Override
  public FileVisitResult postVisitDirectory(Object file, IOException exc) throws IOException
    {
    return deleteDirectory((Path)file, exc);
    }


  @Override
  public FileVisitResult visitFile(Object file, BasicFileAttributes attrs) throws IOException
    {
    return deleteFile((Path)file, attrs);
    }

  }
