/*
 * Orders publish history entries by delegating to PublishHistory.compareEntries, which gives 0 for
 * equal entries and otherwise puts the newer date first. Being Serializable lets a sorted set
 * built with it be stored.
 */
package com.lorromex.editor;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator (with Serializable) to compare publish history entries.
 */
class PublishHistoryEntryComparator implements Serializable, Comparator
{
    public int compare(Object o1, Object o2)
    {
        return compareEntries((PublishHistoryEntry) o1, (PublishHistoryEntry) o2);
    }

    public int compareEntries(PublishHistoryEntry d1, PublishHistoryEntry d2)
    {
        return PublishHistory.compareEntries(d1, d2);
    }
}
