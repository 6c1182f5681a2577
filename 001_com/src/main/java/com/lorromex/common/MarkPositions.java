/*
 * Keeps a sorted set of time marks, each with a start and length in milliseconds plus an optional
 * payload, tied to a file, and saves or loads the whole object with Java serialization. Marks sort
 * by startMS, or by sortIndex when both compared marks have one. Marks with equal startMS
 * therefore collapse into one entry unless they carry distinct sort indexes. The find methods scan
 * the set in order and return the first match, while addMark, addMerged and truncate change the
 * set. load binds the object to its file, and save writes back only when a file is bound.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class MarkPositions implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Ordered by Mark.compareTo; findPreviousMark and findNextMark rely on this order to stop early.
   */
  private TreeSet m_markPositions = new TreeSet();
  private Serializable m_metaInfo;
  /**
   * Serialized with the object, but load replaces it with the file actually read.
   */
  private File m_file;

  public static MarkPositions load(File f)
  {
    try
    {
      // A missing file yields an empty set bound to f, so a later save creates the file.
      if (!f.exists())
      {
        final MarkPositions marks = new MarkPositions();
        marks.m_file = f;
        return marks;
      }

      final FileInputStream fileStream = new FileInputStream(f);
      final ObjectInputStream stream;
      try
      {
        stream = new ObjectInputStream(fileStream);
      }
      catch (IOException e)
      {
        // The object stream was never created, so the raw file stream has to be closed here.
        fileStream.close();
        throw e;
      }

      try
      {
        MarkPositions markPositions = (MarkPositions) stream.readObject();
        markPositions.m_file = f;
        Logger3.log("Loaded: " + markPositions.m_markPositions.size() + " marks from file: " + f);

        return markPositions;
      }
      finally
      {
        stream.close();
      }
    }
    catch (Exception e)
    {
      // Every failure, including a wrong object type in the file, surfaces as an unchecked
      // exception.
      throw new RuntimeException("Failed to load marks from: " + f , e);
    }
  }

  /**
   * Has no file, so save does nothing and deleteFile returns true.
   */
  public static MarkPositions create()
  {
    return new MarkPositions();
  }

  protected MarkPositions()
  {
  }

  public Serializable getMetaInfo()
  {
    return m_metaInfo;
  }

  public void setMetaInfo(Serializable metaInfo)
  {
    m_metaInfo = metaInfo;
  }

  /**
   * Returns the live set, so changes made through it alter this object.
   */
  public SortedSet getMarks()
  {
    return m_markPositions;
  }

  public Mark findMarkAt(long ms)
  {
    for (Object markPosition : m_markPositions)
    {
      Mark mark = (Mark) markPosition;
      // A zero-length mark matches any time at or after its start; with marks (100,0) and
      // (200,50), ms 220 returns (100,0) because it comes first.
      if (ms >= mark.startMS && (ms < (mark.startMS + mark.lenMS) || mark.lenMS == 0))
        return mark;
    }

    return null;
  }

  /** Find exact mark covering the MS. */
  public Mark findMarkCovering(long ms)
  {
    for (Object markPosition : m_markPositions)
    {
      Mark mark = (Mark) markPosition;
      // The end is exclusive, so (100,50) covers 100 through 149.
      if ((ms >= mark.startMS && ms < (mark.startMS + mark.lenMS)) ||
          (ms == mark.startMS && mark.lenMS == 0)) // also can look for cursor being exactly at the cut start
        return mark;
    }

    return null;
  }

  /** Find exact mark starting at the MS. */
  public Mark findMarkStartingAt(long ms)
  {
    for (Object markPosition : m_markPositions)
    {
      Mark mark = (Mark) markPosition;
      if (mark.startMS == ms)
        return mark;
    }

    return null;
  }

  public Mark findPreviousMark(long ms)
  {
    Mark pm = null;
    for (Object markPosition : m_markPositions)
    {
      Mark mark = (Mark) markPosition;
      // With ascending startMS this returns the last mark starting at or before ms, or null if
      // every mark starts later.
      if (mark.startMS > ms)
        break;
      pm = mark;
    }

    return pm;
  }

  public Mark findNextMark(long ms)
  {
    for (Object markPosition : m_markPositions)
    {
      Mark mark = (Mark) markPosition;
      // The test is strictly greater, so a mark starting exactly at ms is not returned.
      if (mark.startMS > ms)
        return mark;
    }

    return null;
  }

  /** Calculated total lenMS, NOT latest mark - first mark. */
  public long getTotalLength()
  {
    long x = 0;
    for (Object markPosition : m_markPositions)
    {
      Mark mark = (Mark) markPosition;
      // Overlapping marks are counted twice: (0,100) and (50,100) give 200, not 150.
      x += mark.lenMS;
    }

    return x;
  }

  public Mark getPreviousMark(Mark mark)
  {
    Mark pm = null;
    for (Object m_markPosition : m_markPositions)
    {
      Mark m = (Mark) m_markPosition;
      // Matches by identity, not equals; returns null when mark is first or not in the set.
      if (m == mark)
        return pm;
      pm = m;
    }

    return null;
  }

  public Mark getNextMark(Mark mark)
  {
    Mark pm = null;
    for (Object m_markPosition : m_markPositions)
    {
      Mark m = (Mark) m_markPosition;
      // Returns the mark after the given one by identity, or null when it is last or absent; a
      // null argument yields the first mark because pm starts as null.
      if (pm == mark)
        return m;
      pm = m;
    }

    return null;
  }

  public boolean truncate(long ms)
  {
    boolean changed = false;
    List toRemove = new ArrayList();
    for (Object markPosition : m_markPositions)
    {
      Mark mark = (Mark) markPosition;
      if (mark.startMS + mark.lenMS <= ms) // mark ends before the cut so keep it as is.
        continue;

      // For example, ms 150 shrinks (100,100) to (100,50), keeps (0,100) and removes (200,50).
      if (ms >= mark.startMS && ms < (mark.startMS + mark.lenMS))
      {
        Logger3.log("truncate shrinking: " + mark + " new len: " + (ms - mark.startMS));
        mark.lenMS = ms - mark.startMS;
        changed = true;
      }
      else
      {
        Logger3.log("truncate removing: " + mark);
        // Removal waits until after the loop so the set is not changed while it is being iterated;
        // shrinking in place is fine because order depends on startMS, not length.
        toRemove.add(mark);
        changed = true;
      }
    }

    m_markPositions.removeAll(toRemove);
    return changed;
  }

  public void addMark(Mark mark)
  {
    // Marks equal by startMS or sortIndex are refused by add, so removing and adding again
    // replaces the stored object with the new one, carrying its new length and payload.
    if (!m_markPositions.add(mark)) // overwrite the value (based on start pos) if already exists
    {
      m_markPositions.remove(mark);
      m_markPositions.add(mark);
    }
  }

  public void removeMark(Mark mark)
  {
    if (mark == null) return;
    m_markPositions.remove(mark);
  }

  public void clearMarks()
  {
    m_markPositions.clear();
  }

  public void addMerged(MarkPositions.Mark mark)
  {
    final long markEnd = mark.startMS + mark.lenMS;
    // Iterates over a copy because merged marks are removed from the set inside the loop; mark
    // itself is changed in place while markEnd keeps its original end.
    for (Object positionObj : new ArrayList<Object>(m_markPositions))
    {
      final Mark markAlreadyThere = (Mark) positionObj;

      final long end = markAlreadyThere.startMS + markAlreadyThere.lenMS;

      if (mark.startMS >= markAlreadyThere.startMS && markEnd <= end)
      {
        // mark totally inside mark already there so just return
        return;
      }

      if (mark.startMS >= markAlreadyThere.startMS &&
          end > mark.startMS)
      {
        // new mark starts in the middle of the already there one so adjust start and remove one already there
        mark.startMS = markAlreadyThere.startMS;
        // Example: existing (100,100) ends at 200; new (150,100) ends at 250 and becomes
        // (100,150), still ending at 250.
        mark.lenMS = markAlreadyThere.lenMS + (markEnd - end);
        m_markPositions.remove(markAlreadyThere);
      }
      else if (mark.startMS < markAlreadyThere.startMS &&
              markEnd >= markAlreadyThere.startMS && markEnd <= end)
      {
        // new mark runs up to the start of one there and continues into it so adjust len and remove one already there
        mark.lenMS = end - mark.startMS;
        // Example: existing (200,100) ends at 300; new (100,150) ends at 250 and becomes
        // (100,200). A new mark ending exactly where an existing one starts is merged as well.
        m_markPositions.remove(markAlreadyThere);
      }
      else if (mark.startMS < markAlreadyThere.startMS &&
          markEnd > end)
      {
        // new mark totally covers one already there so remove old one
        m_markPositions.remove(markAlreadyThere);
      }

    }

    // Reached whenever the new mark is not wholly inside an existing one, whether or not anything
    // merged.
    m_markPositions.add(mark);
  }

  public static class Mark implements Serializable, Comparable
  {
    private static final long serialVersionUID = 1L;

    /**
     * Fields are public and mutable; changing startMS of a mark already in a set leaves it out of
     * order until save rebuilds the set.
     */
    public long startMS;
    public long lenMS;
    /**
     * Written out with the mark, so save fails unless it is serializable or null.
     */
    public Object obj;

    /** Used to sort among different marks so we can have marks start at same position but still be different
     * since the sorting is done by startMS for other convenience. */
    private transient int sortIndex = -1;

    public Mark(long startMS, long lenMS)
    {
      this.startMS = startMS;
      this.lenMS = lenMS;
    }

    public Mark(long startMS, long lenMS, Object obj)
    {
      this.startMS = startMS;
      this.lenMS = lenMS;
      this.obj = obj;
    }

    /**
     * Returns this for chaining; the index decides order only when both compared marks have one.
     */
    public Mark setSortIndex(int sortIndex)
    {
      this.sortIndex = sortIndex;
      return this;
    }

    public int compareMarks(Mark o)
    {
      if (sortIndex != -1 && o.sortIndex != -1)
        return Integer.valueOf(sortIndex).compareTo(o.sortIndex);
      return Long.valueOf(startMS).compareTo(o.startMS);
    }

    /**
     * Uses the same rule as compareMarks, so equality and set order agree.
     */
    public boolean equals(Object o)
    {
      if (sortIndex != -1 && ((Mark) o).sortIndex != -1)
        return ((Mark) o).sortIndex == sortIndex;
      return ((Mark) o).startMS == startMS;
    }

    public String toString()
    {
      return "Mark{" +
              "startMS=" + startMS +
              ", lenMS=" + lenMS +
              ", obj=" + obj +
              '}';
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
      in.defaultReadObject();
      // Transient fields come back as 0, not -1; without this reset every loaded mark would have
      // index 0 and compare equal to all others.
      this.sortIndex = -1;
    }

    public int compareTo(Object o)
    {
      return compareMarks((Mark) o);
    }
  }

  public boolean deleteFile()
  {
    // Nothing to delete counts as success.
    if (m_file == null || !m_file.exists()) return true;
    return m_file.delete();
  }

  public void save()
  {
    if (m_file == null) return;

    // Rebuilding the set re-sorts marks whose fields changed after they were inserted; of marks
    // that now compare equal, only the first one met is kept.
    TreeSet set = new TreeSet();
    for (Object aM_markPositions : m_markPositions)
    {
      Mark markPosition = (Mark) aM_markPositions;
      set.add(markPosition);
    }
    m_markPositions = set;

    try
    {
      ObjectOutputStream stream = null;
      File f = m_file;
      try
      {
        // Passing false truncates any existing file.
        stream = new ObjectOutputStream(new FileOutputStream(f, false));
        stream.writeObject(this);
      }
      finally
      {
        if (stream != null)
          stream.close();
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException("Failed to save marks to: " + m_file, e);
    }
  }
}
