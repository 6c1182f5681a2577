/*
 * A visitor for Files.walkFileTree that deletes the matching files lying directly in the root
 * directory. preVisitDirectory lets the walk enter only the root and skips the subtree of every
 * other directory. visitFile deletes a file when the matcher accepts its bare name. A file that is
 * already gone is ignored, and other I/O errors propagate out of the walk.
 */
package com.lorromex.common;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Deletes the files directly inside a directory that match a matching
 * filter (subdirectories are skipped).
 */
final class MatchingFileDeleter extends SimpleFileVisitor 
  {
  final Path root;
  final PathMatcher matcher;
  
  
  MatchingFileDeleter(Path root, PathMatcher matcher)
    {
    this.root = root;
    this.matcher = matcher;
    }
  
  
  // Only the root directory itself is entered
  public FileVisitResult continueAtRoot(Path file, BasicFileAttributes attrs)
    {
    // equals compares the paths as written, so root must have the same form as the start path
    // given to the walk, or the root itself is skipped and nothing is deleted.
    return file.equals(this.root) ? FileVisitResult.CONTINUE : FileVisitResult.SKIP_SUBTREE;
    }
  
  
  public FileVisitResult deleteIfMatched(Path file, BasicFileAttributes attrs) throws IOException
    {
    // The matcher sees only the last name element, so a glob such as *.tmp needs no directory
    // part.
    if (this.matcher.matches(file.getFileName()))
      Files.deleteIfExists(file);
    
    return FileVisitResult.CONTINUE;
    }


  @Override
  public FileVisitResult visitFile(Object file, BasicFileAttributes attrs) throws IOException
    {
    return deleteIfMatched((Path)file, attrs);
    }


  @Override
  public FileVisitResult preVisitDirectory(Object file, BasicFileAttributes attrs)
    {
    return continueAtRoot((Path)file, attrs);
    }
  
  }
