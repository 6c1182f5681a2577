package com.lorromex.display;

import java.util.Comparator;

/**
 * Comparator for menu entries. Sorts menu entries by title.
 */
final class EntryNameComparator implements Comparator {
    /**
     * Titles compare in String order, so case matters, and a null title throws.
     */
    public int compareEntries(MenuEntry e1, MenuEntry e2) {
        return e1.getTitle().compareTo(e2.getTitle());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((MenuEntry) o1, (MenuEntry) o2);
    }
}
