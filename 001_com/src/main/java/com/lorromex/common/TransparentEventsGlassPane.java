/*
 * A non-opaque panel for use as a glass pane that never claims the mouse: contains always returns
 * false, so Swing hands mouse events to the components underneath. When a listener is given, mouse
 * and motion events are watched application-wide through an AWTEventListener registered with the
 * Toolkit, and isOverPane tests whether an event's screen point falls in the pane. dispose
 * unregisters that listener, which otherwise stays with the Toolkit.
 */
package com.lorromex.common;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TransparentEventsGlassPane extends JPanel {
    private AWTEventListener awtEventListener;

    public TransparentEventsGlassPane(MouseActionListener mel) {
        setOpaque(false);

        if (null != mel) {
            awtEventListener = new GlassPaneEventDispatcher(this, mel);
            Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }
    }

    final boolean isOverPane(MouseEvent e) {
        // the glass pane is invisible:
        if (!isShowing()) {
            // A pane that is not showing has no screen position, so events are never treated as
            // over it.
            return false;
        }

        // convertPointFromScreen changes the point it is given, so the conversion works on a copy.
        Point p = (Point) e.getLocationOnScreen().clone();
        SwingUtilities.convertPointFromScreen(p, this);

        return getBounds().contains(p);
    }

    @Override
    public boolean contains(int x, int y) {
        // we're always transparent
        return false;
    }

    public void dispose() {
        if (null != awtEventListener) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
            awtEventListener = null;
        }
    }
}
