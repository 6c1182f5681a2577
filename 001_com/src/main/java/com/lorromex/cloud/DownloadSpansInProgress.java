/*
 * Tracks which time spans of a recording's video and audio parts are being downloaded for one
 * commit. trackPart records a part's span in the set for its type and returns a
 * SpanDownloadCallback wrapping the original request. Touching spans are merged into one on
 * insert, so each set holds separate ranges sorted by start. findFirstGap and getSpans read across
 * the video set and every audio set. All public methods lock this object, and reset swaps in new
 * empty sets for a new commit.
 */
package com.lorromex.cloud;

import java.util.Comparator;

import com.lorromex.common.AudioPeak;
import com.lorromex.common.SpanHolder;
import com.lorromex.edit.ItemsProvider;
import com.lorromex.modify.AudioType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DownloadSpansInProgress implements ItemsProvider, Serializable
{
  private static final long serialVersionUID = 1L;
  private SortedSet m_videoInProgress;
  private Map m_audioInProgress;
  private long m_commitId;
  
  /**
   * Starts with commit id -1 and empty sets until reset is called with a real commit.
   */
  public DownloadSpansInProgress(){
    this.reset(-1L);
  }

  public synchronized void reset(long commitId){
    this.m_videoInProgress = new TreeSet(new DownloadSpansInProgress.HolderComparable());
    this.m_audioInProgress = new DownloadSpansInProgress$1(this);
    this.m_commitId = commitId;
  }
  
  public synchronized long getCommitId(){
    return this.m_commitId;
  }

  public synchronized CloudRequest trackPart(CloudRequest cb)
  {
    long start = QueueVideoFileParts.getRealStartMS(cb);
    // Parts with no real start time (-1) are returned unchanged and not tracked.
    if (start == -1L) {
      return cb;
    }
    AudioPeak inf = QueueVideoFileParts.toPartInfo(cb);
    SpanHolder span = new SpanHolder(start, ((Long)inf.third()).longValue());
    // The part info provides the part type, an extension used to pick the audio set, and the value
    // used as the second bound of the span.
    SortedSet spanSet = getSpanSet((QueueVideoFileParts.PartType)inf.first(), (String)inf.second());
    if (spanSet == null) {
      return cb;
    }
    addSpan(spanSet, span);
    // The wrapping callback gets the same set and span it was added to.
    return new SpanDownloadCallback(this, cb, spanSet, span);
  }
  
  /**
   * Takes the smallest result over the video set and each audio set.
   */
  public synchronized long findFirstGap(long from, long end){
    long gap = firstGapIn(this.m_videoInProgress, from, end);
    Iterator iterator = this.m_audioInProgress.values().iterator();
    while (iterator.hasNext())
    {
      SortedSet audioSpans = (SortedSet)iterator.next();
      gap = Math.min(gap, firstGapIn(audioSpans, from, end));
    }
    return gap;
  }

  public synchronized SortedSet getSpans()
  {
    // Spans from all sets are re-added through addSpan, so a video span and an audio span that
    // touch come out as one merged span.
    SortedSet allSpans = new TreeSet(new DownloadSpansInProgress.HolderComparable());
    addAllSpans(allSpans, this.m_videoInProgress);
    Iterator iterator = this.m_audioInProgress.values().iterator();
    while (iterator.hasNext())
    {
      SortedSet audioSpans = (SortedSet)iterator.next();
      addAllSpans(allSpans, audioSpans);
    }
    return allSpans;
  }
  
  @Override
  public Set getItems(){
    return new HashSet(getSpans());
  }
  
  @SuppressWarnings("unused")
  synchronized void mergeSpan(SortedSet spans, SpanHolder removedSpan)
  {
    List remaining = null;
    Iterator iterator = spans.iterator();
    while (iterator.hasNext())
    {
      SpanHolder existing = (SpanHolder)iterator.next();
      if (removedSpan.overlaps(existing))
      {
        remaining = existing.subtract(removedSpan);
        iterator.remove();
        break;
      }
    }
    if (remaining != null) {
      spans.addAll(remaining);
    }
  }

  private synchronized void addAllSpans(SortedSet target, SortedSet source)
  {
    Iterator iterator = source.iterator();
    while (iterator.hasNext())
    {
      SpanHolder span = (SpanHolder)iterator.next();
      addSpan(target, span);
    }
  }
  
  // merges every span touching newSpan into it before adding
  private synchronized void addSpan(SortedSet spans, SpanHolder newSpan){
    Iterator iterator = spans.iterator();
    while (iterator.hasNext())
    {
      SpanHolder existing = (SpanHolder)iterator.next();
      if (existing.touches(newSpan))
      {
        // newSpan is replaced by the union each time, so later spans are tested against the widened
        // span.
        newSpan = existing.union(newSpan);
        iterator.remove();
      }
    }
    spans.add(newSpan);
  }

  private long firstGapIn(SortedSet spans, long from, long end)
  {
    Iterator i = spans.iterator();
    if (i.hasNext())
    {
      SpanHolder first = (SpanHolder)i.next();
      if (first.getStart() < from) {
        return first.getStart() - from;
      }
      return first.getStart() - from;
    }
    // An empty set returns the whole range, e.g. from 1000 and end 5000 gives 4000; otherwise the
    // first span's start minus from, e.g. a first span at 3000 gives 2000.
    return end - from;
  }

  private SortedSet getSpanSet(QueueVideoFileParts.PartType partType, String extension)
  {
    AudioType type;
    if (partType == QueueVideoFileParts.PartType.video) {
      return this.m_videoInProgress;
    }
    type = AudioType.fromExtension(extension);
    // An extension that maps to no audio type is counted as mic.
    if (type == null){type = AudioType.mic;}
    return (SortedSet)this.m_audioInProgress.get(type);
  }

    /**
     * Orders spans by start time alone, so a sorted set keeps only one span per start; it is
     * Serializable so the sets can be serialized with the enclosing object.
     */
    static class HolderComparable implements Serializable, Comparator {
      private static final long serialVersionUID = 1L;

      public int compareSpans(SpanHolder spanA, SpanHolder spanB)
      {
        return Long.compare(spanA.getStart(), spanB.getStart());
      }

      @Override
      public int compare(Object objA, Object objB)
      {
        return compareSpans((SpanHolder) objA, (SpanHolder) objB);
      }
    }
}
