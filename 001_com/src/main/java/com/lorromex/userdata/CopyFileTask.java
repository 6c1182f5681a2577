/*
 * Copies one file found during a CopyTreeVisitor walk, run later as a queued Runnable.
 */
package com.lorromex.userdata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

class CopyFileTask implements Runnable {

    final Path source;

    final CopyTreeVisitor owner;

    CopyFileTask(CopyTreeVisitor owner, Path path) {
        this.owner = owner;
        this.source = path;
    }

    @Override
    public void run() {
        try {
            // The walked path, taken relative to the owner's target, is re-rooted under the
            // owner's source. That path, with the location's id suffix swapped for newRoot, names
            // the destination, while the bytes are read from the walked path itself.
            final File currentFile = owner.source.resolve(owner.target.relativize(source)).toFile();
            if(currentFile.getName().equals(LocationObject.idFileName)) return; // the id file is not copied here
            final File destFile = new File(currentFile.getPath().replace(owner.location.getIdSuffix(), owner.newRoot));
            Files.copy(source, destFile.toPath());
        } catch (IOException x) {
            throw new RuntimeException(x);
        }
    }
}
