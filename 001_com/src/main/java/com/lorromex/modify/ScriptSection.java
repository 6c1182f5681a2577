/*
 * Holds one block of script text and the recorded span it maps to: start, duration, trailing
 * silence, and the selection count it was recorded against. getSpan wraps the section in a
 * ScriptSectionTimes view, and hasLength and the activity checks build on that view. textAt
 * reveals the text as time passes. Transient caches hold values derived against ModSelections, and
 * applySpan or clearCache resets them.
 */
package com.lorromex.modify;

import com.lorromex.common.Pair;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueConverter;

import java.io.Serializable;

public class ScriptSection implements Serializable {

  private static final long serialVersionUID = 1L;
  private String m_text = null;
  /**
   * -1 means nothing is recorded yet; hasRecording and hasLength test for it.
   */
  long m_startTime = -1;
  int m_durationMS = 0;
  int m_selIndex = 0;
  /**
   * Silence at the end of the duration, in ms; computeSilence maps it through the selection
   * shifts.
   */
  private int m_silenceMS = 0;
  private boolean m_hasAudio;
  private boolean m_hasVideo;
  private int m_peakAudio = -1;

  transient Long startCache;
  transient Long durationCache;
  private transient Integer silenceCache;
  transient int selIndexCache, selIndexCache2;
  private transient int selectionsVersion;

  public ScriptSection(String text) {
    m_text = text;
  }

  public boolean hasAudio() {
    return m_hasAudio;
  }

  public void setHasAudio(boolean hasAudio) {
    this.m_hasAudio = hasAudio;
    if (!hasAudio) {
      m_peakAudio = -1;
    }
  }

  public boolean hasVideo() {
    return m_hasVideo;
  }

  public void setHasVideo(boolean hasVideo) {
    this.m_hasVideo = hasVideo;
  }

  public String getText() {
    return m_text;
  }

  public void setText(String text) {
    this.m_text = text;
  }

  public int getPeakAudio() {
    return m_peakAudio;
  }

  public void setPeakAudio(int peakAudio) {
    m_peakAudio = peakAudio;
  }

  public int getSelIndex() {
    return m_selIndex;
  }

  /**
   * Reuses the cache while the selection count equals the one stored with it. Otherwise both ends
   * of the trailing silence are shifted for m_selIndex and their difference is cached. For
   * example, start 1000, duration 3000 and silence 500 shift 3500 and 4000, giving 500 when no
   * shift falls between them.
   */
  public int computeSilence(ModSelections selections) {
    if (silenceCache != null && selections.selectionCount() == selectionsVersion) {
      return silenceCache;
    }
    long startShifted = selections.applyShift(m_startTime + m_durationMS - m_silenceMS, m_selIndex);
    long durationShifted = selections.applyShift(m_startTime + m_durationMS, m_selIndex);
    selectionsVersion = selections.selectionCount();
    return silenceCache = (int)(durationShifted - startShifted);
  }

  public boolean hasLength(ModSelections selections) {
    return m_startTime != -1 && getSpan(selections).getEnd() > 0;
  }

  public TimeSpan getSpan(ModSelections selections) {
    return new ScriptSectionTimes(this, selections);
  }

  /**
   * Silence is computed before the new span replaces the old one, so the previous trailing
   * silence, as shifted by the current selections, carries over.
   */
  public void setSpan(ModSelections selections, TimeSpan timeSpan) {
    applySpan(selections.selectionCount(), timeSpan, computeSilence(selections));
  }

  /**
   * Sets every stored value and primes every cache from it, so cached readers agree with the new
   * span at once; the span's end value is taken as the duration.
   */
  public void applySpan(int selIndex, TimeSpan timeSpan, int silenceMS) {
    m_selIndex = selIndex;
    m_startTime = timeSpan.getStart();
    m_durationMS = (int) timeSpan.getEnd();
    m_silenceMS = silenceMS;
    startCache = m_startTime;
    durationCache = (long) m_durationMS;
    silenceCache = silenceMS;
    selIndexCache2 = selIndexCache = selIndex;
    // Callers pass the selection count as selIndex, so this marks silenceCache as current for that
    // count.
    selectionsVersion = selIndex;
  }

  /** A section with audio and a recorded span of some length. */
  public boolean isAudible(ModSelections selections) {
    return m_hasAudio && hasLength(selections);
  }

  public boolean hasRecording(ModSelections selections) {
    return hasLength(selections);
  }

  /** A section takes part in the edit while it has a recorded span of some length. */
  public boolean isActive(ModSelections selections) {
    return hasRecording(selections);
  }

  public boolean hasRecording() {
    return m_startTime != -1;
  }

  /**
   * Starts the span with no trailing silence.
   */
  public void initSpan(ModSelections selections, TimeSpan timeSpan) {
    applySpan(selections.selectionCount(), timeSpan, 0);
  }

  public void updateSpan(ModSelections selections, TimeSpan timeSpan, int silenceMS) {
    applySpan(selections.selectionCount(), timeSpan, silenceMS);
  }

  /**
   * Only the duration cache follows; the start and silence caches keep their values.
   */
  public void setDurationMS(int durationMS) {
    m_durationMS = durationMS;
    durationCache = (long) m_durationMS;
  }

  public void clearCache() {
    startCache = null;
    durationCache = null;
    silenceCache = null;
  }

  public String textAt(ModSelections selections, long ms) {
    // With no recorded length, the whole text is returned.
    if (!hasLength(selections)) return m_text;
    // reveal text in proportion to the elapsed time, ending on a word boundary
    int i = (int)(1.f * m_text.length() / getSpan(selections).getEnd() * ms);
    while (i < m_text.length() && m_text.charAt(i) != ' ') i++;
    // For example, 100 characters over a 10000 ms span at ms 2500 gives index 25, which then
    // advances to the next space or to the end of the text; the space itself is excluded.
    return m_text.substring(0, i);
  }

  /**
   * Start and end are converted separately, with true paired with the start and false with the
   * end. The duration is then recomputed from the converted ends.
   */
  void remapTimes(ValueConverter converter) {
    long start = (Long) converter.convert(new Pair(m_startTime, true));
    long end = (Long) converter.convert(new Pair(m_startTime + m_durationMS, false));
    m_startTime = start;
    m_durationMS = (int) (end - start);
  }
}
