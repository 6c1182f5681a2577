package com.lorromex.editor;

import com.lorromex.display.EditButton;
import com.lorromex.display.Refreshable;

/**
 * StartPublishAction passes this to showScreenshotNotification; refresh releases the publish
 * button that StartPublishAction pressed down before opening that notification.
 */
class EditButtonCallback implements Refreshable {

    final StartPublishAction	owner;
    final EditButton		button;

    EditButtonCallback(StartPublishAction owner, EditButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void refresh() {
        this.button.setDowned(false);
    }
}
