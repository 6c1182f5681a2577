/*
 * Repaints a component whenever it gains or loses keyboard focus, so painting that depends on
 * focus state is redone straight away.
 */
package com.lorromex.edit.display;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RepaintFocusListener extends FocusAdapter
{
    RepaintFocusListener(final OverlayLayerOrderControls a_OverlayLayerOrderControls)
    {
        m_OverlayLayerOrderControls = a_OverlayLayerOrderControls;
    }

    @Override
    public void focusGained(final FocusEvent e)
    {
        e.getComponent().repaint();
    }

    @Override
    public void focusLost(final FocusEvent e)
    {
        e.getComponent().repaint();
    }

    final OverlayLayerOrderControls m_OverlayLayerOrderControls;
}
