/*
 * Posted by NotificationButtonAction to ask the clicked notification to fade out once the current
 * event has been handled.
 */
package com.lorromex.editor;

class HideNotificationTask implements Runnable {
    final NotificationButtonAction action;
    
    HideNotificationTask (NotificationButtonAction action)
    {
        this.action = action;
    }
    
    public void run ()
    {
        action.notification.scheduleHide();
    }
}
