/*
 * On each hierarchy change, enables focus deflecting on the control's parent when that parent is a
 * JComponent.
 */
package com.lorromex.edit.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Container;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

class MenuBarHierarchyListener implements HierarchyListener
{
    final MenuBarControl control;

    MenuBarHierarchyListener(MenuBarControl control)
    {
        this.control = control;
    }

    public void hierarchyChanged(HierarchyEvent e)
    {
        Container parent = control.getParent();
        // A null parent after removal, or a container that is not a JComponent, fails this test
        // and is skipped.
        if ( parent instanceof JComponent )
        {
            SOMKeyboardFocusManager.enableDeflecting((JComponent)parent);
        }
    }
}
