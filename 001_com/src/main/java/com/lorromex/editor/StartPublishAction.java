/*
 * Publish action on the shot-taken notification. It presses the button found by the spec's action
 * key and pins the notification. It then shows the publish notification for the held shot at the
 * same bounds, with an EditButtonCallback that releases the button on refresh.
 */
package com.lorromex.editor;

import com.lorromex.display.EditButton;
import com.lorromex.tray.information.LocalShotInfo;

class StartPublishAction implements Runnable {

    final ShotTakenSpec notification;

    StartPublishAction(ShotTakenSpec notification) {
        this.notification = notification;
    }

    @Override
    public void run() {
        EditButton button = notification.notification[0].getButton(notification.action);
        button.setDowned(true);
        notification.notification[0].setPinned(true);

        StartAppMain.showScreenshotNotification((LocalShotInfo) notification.notifiedLocalShotHolder.get(), notification.notification[0]
                                                 .getBounds(),
                                         new EditButtonCallback(this, button));
    }
}
