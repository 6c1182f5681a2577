package com.lorromex.common;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

/**
 * Collects the files directly inside a directory whose names match a filter (subdirectories are
 * skipped), like MatchingFileDeleter.
 */
final class ListingFileVisitor extends SimpleFileVisitor<Path>
{
	final Path root;
	final PathMatcher matcher;
	final List<Path> result;

	ListingFileVisitor(Path root, PathMatcher matcher, List<Path> result)
	{
		this.root = root;
		this.matcher = matcher;
		this.result = result;
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
	{
		return dir.equals(root) ? FileVisitResult.CONTINUE : FileVisitResult.SKIP_SUBTREE;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
	{
		if (matcher.matches(file.getFileName()))
			result.add(file);
		return FileVisitResult.CONTINUE;
	}
}
