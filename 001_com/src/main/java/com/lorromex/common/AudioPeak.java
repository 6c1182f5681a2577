package com.lorromex.common;

/**
 * Holder for three untyped values, e.g. the lines, height and width of wrapped text, or the id,
 * time and recording of a history entry.
 */
public class AudioPeak extends Pair
{
  private static final long serialVersionUID = 1L;
  private Object m_third;

  public AudioPeak(Object first, Object second, Object third)
  {
    super(first, second);
    m_third = third;
  }

  public Object getThird()
  {
    return m_third;
  }

  public AudioPeak setThird(Object third)
  {
    m_third = third;
    return this;
  }

  public String toString()
  {
    return "AudioPeak{" + getFirst() + ", " + getSecond() + ", " + m_third + '}';
  }

  public Object third()
  {
    return m_third;
  }

  /** For wrapped text: the lines. */
  public java.util.List getLines()
  {
    return (java.util.List) getFirst();
  }

  /** For wrapped text: the longest line. */
  public String getText()
  {
    return (String) getSecond();
  }

  /** For wrapped text: the width of the longest line. */
  public int getWidth()
  {
    return ((Number) m_third).intValue();
  }
}
