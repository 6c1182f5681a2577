/*
 * Sorts a copy of the given strings by ids from the callback. The ids are looked up once per
 * string into a map before sorting, so no lookup happens during comparisons.
 */
package com.lorromex.editor.body;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// helper class that sorts a list of strings
class SortedStringList {
  private List items;
  
  public SortedStringList(List list, final boolean reverse, IdSorter.ComparableService cbk) {
    // Duplicate strings share one map entry, so each distinct string's id is fetched once.
    final Map ids = new HashMap();
    for (String entry : (List<String>)list) {
      ids.put(entry, cbk.getId(entry));
    }
    items = new ArrayList(list);
    Collections.sort(items, new IdComparator(this, reverse, ids));
  }
  
  public List getItems() {
    return items;
  }
}
