package com.lorromex.display;

import javax.swing.JComponent;

/**
 * Interface for menu sources that support edit controls for editing their own
 * menu items.
 */
public interface EditableMenuEntrySource extends MenuEntrySource {
    /**
     * Creates an edit control for a given menu entry and edit button.
     */
    JComponent createEditControl(MenuEntry entry, EditButton button);
}
