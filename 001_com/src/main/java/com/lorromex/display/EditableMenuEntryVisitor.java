package com.lorromex.display;

/**
 * A menu entry filter that is also notified about edit buttons.
 */
public interface EditableMenuEntryVisitor extends MenuEntryFilter {
    /**
     * Visits the given edit button.
     *
     * @param editButton    The edit button
     */
    void visitEditButton(EditButton editButton);
}
