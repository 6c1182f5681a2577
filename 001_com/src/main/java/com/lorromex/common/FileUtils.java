/*
 * Static file helpers for naming (unique names, sanitizing), directory creation, a chunked channel
 * copy with progress and interrupt checks, free-space lookup, and tree operations. Deleting,
 * moving and listing trees each run Files.walkFileTree with a visitor object. Where a glob string
 * is given, it is first turned into a PathMatcher with the glob: prefix. Most tree operations come
 * in pairs: a version that throws IOException and a wrapper that logs it and carries on. The list
 * wrappers return an empty list in that case.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils {

    /**
     * Root paths such as / have an empty name, so the full path is returned instead.
     */
    public static String getNameOrPath(File file) {
        String name = file.getName();
        if (name.equals("")) {
            name = file.getPath();
        }
        return name;
    }

    /** Returns the next available unique File based on one provided. */
    public static File nextAvailableFile(File srcFile) {
        return findAvailableFile(srcFile, " (INDEX)");
    }

    /**
     * Returns srcFile itself when that path is free. Otherwise each try replaces INDEX in
     * addString with 2, 3 and so on, placing the result before the last dot of the original name.
     * report.txt thus gives report (2).txt, then report (3).txt, never report (2) (3).txt. A name
     * without a dot gets the addition at the end, and .bashrc, whose dot is at index 0, gives "
     * (2).bashrc".
     */
    public static File findAvailableFile(File srcFile, String addString) {
        File iterFile = srcFile;
        int count = 2;
        while (iterFile.exists()) {
            String dirPath = srcFile.getParent();
            String fileName = srcFile.getName();

            String addition = addString.replace("INDEX", String.valueOf(count));

            String newName = fileName + addition;
            int extIndex = fileName.lastIndexOf(".");
            if (extIndex != -1) {
                String baseName = fileName.substring(0, extIndex);
                String ext = fileName.substring(extIndex);
                newName = baseName + addition + ext;
            }
            iterFile = new File(dirPath, newName);
            count++;
        }
        return iterFile;
    }

    public static class FailedToCreateDirException extends RuntimeException {
        private String path;

        public FailedToCreateDirException(String message, String path) {
            super(message);
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }


    /**
     * mkdir creates only the last level, so a missing parent makes this throw. An existing path is
     * returned as it is, without checking that it is a directory.
     */
    public static File ensureDirectory(String containerDir) {
        File file = new File(containerDir);
        if (file.exists()) {
            return file;
        }
        if (!file.mkdir()) {
            throw new FailedToCreateDirException("Failed to create dir: " + containerDir, containerDir);
        }
        return file;
    }

    /**
     * Skips the copy when the sizes match and dest is newer. A missing dest reports length 0 and
     * time 0, so the newer check fails and it is copied.
     */
    public static void copyFile(File src, File dest, ProgressListener listener) throws IOException {
        if (src.length() == dest.length() && dest.lastModified() > src.lastModified()) {
            Logger3.debug("Not copying file since src and dest have same size and the dest was modified after the src. (dest: " + new Date(dest.lastModified()) + " src: " + new Date(src.lastModified()) + ")");
            return;
        }

        Logger3.debug("Copying src: " + src + " (" + src.length() + ") to dst: " + dest + " (" + dest.length() + ")");

        try (FileChannel source = new FileInputStream(src).getChannel();
             FileChannel destination = new FileOutputStream(dest).getChannel())
        {
            // Each transferTo call moves at most 16 MiB (16,777,216 bytes). position advances by
            // the bytes actually moved, so a short transfer simply continues from there on the
            // next pass.
            final int maxCount = 16 * 1024 * 1024;
            final long size = source.size();
            long position = 0;
            while (position < size) {
                position+= source.transferTo(position, maxCount, destination);

                // bubble the interrupt
                if (Thread.interrupted()) {
                    throw new InterruptedIOException("Interrupted while copying file: " + src + " to " + dest);
                }
                if (listener != null) {
                    // The percentage is computed in long arithmetic: a 48 MiB file reports 33
                    // after the first chunk, then 66, then 100. An empty source never enters the
                    // loop, so the division by size never sees zero.
                    listener.onProgress((int) ((position * 100L) / size));
                }
            }
        }
    }

    /**
     * Drops ? \ / * : ; < > | and double quotes, cuts to 100 characters and only then trims, so
     * the result can be shorter than 100.
     */
    public static String sanitizeFileName(String name) {
        String sanitized = name.replaceAll("[\\?\\\\\\/\\*\\:\\;\\<\\>\\|\\\"]", "");
        if (sanitized.length() > 100) {
            sanitized = sanitized.substring(0, 100);
        }

        return sanitized.trim();
    }

    /**
     * Also strips leading and trailing dots after sanitizing, e.g. " ..notes.. " becomes notes.
     */
    public static String sanitizeBaseName(String name) {
        return sanitizeFileName(name.trim()).replaceAll("^[.]+|[.]+$", "");
    }

    public static long getFreeSpaceMb(File dir) {
        if (!dir.isDirectory()) {
            // A path that is not a directory, including a missing one, is measured at its parent.
            dir = dir.getParentFile();
        }

        // getFreeSpace is looked up reflectively; -1 means the free space is unknown.
        Method freeSpaceMethod;
        try {
            freeSpaceMethod = File.class.getDeclaredMethod("getFreeSpace");
        } catch (NoSuchMethodException e) {
            Logger3.debug("No getFreeSpace method on the file class so " +
                    "returning that we can't find free disk space.");
            return -1L;
        }

        try {
            // Bytes are floored to whole mebibytes, so 5,000,000,000 bytes gives 4768; any
            // exception from the call returns -1.
            return (Long) freeSpaceMethod.invoke(dir) / 1024 / 1024;
        } catch (Exception e) {
            Logger3.error("Failed to get free space for: " + dir, e);
            return -1L;
        }
    }

    /**
     * A missing path does nothing; a failed walk is logged and rethrown as an unchecked exception.
     */
    public static void deleteDirectory(File tmpDir) {
        if (!tmpDir.exists()) return;

        try {
            Files.walkFileTree(tmpDir.toPath(), new RecursiveDeleter());
        } catch (IOException e) {
            Logger3.error("Failed to delete dir: " + tmpDir, e);
            throw new RuntimeException("Failed to delete!", e);
        }
    }

    public static void deleteRecursively(File dir) {
        deleteDirectory(dir);
    }

    public static File toFile(String path) {
        return new File(path);
    }

    public static void moveFilesByGlob(String fileRegEx, Path fromDirPath, Path toDirPath) {
        try {
            moveMatchingFiles(fileRegEx, fromDirPath, toDirPath);
        } catch (IOException e) {
            Logger3.exception(e, "Exception when trying to move files.");
        }
    }

    public static void moveMatchingFiles(String fileRegEx, Path fromDirPath, Path toDirPath) throws IOException {
        PathMatcher filter = FileSystems.getDefault().getPathMatcher("glob:" + fileRegEx);
        moveFiles(filter, fromDirPath, toDirPath);
    }

    /**
     * The destination tree is created before the walk so the visitor can move files into it.
     */
    public static void moveFiles(PathMatcher fileFilter, Path fromDirPath, Path toDirPath) throws IOException {
        FileVisitor<Path> moverVisitor = new MatchingFileMover(fromDirPath, fileFilter, toDirPath);
        Files.createDirectories(toDirPath);
        Files.walkFileTree(fromDirPath, moverVisitor);
    }

    public static void deleteFileSilently(Path toDelete) {
        try {
            Files.deleteIfExists(toDelete);
        } catch (IOException e) {
            Logger3.exception(e, "Exception when trying to delete file.");
        }
    }

    public static void deleteFilesByGlob(String fileRegEx, Path fromDirPath) {
        try {
            deleteMatchingFiles(fileRegEx, fromDirPath);
        } catch (IOException e) {
            Logger3.exception(e, "Exception when trying to delete files.");
        }
    }

    public static void deleteMatchingFiles(String fileRegEx, Path fromDirPath) throws IOException {
        PathMatcher filter = FileSystems.getDefault().getPathMatcher("glob:" + fileRegEx);
        deleteMatchingFilesIn(filter, fromDirPath);
    }

    public static void deleteFiles(PathMatcher fileFilter, Path fromDirPath) {
        try {
            deleteMatchingFilesIn(fileFilter, fromDirPath);
        } catch (IOException e) {
            Logger3.exception(e, "Exception when trying to delete files.");
        }
    }

    public static void deleteFileQuietly(Path filePath) {
        try {
            Files.deleteIfExists(filePath);
        } catch (IOException e) {
            Logger3.exception(e, "Exception when trying to delete file \"%s\".", filePath);
        }
    }

    public static void deleteMatchingFilesIn(PathMatcher fileFilter, Path fromDirPath) throws IOException {
        FileVisitor<Path> deleterVisitor = new MatchingFileDeleter(fromDirPath, fileFilter);
        Files.walkFileTree(fromDirPath, deleterVisitor);
    }

    /**
     * Returns an empty list when the search throws.
     */
    public static List listFilesByGlob(String fileRegEx, Path fromDirPath) {
        List result = new ArrayList<>();
        try {
            result = findFilesByGlob(fileRegEx, fromDirPath);
        } catch (IOException e) {
            Logger3.exception(e, "Exception when trying to list files in \"%s\" with GLOB pattern of \"%s\"",
                    fromDirPath, fileRegEx);
        }
        return result;
    }

    public static List findFilesByGlob(String fileRegEx, Path fromDirPath) throws IOException {
        PathMatcher filter = FileSystems.getDefault().getPathMatcher("glob:" + fileRegEx);
        return findFiles(filter, fromDirPath);
    }

    public static List listFiles(PathMatcher fileFilter, Path fromDirPath) {
        try {
            return findFiles(fileFilter, fromDirPath);
        } catch (IOException e) {
            Logger3.exception(e, "Exception when trying to delete files.");
            return new ArrayList(0);
        }
    }

    /**
     * The visitor collects accepted paths into result, which is returned once the walk completes.
     */
    public static List findFiles(PathMatcher fileFilter, Path fromDirPath) throws IOException {
        List<Path> result = new ArrayList<>(0);
        FileVisitor<Path> deleterVisitor = new ListingFileVisitor(fromDirPath, fileFilter, result);
        Files.walkFileTree(fromDirPath, deleterVisitor);
        return result;
    }

    /**
     * Creates all missing levels; failures are logged, not thrown.
     */
    public static void createDirectory(Path path) {
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            Logger3.exception(e, "Exception when trying to create directory \"%s\".", path);
        }
    }
}
