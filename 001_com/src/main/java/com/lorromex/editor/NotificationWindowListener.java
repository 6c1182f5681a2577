/*
 * Handles the system's request to close a notification window. pinned is cleared first because
 * scheduleHide ignores pinned notifications, so the window then fades out or hides.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NotificationWindowListener extends WindowAdapter {
    final ScreenshotNotification notification;
    
    NotificationWindowListener (ScreenshotNotification notification)
    {
        this.notification = notification;
    }
    
    public void windowClosing(WindowEvent e) {
        Logger3.log("==== OS asked to close screenshot notification window.");
        notification.pinned = false;
        notification.scheduleHide();
    }
}
