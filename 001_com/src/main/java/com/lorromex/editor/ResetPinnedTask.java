/*
 * Action of a notification's close button: it clears pinned so the hide queued after the click is
 * not blocked.
 */
package com.lorromex.editor;

class ResetPinnedTask implements Runnable {
    final ScreenshotNotification notification;
    
    ResetPinnedTask (ScreenshotNotification notification)
    {
        this.notification = notification;
    }
    
    public void run ()
    {
        notification.pinned = false;
    }
}
