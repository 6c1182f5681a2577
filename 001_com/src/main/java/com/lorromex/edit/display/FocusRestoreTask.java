/*
 * Runs after a layer row is moved: it calls the order controls' drag callback, then gives keyboard
 * focus back to the moved component through SOMKeyboardFocusManager.
 */
package com.lorromex.edit.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

class FocusRestoreTask implements Runnable
{
    FocusRestoreTask(final LayerReorderKeyListener a_Parent, final Component a_Component)
    {
        m_Parent = a_Parent;
        m_Component = a_Component;
    }

    @Override
    public void run()
    {
        m_Parent.m_OverlayLayerOrderControls.dragCallback.perform();

        SOMKeyboardFocusManager.focusComponent(m_Component);
    }

    final LayerReorderKeyListener m_Parent;

    final Component m_Component;
}
