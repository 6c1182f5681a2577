package com.lorromex.display;

/**
 * Interface for visiting MenuEntry objects.
 */
public interface MenuEntryVisitor {
    /**
     * Visits the action for a given menu entry object and a
     * destination context.
     *
     * @param ctx    The current menu context, owning the entry
     * @param entry  The current menu entry
     */
    void visitEntry(MenuControl ctx, MenuEntry entry);
}
