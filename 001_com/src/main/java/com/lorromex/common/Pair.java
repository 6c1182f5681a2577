/*
 * Holds two values and returns them cast to the type parameters A and B. Values are stored as
 * Object, so setFirst and setSecond accept any type, and a mismatch shows up only as a
 * ClassCastException where a getter's result is used. first(), getA() and getFirst() are
 * interchangeable, as are their counterparts for the second value. Every setter, including
 * withFirst, changes this pair and returns it.
 */
package com.lorromex.common;

import java.io.Serializable;

public class Pair<A, B> implements Serializable
{
  private static final long serialVersionUID = 1L;
  private Object m_first;
  private Object m_second;

  public Pair(Object first, Object second)
  {
    m_first = first;
    m_second = second;
  }

  @SuppressWarnings("unchecked")
  public A getFirst()
  {
    return (A) m_first;
  }

  public Pair setFirst(Object first)
  {
    m_first = first;
    return this;
  }

  @SuppressWarnings("unchecked")
  public B getSecond()
  {
    return (B) m_second;
  }

  public Pair setSecond(Object second)
  {
    m_second = second;
    return this;
  }

  public String toString()
  {
    return "Pair{" +
            "m_first=" + m_first +
            ", m_second=" + m_second +
            '}';
  }

  @SuppressWarnings("unchecked")
  public A first()
  {
    return (A) m_first;
  }

  @SuppressWarnings("unchecked")
  public B second()
  {
    return (B) m_second;
  }

  public Pair withFirst(Object first)
  {
    return setFirst(first);
  }

  @SuppressWarnings("unchecked")
  public A getA()
  {
    return (A) m_first;
  }

  @SuppressWarnings("unchecked")
  public B getB()
  {
    return (B) m_second;
  }

  public Pair setA(A first)
  {
    return setFirst(first);
  }

  public Pair setB(B second)
  {
    return setSecond(second);
  }
}
