/*
 * Walks a directory tree, creating each matching directory straight away and adding one
 * CopyFileTask per file to the shared tasks list instead of copying during the walk. The caller
 * runs the queued tasks after the walk, when every directory they write into already exists. Each
 * task reads source, target, location and newRoot from this visitor, so those stay fixed for the
 * walk.
 */
package com.lorromex.userdata;

import com.lorromex.common.Logger3;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class CopyTreeVisitor extends SimpleFileVisitor {

    final LocationObject location;

    final Path source, target;

    final List tasks;

    final String newRoot;

    CopyTreeVisitor(LocationObject location, Path source, Path target, List tasks, String newRoot) {
        this.location = location;
        this.source = source;
        this.target = target;
        this.tasks = tasks;
        this.newRoot = newRoot;
    }

    public FileVisitResult createTargetDirectory(Path dirPath, BasicFileAttributes attributes)
            throws IOException {
        // before copying files, copy/replicate dir. hierarchy
        final Path newDir = source.resolve(target.relativize(dirPath));
        // An existing directory is left as it is, because Files.createDirectory would throw
        // FileAlreadyExistsException for it.
        if (!Files.exists(newDir)) {
            Files.createDirectory(newDir);
        }
        return FileVisitResult.CONTINUE;
    }

    public FileVisitResult queueCopy(Path filePath, BasicFileAttributes file) {
        // Files whose path ends in .tmp get no task and are only logged.
        if (filePath.toFile().getPath().endsWith(".tmp")) {
            Logger3.debug("Copying files will ignore tmp file during copy: " + filePath);
            return FileVisitResult.CONTINUE;
        }
        tasks.add(new CopyFileTask(this, filePath));
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Object filePath, BasicFileAttributes file) {
        return queueCopy((Path) filePath, file);
    }

    @Override
    public FileVisitResult preVisitDirectory(Object dirPath, BasicFileAttributes file)
            throws IOException {
        return createTargetDirectory((Path) dirPath, file);
    }
}
