/*
 * Start button handler that normally publishes directly. On the first press after showFormOnStart
 * was set, it clears the flag and publishes only through the Editor.prePublish callback.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

class StartPublishListener implements ActivationListener {
    final Edit2PreviewBody owner;

    StartPublishListener(Edit2PreviewBody owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate(EditButton button) {
        Logger3.log("==== START publish pressed.");
        if (!owner.showFormOnStart) {
            owner.publish();
        } else {
            // The flag is cleared before prePublish so that a second press takes the direct path.
            owner.showFormOnStart = false;
            Editor.prePublish(new StartPublishRunnable(this));
        }
    }
}
