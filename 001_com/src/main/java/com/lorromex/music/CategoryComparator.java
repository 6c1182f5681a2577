/*
 * Orders categories for the sorted category list: higher ids come first, then localized names in
 * ascending order.
 */
package com.lorromex.music;

import java.util.Comparator;

class CategoryComparator implements Comparator {
    final MusicMenuCategoryList list;

    CategoryComparator(MusicMenuCategoryList list) {
        this.list = list;
    }

    public int compareCategories(MusicCategoryInfo a, MusicCategoryInfo b) {
        // The arguments are swapped so ids sort in descending order; for example, ids 5 and 2 put
        // 5 first.
        int typeComp = b.getId().compareTo(a.getId());
        if (typeComp != 0) {
            return typeComp;
        }
        // A result of 0 here makes a TreeSet keep only the first of the two categories.
        return this.list.localizeCategory(a.getName()).compareTo(this.list.localizeCategory(b.getName()));
    }

    @Override // java.util.Comparator
    public int compare(Object first, Object second) {
        return compareCategories((MusicCategoryInfo) first, (MusicCategoryInfo) second);
    }
}
