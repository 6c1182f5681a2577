package com.lorromex.editor.body;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts items by the key a service gives each of them. Keys are looked up once per item before
 * sorting; the caller's list is copied, not sorted.
 */
public class IdSorter {

    /**
     * Gives the sort key of an item. A service writes its key method in one of these forms; the
     * others pass to it.
     */
    public interface ComparableService {
        default Comparable comparableFor(Object obj) {
            return getSortKey((String) obj);
        }

        default Comparable getSortKey(String id) {
            return getSortValue(id);
        }

        default Comparable getSortValue(String id) {
            return getId(id);
        }

        default Comparable getId(String id) {
            return comparableFor(id);
        }
    }

    private final List items;

    public IdSorter(List objects, boolean descending, ComparableService service) {
        Map values = new HashMap();
        for (Object o : objects)
            values.put(o, service.comparableFor(o));
        items = new ArrayList(objects);
        Collections.sort(items, new MapValueComparator(this, descending, values));
    }

    public List getItems() {
        return items;
    }
}
