package com.lorromex;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Frames -Creates a frame source that joins all segments together
 */
public class SegmentedCapture implements FrameSource2 {
  
  /**
   * A set of prefixes of file names whose segment lengths are kept in the cache so that they
   * don't need to be calculated each time.
   */
  private final static Set KEEP_PREFIXES = new CopyOnWriteArraySet();
  
  /**
   * Cached segment end times keyed by segment path; entries are added only for paths under a kept
   * prefix.
   */
  private final static Map lengthCache = new ConcurrentHashMap(); 
  
  private String path;
  private List segments;
  private TimedLookup source;
  private ReaderFactory segmentFactory;
  private FrameSource2 current;
  private long lastSegmentStart = -1, position = 0;
  private boolean exhausted = false;
  
  public static void addKeepPrefix(String prefix) {
    KEEP_PREFIXES.add(prefix);
  }

  public static void removeKeepPrefix(String prefix) {
    KEEP_PREFIXES.remove(prefix);
  }
  
  /**
   * Segments starting after posMs are deleted with their files and cache entry; the first one
   * reached at or before posMs is shrunk if it runs past posMs and the loop stops there, so the
   * comparator's order decides which segments are checked.
   */
  public static void truncateTo(String path, long posMs) throws IOException {
    List localFiles = CaptureTmpDir.storeFor(path).listByPrefix(path + ".ao-");
    SortedSet offsets = new TreeSet(new SegmentOffsetComparator());
    for (String localFile: (List<String>)localFiles) {
      String[] parts = localFile.split(".ao-");
      if (parts.length>1) {
        long offset = Long.valueOf(parts[1]);
        offsets.add(offset);
        Log.info("truncate found: " + offset + " - " + localFile);
      }
    }
    for (long offset: (SortedSet<Long>)offsets) {
      String segmentPath = path + ".ao-" + offset;
      if (offset > posMs) {
        Log.info("truncate removing: " + offset + " - " + segmentPath);        
        FrameFileWriter.deleteFiles(segmentPath);
        MouseEventWriter.deleteFiles(segmentPath);
        com.lorromex.common.PropertyStore.delete(segmentPath);
        lengthCache.remove(segmentPath);
      } else {
        // This equals the segment's last mouse timestamp, its end time on the shared timeline.
        long len = offset + (SegmentedCapture.fileLength(segmentPath) - offset);
        if (len > posMs) {
          // Truncate the screen and mouse files
          Log.info("truncate shrinking: " + offset + " - " + segmentPath);
          FrameFileReader.truncateAfter(segmentPath, posMs);
          MouseCapture.truncateTo(segmentPath, posMs);
          lengthCache.remove(segmentPath);
        }
        break; // End now since we hit the beginning of the section to be truncated        
      }
    }
  }
  
  /**
   * Clears the whole length cache, not only entries for this path.
   */
  public static void deleteAll(String path) {
    // Clear all cache:
    lengthCache.clear();
    List segments = SegmentedCapture.listSegments(path);
    for (SegmentSpan t: (List<SegmentSpan>)segments) {
      FrameFileWriter.deleteFiles(path + ".ao-" + t.start);
      MouseEventWriter.deleteFiles(path + ".ao-" + t.start);
      com.lorromex.common.PropertyStore.delete(path + ".ao-" + t.start);
      lengthCache.remove(path + ".ao-" + t.start);
    }    
  }
  
  /**
   * Returns the total length of all segments.
   */
  public static long totalLength(String path) {
    long total = 0;
    List<SegmentSpan> segments = SegmentedCapture.listSegments(path);
    for (SegmentSpan t: segments) {
      total += t.length;
    }
    return total;
  }
  
  /**
   * Returns the given position less the lengths of the segments that start at or before it.
   */
  public static long remainingAfter(String path, long s) {
    // Example: segments (start 1000, length 500) and (3000, 200) with s 4000 give 4000-500-200 =
    // 3300.
    long total = s;
    List<SegmentSpan> segments = SegmentedCapture.listSegments(path);
    for (SegmentSpan t: segments) {
      if (t.start > s)
        break;
      total -= t.length;
    }
    return total;
  }
  
  /**
   * Gives the offset that corresponds to the given segmented position including any gaps.
   */
  public static long paddedOffset(String path, long s) {
    // g is the length of earlier segments. Example: segments (1000, 500) and (3000, 200) with s
    // 2000 give 2500, since the second starts at 2500 once the first is removed.
    long g = 0;
    long total = s;
    List<SegmentSpan> segments = SegmentedCapture.listSegments(path);
    for (SegmentSpan t: segments) {
      if (t.start - g <= s) {
        total += t.length;
      }
      g += t.length;
    }
    return total;
  }

  public static String firstSegmentPath(String path) {
    List segments = listSegments(path); 
    if (segments.isEmpty())
      return null;
    return segmentPath(path, ((SegmentSpan)segments.get(0)).start);
  }
  
  public static String segmentPath(String path, long offset) {
    return path + ".ao-" + offset;
  }

  /**
   * Files are named path.ao-<start>; length is the last mouse timestamp minus start. The list is
   * sorted by SegmentSpan's own ordering.
   */
  private static List listSegments(String path) {
    List segments = new ArrayList();
    List localFiles = CaptureTmpDir.storeFor(path).listByPrefix(path + ".ao-");
    for (String localFile: (List<String>)localFiles) {
      String[] parts = localFile.split(".ao-");
      if (parts.length>1) {
        long offset = Long.valueOf(parts[1]);
        long len = SegmentedCapture.fileLength(localFile) - offset;
        segments.add(new SegmentSpan(offset, len));
      }
    }
    Collections.sort(segments);
    return segments;
  }
  
  public SegmentedCapture(TimedLookup source, ReaderFactory segmentFactory, String path, long startTime) {
    this.path = path;
    this.segments = listSegments(path);
    this.source = source;
    this.segmentFactory = segmentFactory;
    this.position = startTime;
    current = openNextSource();
  }
  
  /**
   * The length comes from scanning the mouse file's tail, which is why kept paths cache it.
   */
  private static long fileLength(String path) {
    if (lengthCache.containsKey(path))
      return (Long)lengthCache.get(path);
    long len = MouseCapture.getLastTimestamp(path);
    if (isKept(path))
      lengthCache.put(path, len);
    return len;
  }
  
  private static boolean isKept(String path) {
    for (String p: (Set<String>)KEEP_PREFIXES) {
      if (path.startsWith(p))
        return true;
    }
    return false;
  }
  
  @Override
  public MediaFrame nextFrame() {
    if (current == null)
      return null;
    MediaFrame frame = current.nextFrame();
    if (frame != null)
      return frame;
    current.close();
    current = openNextSource();
    return nextFrame();
  }
  
  @Override
  public long getNextTime() {
    if (current == null)
      return -1;
    long next = current.getNextTime();
    if (next!=-1)
      return next;
    current.close();
    current = openNextSource();
    return getNextTime();
  }

  @Override
  public void close() {
    if (current!=null)
      current.close();
  }

  /**
   * Before a segment, plays the base source up to that segment's start; inside one, opens its
   * reader; after all of them, plays the base source to the end. position moves to where the next
   * source must start.
   */
  private FrameSource2 openNextSource() {
    if (exhausted)
      return null;
    
    long offset = 0;        

    // Loop over the segments opening the next one that is after or active at the current position:    
    for (SegmentSpan s: (List<SegmentSpan>)segments) {
      // offset sums the lengths of passed segments, so position - offset is the time in the base
      // source.
      if (position > s.start + s.length) {
        // After this segment so track offset past it
        offset += s.length;
        // try next:
        continue;
      } else if (position < s.start) {
        // Before this segment so limit at start of this segment and
        // keep current position:
        FrameSource2 start = (FrameSource2) source.valueAt(position - offset);
        // Example: after one 500 ms segment, position 2000 reads the base source at 1500, wrapped
        // with offset 500.
        TimeLimitedFrameSource limited = new TimeLimitedFrameSource(new OffsetFrameSource(start, offset), s.start);
        
        // Note we don't save any track offset since we haven't played the next one yet!
        position = s.start;
        return limited;
      } else {
        // We may return this one
        if (s.start != lastSegmentStart && 
            s.start <= position && position < s.start+s.length) {
          
          // Open local capture at original time:
          lastSegmentStart = s.start;          
          FrameSource2 reader = segmentFactory.openReader(path + ".ao-" + s.start, position);
          position = s.start + s.length;
          return reader;            
        }
        offset += s.length;
      }
    }    
    // After the last segment the base source runs unlimited, so no further source is opened.
    exhausted = true;
    FrameSource2 start = (FrameSource2) source.valueAt(position - offset);
    return new OffsetFrameSource(start, offset);

  }
}
