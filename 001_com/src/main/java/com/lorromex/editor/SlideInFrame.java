package com.lorromex.editor;

import java.awt.Graphics;

import javax.swing.JFrame;

class SlideInFrame extends JFrame
{
    final ScreenshotNotification notification;

    SlideInFrame(ScreenshotNotification notification)
    {
        super();
        this.notification = notification;
    }

    /**
     * Example: width 300 and visibleWidth 50 move the content right by 250, so the content's first
     * 50 pixels land in the frame's last 50.
     */
    @Override
    public void paint(Graphics g)
    {
        // shift the content so that only the visible part shows at the left edge
        g.translate(getWidth() - notification.visibleWidth, 0);
        super.paint(g);
    }
}
