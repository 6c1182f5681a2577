/*
 * Keeps a panel's children in step with the overlay list carried by a property change. Each new
 * overlay whose renderer has a drag handler contributes its handle, tagged with the renderer under
 * the container's overlayEditorKey, and the panel is rebuilt only when that handle list differs
 * from its current children.
 */
package com.lorromex.edit.display;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayDragHandler;
import com.lorromex.edit.overlay.OverlayInputHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

class OverlayComponentSync implements PropertyChangeListener
{
    OverlayComponentSync(final OverlayPlayImageContainer a_OverlayPlayImageContainer, final JPanel a_Panel)
    {
        m_OverlayPlayImageContainer = a_OverlayPlayImageContainer;
        m_Panel = a_Panel;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        final List<Overlay> oldOverlays = Arrays.asList((Overlay[]) evt.getOldValue());
        final List<Overlay> newOverlays = Arrays.asList((Overlay[]) evt.getNewValue());

        final List<JComponent> componentList;

        componentList = new ArrayList<JComponent>();

        for (int i = 0; i < newOverlays.size(); i++)
        {
            final OverlayInputHandler overlayRenderer = newOverlays.get(i).getRenderer();

            // Overlays without a renderer, or whose renderer has no drag handler, contribute no
            // component.
            final OverlayDragHandler dragHandler = overlayRenderer == null
                ? null
                : overlayRenderer.getDragHandler();

            if (dragHandler != null)
            {
                JComponent component = dragHandler.getHandle();

                component.putClientProperty(OverlayPlayImageContainer.overlayEditorKey, overlayRenderer);

                componentList.add(component);
            }
        }

        // List equality compares element by element in order, so the same handles in a new order,
        // e.g. [h2, h1] against [h1, h2], also trigger a rebuild.
        if (!Arrays.asList(m_Panel.getComponents()).equals(componentList))
        {
            m_Panel.removeAll();

            for (JComponent target : componentList)
            {
                m_Panel.add(target);
            }
        }
    }

    final OverlayPlayImageContainer m_OverlayPlayImageContainer;

    final JPanel m_Panel;
}
