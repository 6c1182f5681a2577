/*
 * A visitor for Files.walkFileTree that moves the matching files lying directly in the root
 * directory into the target directory. preVisitDirectory enters only the root and skips every
 * subdirectory's subtree. visitFile moves a file whose bare name the matcher accepts, keeping that
 * name. I/O errors from the move propagate out of the walk.
 */
package com.lorromex.common;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Moves the files directly inside a directory that match a matching
 * filter into a target directory (subdirectories are skipped).
 */
final class MatchingFileMover extends SimpleFileVisitor 
  {
  final Path root, target;
  final PathMatcher matcher;
  
  
  MatchingFileMover(final Path root, final PathMatcher matcher, final Path target)
    {
    this.root = root;
    this.matcher = matcher;
    this.target = target;
    }
  
  
  // Only the root directory itself is entered
  public FileVisitResult continueAtRoot(final Path file, final BasicFileAttributes attrs)
    {
    // equals compares the paths as written, so root must have the same form as the start path of
    // the walk, or nothing is visited.
    return file.equals(this.root) ? FileVisitResult.CONTINUE : FileVisitResult.SKIP_SUBTREE;
    }
  
  
  public FileVisitResult moveIfMatched(final Path file, final BasicFileAttributes attrs) throws IOException
    {
    // For example root/a.log goes to target/a.log, and REPLACE_EXISTING overwrites a file of that
    // name already in the target.
    if (this.matcher.matches(file.getFileName()))
      Files.move(file, this.target.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
    
    return FileVisitResult.CONTINUE;
    }


  @Override
  public FileVisitResult visitFile(Object file, BasicFileAttributes attrs) throws IOException
    {
    return moveIfMatched((Path)file, attrs);
    }


  @Override
  public FileVisitResult preVisitDirectory(Object file, BasicFileAttributes attrs)
    {
    return continueAtRoot((Path)file, attrs);
    }

  }
