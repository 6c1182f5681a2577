/*
 * Adds each PNG found during a ScreenshotLoadTask directory walk to the owner's entry maps, using
 * the id and version kept in the file's metadata.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class ScreenshotFileVisitor extends SimpleFileVisitor {
    final ScreenshotLoadTask loader;
    
    ScreenshotFileVisitor (ScreenshotLoadTask loader)
    {
        this.loader = loader;
    }

    public FileVisitResult visitEntry (Path path, BasicFileAttributes attrs)
    {
        String filePath = path.toFile().getPath();
        // Only the end of the path is checked, so any file ending in "png" is tried; a path
        // already indexed is skipped.
        if (!filePath.endsWith("png") || loader.owner.entriesByPath.containsKey(filePath))
            return FileVisitResult.CONTINUE;

        try
        {
            ScreenshotEntry entry = ScreenshotEntry.fromFile(path.toFile());
            if (entry == null)
            {
                Logger3.log("ScreenshotDir didn't find ID in PNG meta data "
                        + "so ignoring file: " + filePath);
                return FileVisitResult.CONTINUE;
            }
            // A file whose id is already indexed replaces the earlier entry for that id in
            // entries.
            loader.owner.entries.put(entry.id, entry);
            loader.owner.entriesByPath.put(entry.file.getPath(), entry);
        }
        catch (Exception e)
        {
            Logger3.logError("Failed to load file so ignoring: " + filePath, e);
        }
        // Failing files and files without metadata are skipped with a log line, and the walk
        // always continues.
        return FileVisitResult.CONTINUE;
    }

    /**
     * The walk calls this raw-typed override for each file; it hands the path to visitEntry.
     */
    public FileVisitResult visitFile (Object path, BasicFileAttributes attrs)
    {
        return visitEntry((Path)path, attrs);
    }
}
