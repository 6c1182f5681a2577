/*
 * Carries out a chosen publish type: customSaveVideo builds sidebar options and publishes straight
 * away, and any other type shows the choose-again view with the listener's type name.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.PublishOptions;
import com.lorromex.edit.publish.PublishType;

class PublishRunnable implements Runnable {
    final PublishMenuListener parent;
    final PublishType type;

    PublishRunnable(PublishMenuListener parent, PublishType type) {
        this.parent = parent;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == PublishType.customSaveVideo) {
            PublishOptions options = new PublishOptions(parent.owner.properties, "edit2.sidebar.publishing", type);
            // The publisher field is read right after startPublisher, so this order is kept:
            // start, apply options, then publish.
            parent.owner.startPublisher(type, null);
            parent.owner.publisher.applyOptions(options);
            parent.owner.publish();
        } else {
            parent.owner.showChooseAgain(type, parent.typeName);
        }
    }
}
