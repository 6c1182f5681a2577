package com.lorromex.display;

/**
 * Filter for a MenuEntryVisitor, used to determine which entries are
 * accepted.
 */
public interface MenuEntryFilter extends MenuEntryVisitor {
    /**
     * Determines whether the given menu entry is accepted.
     *
     * @param entry  The current menu entry
     * @return true if the menu entry is accepted
     */
    boolean accepts(MenuEntry entry);
}
