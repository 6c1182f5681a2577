/*
 * When the annotation popup menu closes, restores the mouse tracker's suppression from the capture
 * setting, clears the popup reference and puts back the container's cursor.
 */
package com.lorromex.capture;

import com.lorromex.MouseInputTracker;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupMenuCursorListener implements PopupMenuListener
{
    final AnnotationPlayImageContainer container;

    PopupMenuCursorListener(AnnotationPlayImageContainer container)
    {
        this.container = container;
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e)
    {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        // The tracker is suppressed only when capture while annotating is off.
        MouseInputTracker.setSuppressed(!this.container.m_captureMouseWhileAnnotating);
        // With m_popup cleared, Escape in AnnotationKeyAdapter no longer stops at hiding a popup.
        this.container.m_popup = null;
        this.container.setCursor(this.container.m_cursor);
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
    }
}
