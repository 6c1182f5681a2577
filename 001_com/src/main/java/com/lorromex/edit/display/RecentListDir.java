/*
 * Keeps a capped list of recent items for each list type, stored as files in that type's folder
 * under the app temp directory. The entries read from the folder are cached in memory. Writes,
 * reads and clearing synchronize on a lock object from a per-type FileLockRegistry. Each write
 * sets the cache to null, so the next read lists the folder again. Each Type lazily creates one
 * RecentListDir, which also registers a ThumbnailImageProvider under its key with ImageLoader.
 */
package com.lorromex.edit.display;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.FileLockRegistry;
import com.lorromex.common.FileUtils;
import com.lorromex.common.ImageLoader;
import com.lorromex.common.Logger2;
import com.lorromex.common.Supplier;
import com.lorromex.common.ThreadUtils;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.awt.Dimension;

public class RecentListDir
{
    private static Logger2 log = new Logger2("RECENT-LIST-DIR");


    /**
     * Creates a FileLockRegistry on first lookup; get is overridden to go through the synchronized
     * registryFor, so it never returns null.
     */
    private static final Map cachesByType = new HashMap()
    {
        public synchronized FileLockRegistry registryFor(Object type)
        {
            FileLockRegistry r = (FileLockRegistry) super.get(type);
            if (r == null)
            {
                super.put(type.toString(), r = FileLockRegistry.create());
            }

            return r;
        }


        public Object get(Object type)
        {
            return registryFor(type);
        }
    };


    static RecentListDir create(RecentListDir.Type type)
    {
        RecentListDir rl = new RecentListDir(type);

        ImageLoader.registerProvider(rl.getKey(), new ThumbnailImageProvider(type));

        return rl;
    }


    private RecentListDir.Type type;

    private File dir;

    /**
     * A cached, sorted view of the folder; null means the next read must list the folder again.
     */
    private SortedSet entries;


    public void addImageEntry
    (
        RecentListDir.Entry.Type entryType,
        String name,
        BufferedImage image
    )
    {
        // Wrapping the image in an ImageValue sends it down the same Supplier path that addEntry
        // takes.
        addEntry(entryType, name, new ImageValue(this, image));
    }


    public void addEntry(RecentListDir.Entry.Type entryType, final String name,
        final Supplier valueSupplier)
    {
        // On the event dispatch thread, this only starts a SaveEntryTask thread with the same
        // arguments and returns, so the entry is not yet saved when the call ends.
        if (EventQueue.isDispatchThread())
        {
            // keep the save off the event dispatch thread
            ThreadUtils.startThread("AddeToRecentFiles-" + entryType,
                new SaveEntryTask(this, entryType, name, valueSupplier));

            return;
        }

        synchronized (lock())
        {
            try
            {
                // The supplier's value is cast to BufferedImage; a value of any other type throws
                // and lands in the catch below.
                RecentListFileEntry.saveImage
                (
                    dir,
                    entryType,
                    name,
                    (BufferedImage) valueSupplier.get()
                );

                // Dropping the cache makes loadEntries list the folder again, so the new file is
                // counted.
                entries = null;

                // keep at most 10 entries
                if (loadEntries().size() > 10)
                {
                    RecentListFileEntry l =
                        (RecentListFileEntry) loadEntries().last();
                    l.deleteFiles();
                    loadEntries().remove(l);
                }
            }
            catch (Exception ooex)
            {
                // A failure is logged with its cause and not rethrown, so callers never see it.
                log.error("Failed to add: " + name, ooex);
            }
        }
    }


    private RecentListDir(RecentListDir.Type type)
    {
        this.type = type;
        this.dir = dirFor(type);
    }


    public File entryFile(String name, String extension)
    {
        try
        {
            // URL-encode the name to use it in a file name
            name = URLEncoder.encode(name, "UTF-8");

            return new File(dir.getPath() + File.separator + name + "."
                + extension);
        }
        catch (UnsupportedEncodingException uee)
        {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException("Shouldn't happen if we support UTF-8");
        }
    }


    public String getKey()
    {
        // This key names the thumbnail provider registered in create, e.g.
        // "resentList-overlayadd".
        return "resentList-" + type;
    }


    public boolean hasEntries()
    {
        return !loadEntries().isEmpty();
    }


    public void clear()
    {
        synchronized (lock())
        {
            FileUtils.deleteRecursively(dir);
            FileUtils.ensureDirectory(dir.getPath());
            entries = null;
        }
    }


    public Collection getEntries(int limit)
    {
        Collection all = loadEntries();
        // When the limit covers everything, the cached set itself is returned, not a copy;
        // otherwise a new list holds the first limit entries in sort order, and a limit of 0 or
        // less gives an empty list.
        if (limit >= all.size())
        {
            return all;
        }

        List result = new ArrayList();
        for (Iterator it = all.iterator(); result.size() < limit && it.hasNext();)
        {
            result.add(it.next());
        }
        return result;
    }


    private SortedSet loadEntries()
    {
        synchronized (lock())
        {
            // The folder is read only on the first call, or after a write or clear has set the
            // cache to null.
            if (entries == null)
            {
                entries = RecentListFileEntry.listEntries(this.type, this.dir);
            }

            return entries;
        }
    }


    private Object lock()
    {
        // The registry is looked up by the type's name and hands out the lock object for this
        // list's folder.
        return ((FileLockRegistry) cachesByType.get(type.name())).lockFor(dir);
    }


    static File dirFor(RecentListDir.Type type)
    {
        String dirName = AppTmpDir.getInstance().getPath()
            + File.separator + "recent-list-" + type;

        // The folder, e.g. <temp>/recent-list-overlayadd, is created if missing, so the
        // constructor always leaves the list with an existing folder.
        FileUtils.ensureDirectory(dirName);

        return new File(dirName);
    }

    public static interface Entry
    {
        String getName();
        boolean isAvailable();
        long getTimestamp();
        Entry.Type getType();
        String getPath();
        void delete();
        BufferedImage getThumbnail(Dimension size);

        public static enum Type
        {
            clipboard,
            files,
            recordings,
            stock,
        }
    }

    /**
     * The recent lists: images added as overlays and videos inserted. Each has one list, made on
     * first use.
     */
    public static enum Type
    {
        overlayadd,
        insertvideo;

        private RecentListDir list;

        /**
         * Synchronizing keeps two threads from both creating a list and registering its thumbnail
         * provider twice.
         */
        public synchronized RecentListDir getDir()
        {
            if (list == null)
            {
                list = RecentListDir.create(this);
            }
            return list;
        }

        /**
         * The entry for a file of this list: recordings by their entry type, else images for
         * overlays and files for inserted videos.
         */
        RecentListDir.Entry createEntry(File file)
        {
            if (RecentListFileEntry.parseEntryType(file) == RecentListDir.Entry.Type.recordings)
            {
                return new RecordingEntry(file);
            }
            return this == overlayadd ? (RecentListDir.Entry) new ImageFileEntry(file) : new FileSource(file);
        }
    }
}
