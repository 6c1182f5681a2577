/*
 * Deferred task, run when the backup indicator finishes, that sets the owner's button image to the
 * given recording's thumbnail.
 */
package com.lorromex.editor.body;

import com.lorromex.userdata.Recording;

class SetThumbnailLater implements Runnable {
    final Recording recording;
    final OpenCloudRecordingLater owner;

    SetThumbnailLater(OpenCloudRecordingLater owner, Recording recording) {
        this.owner = owner;
        this.recording = recording;
    }

    @Override
    public void run() {
        owner.button.setImageSource(new RecordingThumbnail(this));
    }
}
