/*
 * Runs when the notification's auto-close timer fires. While the mouse pointer is inside the
 * notification window's bounds the notification stays open; otherwise it is asked to fade out
 * through scheduleHide, which still does nothing while the notification is pinned.
 */
package com.lorromex.editor;

import com.lorromex.MouseHelper;
import com.lorromex.common.Logger3;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoCloseListener implements ActionListener {
    final ScreenshotNotification notification;
    
    AutoCloseListener (ScreenshotNotification notification)
    {
        this.notification = notification;
    }
    
    public void actionPerformed (ActionEvent e)
    {
        Point mouseLoc = MouseHelper.getPosition();
        if (notification.window.getBounds().contains(mouseLoc)) {
            Logger3.log("Mouse is over notification so not auto-closing.");
            return;
        }
        notification.scheduleHide();
    }
}
