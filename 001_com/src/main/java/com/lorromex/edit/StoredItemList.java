package com.lorromex.edit;

import com.lorromex.common.StateStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Stores a list of items in a state store.
 */
public abstract class StoredItemList {

    private final String storeName;
    private final String listKey;

    /**
     * Loaded from the store on first access and kept for later calls. Every element is expected to
     * be a TimeSource.
     */
    protected ArrayList items;

    protected StoredItemList(String storeName, String listKey) {
        // Only storeName must be non-null; listKey is not checked.
        Objects.requireNonNull(storeName);
        this.storeName = storeName;
        this.listKey = listKey;
    }

    public List findMatching(ObjectMatcher matcher, int maxResults) {
        List items = getItems();
        ArrayList results = new ArrayList();
        for (TimeSource item : (List<TimeSource>)items) {
            if (matcher.matches(item)) {
                results.add(item);
            }
            // Checked for a positive maxResults only, so zero or less never stops early and every
            // match is returned.
            if (maxResults > 0 && results.size() == maxResults) {
                break;
            }
        }
        return results;
    }

    public void addFirstUnique(TimeSource m) {
        List items = getItems();

        for (Iterator<TimeSource> iterator = items.iterator(); iterator.hasNext(); ) {
            TimeSource existing = iterator.next();
            // An item with the same time is always removed. shouldReplace is asked only about
            // items whose time differs.
            if (existing.getTime() == m.getTime()) {
                iterator.remove();
            } else {
                if (shouldReplace(existing, m)) {
                    iterator.remove();
                }
            }
        }

        // The newest item goes first, after all duplicates and replaced items are gone.
        items.add(0, m);
    }

    protected abstract boolean shouldReplace(TimeSource old, TimeSource newOne);

    /**
     * Writes the items in memory to the store.
     */
    public void save() {
        // Writes the whole list. If nothing was loaded yet, the list is read from the store first
        // and written back.
        saveItems();
    }

    /**
     * @param audioId ID of the item to retrieve
     * @return audio item or null if not found
     */
    public TimeSource findById(long audioId) {
        for (TimeSource t : (List<TimeSource>)getItems()) {
            // The given ID is compared against each item's time.
            if (t.getTime() == audioId) {
                return t;
            }
        }
        return null;
    }

    /**
     * @return retrieves the set of items from the store.
     */
    public List getItems() {
        if (items == null) {
            // A missing key yields a new empty list. A stored value must be an ArrayList.
            items = (ArrayList)openStore().get(listKey, (Object) new ArrayList());
        }

        return items;
    }

    /**
     * Writes a group of items to the store.
     */
    private void saveItems() {
        StateStore store = openStore();
        store.put(listKey, (Serializable) getItems());
        store.save(true);
    }

    private StateStore openStore() {
        // The store is opened by name on every call.
        return StateStore.open(storeName);
    }

}
