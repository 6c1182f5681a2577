package com.lorromex.cloud;

import com.lorromex.common.SpanHolder;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders spans by start only. Spans with equal starts compare equal, so a sorted set keeps just
 * one. It is Serializable so the sets holding it can be serialized.
 */
class DownloadSpansInProgress$HolderComparable implements Serializable, Comparator {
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
