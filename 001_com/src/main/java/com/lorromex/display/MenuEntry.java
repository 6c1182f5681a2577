package com.lorromex.display;

/**
 * Interface for a MenuEntry data structure.
 */
public interface MenuEntry {
    /**
     * Gets the title for the menu entry.
     */
    String getTitle();

    /**
     * Gets the icon for the menu entry.
     */
    String getIcon();

    /**
     * Gets the action command for the menu entry.
     */
    String getAction();

    /**
     * Gets the tooltip for the menu entry.
     */
    String getTooltip();

    /**
     * Gets custom padding for the menu entry.
     */
    String getPadding();

    /**
     * Gets the hotkey for the menu entry.
     */
    String getHotkey();

    /**
     * Whether or not this menu entry corresponds to a submenu.
     *
     * @return Flag if entry refers to a submenu
     */
    boolean isSubmenu();

    /**
     * Whether or not this menu entry is currently active.
     *
     * @return Flag if entry active
     */
    boolean isActive();

    /**
     * Gets the name of this menu entry, or null if not set.
     */
    String getName();

    /**
     * The text read out for the entry; its title unless the entry says otherwise.
     */
    default String getAccessibleText() {
        return getTitle();
    }

    /**
     * Whether the entry is the selected (active) one of its menu.
     */
    default boolean isSelected() {
        return isActive();
    }
}
