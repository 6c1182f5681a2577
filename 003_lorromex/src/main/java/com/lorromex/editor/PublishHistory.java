package com.lorromex.editor;

import com.lorromex.common.AppDirs;
import com.lorromex.common.DateUtils;
import com.lorromex.common.HistoryFileReader;
import com.lorromex.common.HistoryFiles;
import com.lorromex.common.HistoryWriter;
import com.lorromex.common.Logger;
import com.lorromex.common.PreferenceStore;
import com.lorromex.common.TmpDir;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class PublishHistory implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static String historyName = "publishHistory";
    /**
     * Registers the shared "publishHistory" name with the app tmp dir once, when the class is
     * loaded.
     */
    static
    {
        TmpDir.register(historyName, AppDirs.getAppTmpDir());
    }
    /**
     * @param sessionId
     * @returns true if the named session has a publish history.
     */
    public static boolean exists(String sessionId)
    {
        return PreferenceStore.exists(sessionId + ".ph");
    }

    /**
     * @param sessionId
     * @returns A publish history for the specified session. We will properly load/save the history for the session.
     */
    public static PublishHistory load(String sessionId)
    {
        PublishHistory history = new PublishHistory();
        history.m_state = new PreferenceStore(sessionId + ".ph");
        // Reads the stored set, or keeps the empty one built above, and puts that same reference
        // back under "history".
        history.m_history = (TreeSet) history.m_state.getObject("history", history.m_history);
        history.m_state.putObject("history", history.m_history);

        return history;
    }

    private static final java.util.List listeners = new java.util.concurrent.CopyOnWriteArrayList();

    /** The listener hears of every entry added to a publish history from now on. */
    public static void addListener(PublishHistoryListener listener)
    {
        listeners.add(listener);
    }

    public static void delete(String sessionId)
    {
        PreferenceStore.delete(sessionId + ".ph");
    }

    // The session histories lie beside each other in the app folder, one "<session id>.ph" store each.

    public static java.nio.file.Path getVideosPath()
    {
        return com.lorromex.common.StateStore.fileFor(com.lorromex.common.AppTmpDir.getTmpDir(), "x.ph").getAbsoluteFile().getParentFile().toPath();
    }

    private static String sessionFileSuffix()
    {
        return com.lorromex.common.StateStore.fileFor(com.lorromex.common.AppTmpDir.getTmpDir(), "x.ph").getName().substring(1);
    }

    public static java.nio.file.PathMatcher getFileMatcher()
    {
        final String suffix = sessionFileSuffix();
        return path -> path.getFileName().toString().endsWith(suffix);
    }

    public static String getIdFromPath(java.nio.file.Path path)
    {
        String name = path.getFileName().toString();
        return name.substring(0, name.length() - sessionFileSuffix().length());
    }

    public static Set getKeys() throws IOException
    {
        return HistoryFiles.getHistoryKeys(historyName);
    }

    public static HistoryFileReader openReader(long timestamp) throws IOException
    {
        return HistoryFiles.openHistoryReader(historyName, timestamp);
    }

    /**
     * Adds a entry to this publish history.
     */
    public void add(PublishHistoryEntry entry)
    {
        // Does nothing unless the session is up.
        if(SomSession.isUp() == false)
            return;
        // The set is navigated by date, so an equal entry (same id and target) with another date
        // may not be found by contains or remove. A linear scan drops it before the new entry goes
        // in.
        Iterator iter = m_history.iterator();
        while (iter.hasNext())
        {
            PublishHistoryEntry e = (PublishHistoryEntry) iter.next(); 
            if (e.equals(entry))
            {
                m_history.remove(e);
                break;
            }
        }
        m_history.add(entry);

        // Every accepted entry is also written to the shared main history, keyed by its normalized
        // date.
        updateMainHistory(entry);
        for (Object listener : listeners)
            ((PublishHistoryListener) listener).onEntry(entry);

        // m_state is only set by load; an instance built by the protected constructor is not
        // marked modified.
        if (m_state != null)
            m_state.setModified(true);
    }

    /**
     * @returns The history as a sorted set. Newer entries are first in order.
     */
    public SortedSet getHistory()
    {
        return m_history;
    }

    protected PublishHistory()
    {
    }

    /**
     * A utility that compares two entries based on their date.
     * @return 0 if the entries are equal, a negative value if d1 is newer than d2 and a positive value if d1 is older than d2
     */
    static int compareEntries(PublishHistoryEntry d1, PublishHistoryEntry d2)
    {
        // Entries with equal id and target compare as 0 whatever their dates. Otherwise the newer
        // one sorts first: if d1 is dated later than d2, the result is negative.
        if (d1.equals(d2))
            return 0;
        return d2.getDate().compareTo(d1.getDate());
    }

    /**
     * Simple helper to store history entry to main history recorder.
     */
    private static void updateMainHistory(PublishHistoryEntry entry)
    {
        // Failures are logged and swallowed so add still completes.
        try
        {
            HistoryWriter fw = HistoryFiles.openHistoryWriter(historyName);
            try
            {
                fw.write(DateUtils.normalize(entry.getDate()).getTime(), entry);
            }
            finally
            {
                fw.close();
            }
        }
        catch (Exception e)
        {
            Logger.error("Failed to update main publish history.", e);
        }        
    }

    /**
     * The comparator is Serializable so this TreeSet can be serialized with the history.
     */
    private TreeSet m_history = new TreeSet(new PublishHistoryEntryComparator());
    private PreferenceStore m_state;
}
