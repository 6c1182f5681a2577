package com.lorromex.editor;

import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * A timer that fires its listener once, because repeats are turned off in the instance
 * initializer.
 */
class ScreenshotNotification$2 extends Timer
{
    final ScreenshotNotification notification;

    {
        setRepeats(false);
    }

    ScreenshotNotification$2(ScreenshotNotification notification, int delay, ActionListener listener)
    {
        super(delay, listener);
        this.notification = notification;
    }
}
