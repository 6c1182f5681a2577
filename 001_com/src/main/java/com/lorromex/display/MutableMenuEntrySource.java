package com.lorromex.display;

/**
 * A mutable menu entry data source. Allows removing, adding entries from
 * this interface.
 */
public interface MutableMenuEntrySource extends MenuEntrySource {

    /**
     * Removes the given menu entry from the menu source.
     *
     * @return true if a menu entry was removed
     */
    boolean removeEntry(MenuEntry entry);

    /**
     * Adds a new menu entry to the menu source.
     */
    void addEntry(MenuEntry entry);

    /**
     * Clears all entries from the menu source.
     */
    void clearEntries();
}
