package com.lorromex.display;

/**
 * Called with both menus once the submenu exists.
 */
public interface SubmenuListener {
    /**
     * @param parent        The parent menu
     * @param submenu       The submenu opened
     */
    void onSubmenuOpened(MenuControl parent, MenuControl submenu);
}
