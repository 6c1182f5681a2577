/*
 * Click handler for a screenshot notification button. It runs the button's action, records an
 * analytics event for every button except close, then queues a hide of the notification.
 */
package com.lorromex.editor;

import com.lorromex.common.Analytics;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class NotificationButtonAction implements ActivationListener {
    final Runnable action;
    final String name;
    final ScreenshotNotification notification;
    
    NotificationButtonAction (ScreenshotNotification notification, Runnable action, String name)
    {
        this.notification = notification;
        this.action = action;
        this.name = name;
    }

    public void onActivate (EditButton button)
    {
        action.run();
        if (!name.equalsIgnoreCase("close")) {
            Analytics.track(
                "AppTrayFlyOutAction", 
                "action", 
                name
            );
        }
        // The hide is queued instead of run here, so it happens after the click has been handled.
        // For close, ResetPinnedTask has already cleared pinned, so scheduleHide is not blocked.
        EventQueue.invokeLater(new HideNotificationTask(this));
    }
}
