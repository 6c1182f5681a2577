package com.lorromex.display;

import javax.swing.JComponent;

/**
 * Callback interface for controlling view creation and attaching
 * menu list and its items to the form.
 */
public interface MenuViewCallback{

    /**
     * Creates view component for menu item.
     *
     * @param menuEntry The menu item
     * @return Component that represents the entry
     */
    JComponent createView(MenuEntry menuEntry);


    /**
     * Attaches the menu list to the given window.
     *
     * @param window The window
     */
    void attachTo(FloatingWindow window);

    /**
     * Detaches list of menu items from the window set through
     * attachTo method
     */
    void detach();
}
