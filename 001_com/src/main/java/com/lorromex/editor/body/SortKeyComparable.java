/*
 * Builds the sort key for a library item from the sort type: last-modified time, a creation-time
 * comparable, duration, or lowercased name. Any other type gets zero.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;
import com.lorromex.userdata.LocationObject;

class SortKeyComparable implements IdSorter.ComparableService {
    final Editor.SortType sortType;
    final RecordingsBody body;

    SortKeyComparable(RecordingsBody body, Editor.SortType type) {
        this.body = body;
        this.sortType = type;
    }

    public Comparable keyFor(LocationObject lo) {
        if (sortType == Editor.SortType.modifytime) {
            try {
                return Long.valueOf(lo.getLastModified());
            } catch (Exception e) {
                body.log.warn("Exception while loading last modified time for sorting! lo: " + lo);
            }
            return Long.valueOf(0);
        }
        if (sortType == Editor.SortType.createtime) {
            return new LocationComparable(lo);
        }
        if (sortType == Editor.SortType.duration) {
            return Long.valueOf(lo.getDuration());
        }
        if (sortType == Editor.SortType.name) {
            // The run of Z's passed to readName, once lowercased, sorts after most ordinary names
            // whenever it is returned.
            return lo.readName("ZZZZZZZZZZZZZZZZZZZZZZ").toLowerCase();
        }
        return Long.valueOf(0);
    }

    @Override
    public Comparable comparableFor(Object obj) {
        return keyFor((LocationObject)obj);
    }
}
