/*
 * Keeps the control's accessible state in step with its window: true when the window is activated,
 * false once it has closed.
 */
package com.lorromex.edit.display;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MenuBarWindowListener extends WindowAdapter
{
    final MenuBarControl control;

    MenuBarWindowListener(MenuBarControl control)
    {
        this.control = control;
    }

    @Override
    public void windowClosed(WindowEvent e)
    {
        control.updateAccessibleState(false);
    }

    @Override
    public void windowActivated(WindowEvent e)
    {
        control.updateAccessibleState(true);
    }
}
