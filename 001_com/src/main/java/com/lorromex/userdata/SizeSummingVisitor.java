/*
 * Adds the size of every file visited during a walk into sizes[0], a one-element array the caller
 * reads after the walk; directories add nothing of their own.
 */
package com.lorromex.userdata;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class SizeSummingVisitor extends SimpleFileVisitor {

    final LocationObject location;

    final long[] sizes;

    SizeSummingVisitor(LocationObject location, long[] sizes) {
        this.location = location;
        this.sizes = sizes;
    }

    public FileVisitResult addFileSize(Path filePath, BasicFileAttributes file) {
        sizes[0] += file.size();
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Object filePath, BasicFileAttributes file) {
        return addFileSize((Path) filePath, file);
    }
}
