/*
 * A one-shot Swing timer that fires its listener once after the delay and holds the screenshot
 * notification passed to it.
 */
package com.lorromex.editor;

import java.awt.event.ActionListener;

import javax.swing.Timer;

class AutoCloseTimer extends Timer
{
    final ScreenshotNotification notification;

    {
        setRepeats(false);
    }

    AutoCloseTimer(ScreenshotNotification notification, int delay, ActionListener listener)
    {
        super(delay, listener);
        this.notification = notification;
    }
}
