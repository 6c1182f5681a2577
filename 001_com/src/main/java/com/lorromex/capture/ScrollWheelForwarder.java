/*
 * Mouse-wheel listener that replays each wheel event to every wheel listener registered on a given
 * scroll pane, so the component it listens on can drive that pane. Events are dropped while the
 * pane is not showing. The listener array is fetched again for each event, so listeners added
 * later also receive events.
 */
package com.lorromex.capture;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;

    class ScrollWheelForwarder
        implements MouseWheelListener
    {

        public void mouseWheelMoved(MouseWheelEvent e)
        {
            if(!scrollPane.isShowing())
                return;
            MouseWheelListener listeners[] = scrollPane.getMouseWheelListeners();
            int i = listeners.length;
            for(int j = 0; j < i; j++)
            {
                MouseWheelListener listener = listeners[j];
                listener.mouseWheelMoved(e);
            }

        }

        final JScrollPane scrollPane;
        final AnnotationPlayImageContainer container;

        ScrollWheelForwarder(AnnotationPlayImageContainer container, JScrollPane scrollPane)
        {
            this.container = container;
            this.scrollPane = scrollPane;
        }
    }
