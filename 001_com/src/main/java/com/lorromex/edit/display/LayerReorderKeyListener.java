/*
 * Lets the up and down arrow keys move a row one place within its parent container. moveComponent
 * removes and re-inserts the component, refreshes layout and painting, then queues a
 * FocusRestoreTask that runs the drag callback and refocuses the row.
 */
package com.lorromex.edit.display;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

class LayerReorderKeyListener extends KeyAdapter
{
    LayerReorderKeyListener(final OverlayLayerOrderControls a_OverlayLayerOrderControls)
    {
        m_OverlayLayerOrderControls = a_OverlayLayerOrderControls;
    }

    @Override
    public void keyPressed(final KeyEvent a_KeyEvent)
    {
        if (a_KeyEvent.getKeyCode() == KeyEvent.VK_UP)
        {
            moveComponent(a_KeyEvent.getComponent(), true);

            // The key event is consumed even when the row is already at an end and nothing moves.
            a_KeyEvent.consume();
        }
        else if (a_KeyEvent.getKeyCode() == KeyEvent.VK_DOWN)
        {
            moveComponent(a_KeyEvent.getComponent(), false);

            a_KeyEvent.consume();
        }
    }

    private boolean moveComponent(final Component a_Component, final boolean a_Up)
    {
        final Container parentContainer = a_Component.getParent();
        final List<Component> currentComponents = Arrays.asList(parentContainer.getComponents());
        final int itemIndex = currentComponents.indexOf(a_Component);

        // Moves past either end are refused and return false without touching the container.
        if ((itemIndex == 0) && (a_Up))
        {
            return false;
        }

        if ((itemIndex == currentComponents.size() - 1) && (!a_Up))
        {
            return false;
        }

        // After removal later indices shift down one, so for [A, B, C] moving B down adds it at
        // index 2 of [A, C], giving [A, C, B]; moving B up adds it at 0, giving [B, A, C].
        parentContainer.remove(a_Component);

        if (a_Up)
        {
            parentContainer.add(a_Component, itemIndex - 1);
        }
        else
        {
            parentContainer.add(a_Component, itemIndex + 1);
        }

        parentContainer.revalidate();
        parentContainer.repaint();

        EventQueue.invokeLater(new FocusRestoreTask(this, a_Component));

        return true;
    }

    final OverlayLayerOrderControls m_OverlayLayerOrderControls;
}
