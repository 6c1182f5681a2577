/*
 * Refreshes the button's value whenever a hierarchy change leaves it showing, and once it has been
 * shown, restores focus and refreshes again when it is hidden.
 */
package com.lorromex.edit.display;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class EditorVisibilityListener implements HierarchyListener
{
    /**
     * Guards the hidden branch so hierarchy events before the first show do nothing.
     */
    boolean wasShown = false;

    final EditValueButton button;

    EditorVisibilityListener(EditValueButton button)
    {
        this.button = button;
    }

    public void hierarchyChanged(HierarchyEvent e)
    {
        // refresh the value when shown; restore focus once hidden again
        if ( button.isShowing() )
        {
            button.updateValue(true);
            wasShown = true;
        }
        else if ( wasShown )
        {
            button.createFocusRestorer();

            button.updateValue(button.m_autoPositionParentOnClose);
        }
    }
}
