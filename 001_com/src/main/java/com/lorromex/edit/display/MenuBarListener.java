package com.lorromex.edit.display;

import com.lorromex.display.EditButton;

import javax.swing.JComponent;

public interface MenuBarListener {

    void onEditButtonClicked(EditButton button);

    boolean canOpen(MenuBarControl source);

    /**
     * False filters the action out of the menu through MenuBarItemClickListener.accepts.
     */
    boolean isItemEnabled(String action);

    /**
     * Get a custom component for the menu bar.
     * 
     * @return a custom component to show.
     */
    JComponent getCustomComponent();

    /**
     * Returning true hides the menu after the click, unless the listener is a MenuBarItemListener.
     */
    boolean canSelectItem(MenuBarControl source, String action);

    void onMenuHidden(MenuBarControl source);

}
