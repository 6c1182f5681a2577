/*
 * Serializable time span tied to a selection index and a select-all flag. Under TimeSpan, getStart
 * gives the start and getEnd gives the length rather than an end time. For start 2000 and length
 * 500, getEnd returns 500, not 2500.
 */
package com.lorromex.modify;

import com.lorromex.common.TimeSpan;

import java.io.Serializable;

public class PublishedSpan implements TimeSpan, Serializable {

  private static final long serialVersionUID = 1L;
  long m_startMS;
  long m_lenMS;
  int m_selectionIndex;
  boolean m_selectedAll;

  public PublishedSpan(long startMS, long lenMS, int selectionIndex, boolean selectedAll) {
    m_startMS = startMS;
    m_lenMS = lenMS;
    m_selectionIndex = selectionIndex;
    m_selectedAll = selectedAll;
  }

  @Override
  public long getStart() {
    return m_startMS;
  }

  @Override
  public long getEnd() {
    return m_lenMS;
  }

  public int getSelectionIndex() {
    return m_selectionIndex;
  }

  public boolean isSelectedAll() {
    return m_selectedAll;
  }

  @Override
  public String toString() {
    return "{startMS=" + m_startMS +
         ", lenMS=" + m_lenMS +
         ", index=" + m_selectionIndex +
         ", selectedAll=" + m_selectedAll +
         '}';
  }
}
