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

/**
 * Marks are kept in a TreeSet, so iteration follows Mark's natural order. findMarkBefore and
 * findMarkAfter also assume that this order is ascending startMS.
 */
public class MarkPositions implements Serializable {
    private static final long serialVersionUID = 1L;
    private Serializable m_metaInfo;
    private TreeSet<Mark> m_markPositions = new TreeSet<Mark>();
    private File m_file;
    
    /**
     * Load a MarkPositions from the specified file.  <b>NOTE:</b> You must call save to persist changes.
     * @param file The file to load from
     * @return The MarkPositions loaded
     * @throws RuntimeException if failed to load the file
     */
    public static MarkPositions load(File file)
    {
        try
        {
            // A missing file is not an error. It yields an empty set bound to that file, so the
            // first save creates the file.
            if (!file.exists())
            {
                MarkPositions result = new MarkPositions();
                result.m_file = file;
                return result;
            }
            
            FileInputStream fin = new FileInputStream(file);
            ObjectInputStream oin;
            try
            {
                oin = new ObjectInputStream(fin);
            }
            catch (IOException ex)
            {
                fin.close();
                throw ex;
            }
            try 
            {
                MarkPositions result = (MarkPositions) oin.readObject();
                // The stored m_file is replaced with the file actually read. A moved marks file
                // therefore saves back to its new location.
                result.m_file = file;
                Logger.info("Loaded: " + result.m_markPositions.size() + " marks from file: " + file);
                return result;
            }
            finally 
            {
                oin.close();
            }
        }
        catch (Exception ex) {
            // Any failure, including a bad cast or an unknown serialized class, is rethrown
            // unchecked with the file name.
            throw new RuntimeException("Failed to load marks from: " + file, ex);
        }
    }
    
    /**
     * Create a new empty MarkPositions object that has no file to save to.
     */
    public static MarkPositions create() {
        // m_file stays null, so save does nothing and deleteFile reports true.
        return new MarkPositions();
        
    }
    
    MarkPositions() {
    }
    
    /**
     * Returns this MarkPositions MetaInfo.
     * @return The MarkPositions MetaInfo.
     */
    public Serializable getMetaInfo()
    {
    	return m_metaInfo;
    }

    /**
     * Sets this MarkPositions MetaInfo.
     * @param meta The MarkPositions MetaInfo.
     */
    public void setMetaInfo(Serializable meta)
    {
        m_metaInfo = meta;
    }
    
    /** The underlying set of marks. */
    public SortedSet<Mark> getMarks() {
        // This is the live set, not a copy. Changes made through it are seen by every finder and
        // are written by save.
        return m_markPositions;
    }
    
    /**
     * Find any marks that contain the given position and returns the first one found (or null).
     * @param position The position in the movie.
     * @return The first mark the position is in.
     */
    public Mark findMarkContaining(long position) {
        for (Mark mark : m_markPositions) {
            // A zero-length mark contains every position from its start onward. A mark at 5000
            // with lenMS 0 matches both 5000 and 90000.
            if (position >= mark.startMS && ((position < mark.startMS + mark.lenMS) || mark.lenMS == 0)) {
                return mark;
            }
        }
        return null;
    }
    
    /**
     * Find any marks that contain the given position and returns the first one found (or null). (a zero length mark only qualifies exactly at its start)
     * @param position The position in the movie.
     * @return The first mark the position is in.
     */
    public Mark findMarkAt(long position) {
        for (Mark mark : m_markPositions) {
            // A zero-length mark at 5000 matches only position 5000. A mark at 1000 with lenMS 500
            // matches 1000 through 1499.
            if ((position >= mark.startMS && position < mark.startMS + mark.lenMS) || (position == mark.startMS && mark.lenMS == 0)) {
                return mark;
            }
        }
        return null;
    }

    /**
     * Find any mark that start at the given position and returns the first one found (or null).
     * @param position The position in the movie.
     * @return The first mark returned
     */
    public Mark findMarkStartingAt(long position) {
        for (Mark mark : m_markPositions) {
            if (mark.startMS == position) {
                return mark;
            }
        }
        return null;
    }
    
    /**
     * Find the last mark that starts at or before the given position (or null).
     * @param position The position in the movie.
     * @return The mark returned
     */
    public Mark findMarkBefore(long position) {
        Mark lastMark = null;
        for (Mark mark : m_markPositions) {
            // The loop stops at the first later start because the marks are iterated in ascending
            // start order.
            if (mark.startMS > position) {
                break;
            }
            lastMark = mark;
        }
        return lastMark;
    }
    
    /**
     * Find any mark that start after the given position and returns the first one found (or null).
     * @param position The position in the movie.
     * @return The first mark returned
     */
    public Mark findMarkAfter(long position) {
        for (Mark mark : m_markPositions) {
            if (mark.startMS > position) {
                return mark;
            }
        }
        return null;
    }
    
    /**
     * Returns the total length of the marks.
     * @return The total length of the marks.
     */
    public long getTotalLength() {
        long result = 0;
        for (Mark mark : m_markPositions) {
            // Lengths are summed as they are, so each of two overlapping marks contributes its
            // full length.
            result += mark.lenMS;
        }
        return result;
    }

    /**
     * Returns the mark that comes before the specified mark.
     * @param next The next mark
     * @return The mark that comes before next.  May be null, also if next doesn't exist in the mark set.
     */
    public Mark getPreviousMark(Mark next) {
        Mark lastMark = null;
        for (Mark mark : m_markPositions) {
            // The comparison is by identity. An equal but distinct Mark instance is not found and
            // gives null.
            if (mark == next) {
                return lastMark;
            }
            lastMark = mark;
        }
        return null;
    }

    /**
     * Returns the mark that comes after the specified mark.
     * @param prev The previous mark
     * @return The mark that comes after prev.  May be null, also if prev doesn't exist in the mark set.
     */
    public Mark getNextMark(Mark prev) {
        Mark lastMark = null;
        for (Mark mark : m_markPositions) {
            // When prev is null, the first mark is returned, because lastMark starts out null.
            if (lastMark == prev) {
                return mark;
            }
            lastMark = mark;
        }
        return null;
    }
    
    /**
     * Truncates from a millisecond marks after the specified position.
     * @param ms The whole millisecond value for the position to truncate after.
     * @return True if we found and removed/truncated the position.
     */
    public boolean truncate(long ms) {
        boolean found = false;
        // Removal is deferred because removing from the TreeSet while iterating it would throw
        // ConcurrentModificationException.
        List<Mark> toRemove = new ArrayList<Mark>();
        for (Mark existing : m_markPositions) {
            if (existing.startMS + existing.lenMS < ms || (existing.lenMS > 0 && existing.startMS + existing.lenMS == ms)) {
                // We are past this...
                continue;
            }
            
            if (ms >= existing.startMS && ms < existing.startMS + existing.lenMS) {
                Logger.info("truncate shrinking: " + existing + " new len: " + (ms - existing.startMS));
                // The mark is shortened in place to end at ms. A mark at 1000 with lenMS 3000,
                // truncated at 2500, gets lenMS 1500.
                existing.lenMS = ms - existing.startMS;
                found = true;
            }
            else { // Remove all should remove...
                Logger.info("truncate removing: " + existing);
                toRemove.add(existing);
                found = true;
            }
        }
        m_markPositions.removeAll(toRemove);
        return found;
    }
    
    /**
     * Add a mark to the set.  If the mark already exists the position and len will be replaced.
     * @param mark The mark to add.
     */
    public void addMark(Mark mark) {
        // add returns false when an equal mark is already stored. Removing and re-adding puts the
        // given instance in its place.
        if (!m_markPositions.add(mark)) {
            m_markPositions.remove(mark);
            m_markPositions.add(mark);
        }
    }

    /**
     * Remove a mark.
     * @param mark The mark to remove
     */
    public void removeMark(Mark mark) {
        if (mark == null) {
            return;
        }
        m_markPositions.remove(mark);
    }

    /** Remove all marks. */
    public void clear() {
        m_markPositions.clear();
    }
    
    
    /**
     * Merges the mark into the MarkPositions.  Existing marks overlapping it are removed and their range is
     * combined into the given mark before it is added.
     * @param mark The mark to merge.
     */
    public void mergeMark(Mark mark) {
        long markEndPosition = mark.startMS + mark.lenMS;

        // The loop iterates a copy so that existing marks can be removed from the set during the
        // loop.
        List<Mark> toRemove = new ArrayList<Mark>(m_markPositions);
        all_marks:
        for (Mark existing : toRemove) {
            long existingEndPosition = existing.startMS + existing.lenMS;
            
            // A mark lying entirely inside an existing one is not added.
            if (mark.startMS >= existing.startMS && markEndPosition <= existingEndPosition) { // existing full overlap
                // Already merged...
                return;
            }
            // Start merge, for an existing mark at 1000 with lenMS 2000 and a new mark at 2000
            // with lenMS 2000. The new mark becomes start 1000, lenMS 2000 + (4000 - 3000) = 3000.
            // It requires strict overlap, so an existing mark that ends exactly at mark.startMS is
            // left alone.
            if (mark.startMS >= existing.startMS && existingEndPosition > mark.startMS) { // merge start
                mark.startMS = existing.startMS;
                mark.lenMS =  existing.lenMS + (markEndPosition - existingEndPosition);
                m_markPositions.remove(existing);
                continue all_marks;
            }
            // End merge, for a new mark at 500 with lenMS 1000 and an existing mark at 1000 ending
            // at 3000. The new mark gets lenMS 2500. A mark that ends exactly where the existing
            // one starts is also joined.
            if (mark.startMS < existing.startMS && markEndPosition >= existing.startMS && markEndPosition <= existingEndPosition) { // merge end
                mark.lenMS = (existingEndPosition - mark.startMS);
                m_markPositions.remove(existing);
                continue all_marks;
            }
            // An existing mark lying wholly inside the new one is dropped, and the new mark keeps
            // its range.
            if (mark.startMS < existing.startMS && markEndPosition > existingEndPosition) { // merge full - potentially two into one.
                m_markPositions.remove(existing);
                continue all_marks;
            }
        }
        m_markPositions.add(mark);
    }
    
    /**
     * Removes the marks file if it exists.
     * @return True if it's been sucesfully deleted.
     */
    public boolean deleteFile() {
        // No bound file, or a file that is already absent, counts as a successful delete.
        if (m_file == null || !m_file.exists()) {
            return true;
        }
        
        return m_file.delete();
    }

    /**
     * Save the MarkPositions.
     * @throws RuntimeException if it can't be saved
     */
    public void save() {
    	// Sets from create() have no file and are never written.
    	if (m_file == null) return;
    	
        // Copying into a fresh TreeSet re-sorts marks whose fields were changed in place while
        // stored. Marks that now compare equal collapse into one.
        TreeSet<Mark> nextSet = new TreeSet<Mark>();
        for (Mark mark : m_markPositions) {
            nextSet.add(mark);
        }
        m_markPositions = nextSet;

        try {
            // The stream opens with false so an existing file is overwritten, not appended to. The
            // whole object is written, including m_file and the meta info.
            ObjectOutputStream oin = new ObjectOutputStream(new FileOutputStream(m_file, false));
            try {
                oin.writeObject(this);
            }
            finally {
                oin.close();
            }
        }
        catch (Exception ex) {
            throw new RuntimeException("Failed to save marks to: " + m_file, ex);
        }
    }

    public Mark getMarkAt(long position) {
        return findMarkContaining(position);
    }

    public Mark getMark(long position) {
        return findMarkContaining(position);
    }

    public Mark findMark(long position) {
        return findMarkContaining(position);
    }

    public Mark findAt(long position) {
        return findMarkAt(position);
    }

    public Mark markAt(long position) {
        return findMarkAt(position);
    }

    public void add(Mark mark) {
        addMark(mark);
    }

    public void append(Mark mark) {
        addMark(mark);
    }

    public void remove(Mark mark) {
        removeMark(mark);
    }

    public Mark getPrevious(Mark mark) {
        return getPreviousMark(mark);
    }

    public Mark previous(Mark mark) {
        return getPreviousMark(mark);
    }

    public Mark getNext(Mark mark) {
        return getNextMark(mark);
    }

    public SortedSet<Mark> marks() {
        return getMarks();
    }

    public Mark findMarkCovering(long position) {
        return findMarkAt(position);
    }

    public Mark findPreviousMark(long position) {
        return findMarkBefore(position);
    }

    public Mark findNextMark(long position) {
        return findMarkAfter(position);
    }

    public void clearMarks() {
        clear();
    }

    /** An empty set with no file (see create). */
    public static MarkPositions empty() {
        return create();
    }

    /** The meta info, e.g. the ZoomInfo of zoom marks. */
    public Object getInfo() {
        return getMetaInfo();
    }

    public void setZoom(Object zoomInfo) {
        setMetaInfo((Serializable) zoomInfo);
    }

    public boolean truncateAfter(long ms) {
        return truncate(ms);
    }

    public void update() {
        save();
    }

    public void commit() {
        save();
    }

    public void insertMark(Mark mark) {
        addMark(mark);
    }

    /** Saves the marks to their file and keeps them (ReplaceVideo's holds, read by its audio). */
    public void reset() {
        save();
    }

    /** The summed length of the marks (e.g. the cuts). */
    public long getLengthMS() {
        return getTotalLength();
    }

    public long getCutDuration() {
        return getTotalLength();
    }

    public long getTotalCutLength() {
        return getTotalLength();
    }

    public Mark findAfter(long position) {
        return findMarkAfter(position);
    }

    public Mark findAtOrBefore(long position) {
        return findMarkBefore(position);
    }

    public boolean hasMarksAfter(long position) {
        return findMarkAfter(position) != null;
    }

    public void addMerged(Mark mark) {
        mergeMark(mark);
    }

  /**
   * Ordering and equality use startMS unless both marks have a sort index; obj plays no part.
   */
  public static class Mark implements Serializable, Comparable
  {
    private static final long serialVersionUID = 1L;

    public long startMS;
    public long lenMS;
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

    public Mark setSortIndex(int sortIndex)
    {
      this.sortIndex = sortIndex;
      return this;
    }

    public int compareMarks(Mark o)
    {
      // The index is used only when both marks have one; mixed pairs compare by start.
      if (sortIndex != -1 && o.sortIndex != -1)
        return Integer.valueOf(sortIndex).compareTo(o.sortIndex);
      return Long.valueOf(startMS).compareTo(o.startMS);
    }

    /**
     * Follows the same rule as compareMarks so that TreeSet ordering and equals agree.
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
      // A transient int would come back as 0, so it is reset to -1 to make loaded marks sort by
      // start.
      this.sortIndex = -1;
    }

    public int compareTo(Object o)
    {
      return compareMarks((Mark) o);
    }
  }

    public SortedSet<Mark> getPositions() {
        return getMarks();
    }

    public static MarkPositions open(File file) {
        return load(file);
    }
}
