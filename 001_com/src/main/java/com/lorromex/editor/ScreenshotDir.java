/*
 * Keeps an index of screenshot PNG files in the documents folder, and writes, renames and deletes
 * them in the background. The static methods act on the single instance that init creates, so init
 * must run first. All disk work goes through one single-thread executor, so loads, writes and
 * deletes run in the order they were submitted. pendingWrites and pendingFutures let getImage wait
 * for a queued write of the same id before it reads the file.
 */
package com.lorromex.editor;

import com.lorromex.common.FileUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.PlatformUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ScreenshotDir
{
    private static ScreenshotDir instance;

    String directory;
    /**
     * Maps a screenshot id to its entry; entriesByPath maps each entry's file path to the same
     * entry, so a directory scan can skip files it already knows.
     */
    Map entries = new HashMap();
    Map entriesByPath = new HashMap();
    /**
     * Maps an id to the latest (entry, image) pair waiting to be written. It is concurrent because
     * store fills it on the caller's thread while the executor drains it.
     */
    Map pendingWrites = new ConcurrentHashMap();
    private EditorDisplayProperties properties;
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private final static ArrayList listeners = new ArrayList();
    /**
     * Maps an id to the Future of the write queued for it; getImage takes the Future out and waits
     * on it.
     */
    final static Map pendingFutures = Collections.synchronizedMap(new HashMap());
    

    public static void init (EditorDisplayProperties props, Runnable callback)
    {
        // Screenshots go in Screenshots under Capture-Suite in the documents folder. Only the
        // parent folder is created here; the Screenshots folder is created on the first store.
        String path = PlatformUtils.getDocumentsDir()
                + File.separator
                + "Capture-Suite"
                + File.separator + "Screenshots";
        FileUtils.ensureDirectory(PlatformUtils.getDocumentsDir()
                + File.separator + "Capture-Suite");
        instance = new ScreenshotDir(props, path);
        instance.runAsync(callback);
    }
    
    public static BufferedImage getImage (String id)
    {
        ScreenshotEntry entry = (ScreenshotEntry) instance.entries.get(id);
        // Removing the future means only the first reader after a store waits. A failed or
        // interrupted wait is logged and the file is read anyway.
        Future rawFuture = (Future) pendingFutures.remove(id);
        if (null != rawFuture)
        {
            Logger3.log("Trying to get screenshot image, "
                    + "but it is still being written to disk.  Waiting for it to finish.");
            try
            {
                rawFuture.get();
            }
            catch (InterruptedException | ExecutionException e)
            {
                Logger3.logException(e,"Exception while waiting for ScreenshotDir"
                        + " to write out .png.");
            }
        }
        return entry != null ? ImageUtils.readImageFile(entry.file) : null;
    }
        
    public static File saveImage (String id, String name, BufferedImage image)
    {
        // New screenshots get version "0". The returned file is the one chosen for the entry, and
        // it may not have been written yet.
        instance.store(id, name, "0", image);
        return ((ScreenshotEntry)instance.entries.get(id)).file;
    }
    
    public static void delete (String id)
    {
        instance.scheduleDelete(id);
    }
    
    public static void saveAndNotify (String id, String name, String version, BufferedImage image)
    {
        instance.store(id, name, version, image);
        // Listeners learn the id right after the write is queued, possibly before it finishes;
        // getImage waits for the write.
        for (Iterator i = listeners.iterator(); i.hasNext(); ((ScreenshotListener)i.next()).onImageSaved(id)) { }
    }

    private ScreenshotDir(EditorDisplayProperties props, String dir)
    {
        directory = dir;
        properties = props;
    }

    private void scheduleDelete(String id)
    {
        executor.submit(new ScreenshotFileDeleter(this, id));
    }

    final void store (String id, String name, String version, BufferedImage image)
    {
        ScreenshotEntry entry = (ScreenshotEntry) entries.get(id);
        // With a name, the target file is the sanitized name plus ".png" in the directory; without
        // a name, the existing file is kept.
        File file = name != null ? new File(directory + File.separator
                + FileUtils.sanitizeFileName(name) + ".png") : null;
        if (entry == null) {
            if (name == null) {
                throw new IllegalStateException("No entry for id and no name provided!");
            }
            FileUtils.ensureDirectory(directory);
            File nextAvailableFile = FileUtils.nextAvailableFile(file);
            entry = new ScreenshotEntry(id, version, nextAvailableFile);
            entries.put(entry.id, entry);
            entriesByPath.put(entry.file.getPath(), entry);
        } else {
            // A new name renames the existing file to a free path. If the rename fails, the old
            // file stays in use and the image is still written there.
            if (name != null && !entry.file.equals(file)) {
                File nextAvailableFile = FileUtils.nextAvailableFile(file);
                if (entry.file.renameTo(nextAvailableFile))
                    entry.file = nextAvailableFile; 
                else
                    Logger3.warn("Failed to rename screenshot file: " + entry.file + " -> " + nextAvailableFile);
            }
            if (!entry.file.exists()) {
                runAsync(new ScreenshotSaveTask(this, id, name, version, image));
            }
        }
        // Each store queues a write, even for an unchanged image; a newer pair for the same id
        // replaces an older one that is still waiting.
        pendingWrites.put(id, new Pair(entry, image));
        Future writeFuture = executor.submit(new PendingImageWriter(this, id));
        pendingFutures.put(id, writeFuture);
    }

    private void runAsync (Runnable task)
    {
        executor.submit(new com.lorromex.editor.ScreenshotLoadTask(this, task));
    }

    public static boolean exists (String id)
    {
        ScreenshotEntry entry = (ScreenshotEntry) instance.entries.get(id);
        return null != entry && entry.file.exists();
    }

    public static Path getPath (String id)
    {
        ScreenshotEntry entry = (ScreenshotEntry) instance.entries.get(id);
        return null == entry ? null : entry.file.toPath();
    }

    public static String getName (String id)
    {
        ScreenshotEntry entry = (ScreenshotEntry) instance.entries.get(id);
        return null == entry ? null : entry.getNameWithoutExtension();
    }

    public static void addListener (ScreenshotListener l)
    {
        listeners.add(l);
    }
    
    public static void rename (String id, String name)
    {
        ScreenshotEntry entry = (ScreenshotEntry) instance.entries.get(id);
        if (entry == null) {
            Logger3.warn("Failing to rename id that we don't have in memory: " + id);
            return;
        }
        // Renaming goes through saveAndNotify with the current image, which is read after any
        // pending write. The file is moved and rewritten, and listeners are told; an unchanged
        // name does nothing.
        if (!entry.getNameWithoutExtension().equals(name)) {
            saveAndNotify(id, name, entry.version, getImage(id));
        }
    }
    
    /**
     * Rescans the directory on the executor after any work already queued, then runs the callback.
     */
    public static void loadAsync (Runnable callback) {
        instance.runAsync(callback);
    }
}
