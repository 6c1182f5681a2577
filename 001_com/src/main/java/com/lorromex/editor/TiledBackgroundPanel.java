/*
 * A non-opaque panel with a BorderLayout whose paint source is the tiled background given to it;
 * it also keeps a reference to a screenshot notification.
 */
package com.lorromex.editor;

import com.lorromex.display.PaintedPanel;
import com.lorromex.display.TiledBackground;

import java.awt.BorderLayout;

class TiledBackgroundPanel extends PaintedPanel
{
    final TiledBackground bodyBackground;
    final ScreenshotNotification notification;

    {
        setLayout(new BorderLayout(0, 0));
        setOpaque(false);
    }

    TiledBackgroundPanel(ScreenshotNotification notification, boolean doubleBuffered, TiledBackground bodyBackground)
    {
        super(doubleBuffered);
        this.notification = notification;
        this.bodyBackground = bodyBackground;
    }

    /**
     * Returns the same background passed to the constructor on every call.
     */
    @Override
    protected TiledBackground createPaintSource()
    {
        return bodyBackground;
    }
}
