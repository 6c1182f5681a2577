/*
 * Gives custom publish code the capture id, frame size, length and audio flag of the owner's
 * current recording.
 */
package com.lorromex.edit.publish;

import com.lorromex.CustomPublish;

import java.awt.Dimension;

class CustomUploadInfo implements CustomPublish.UploadInfo {
    final CustomPublisher owner;
    
    CustomUploadInfo(CustomPublisher owner) {
        this.owner = owner;
    }
    
    @Override
    public String getCaptureID() {
        return owner.userData.getId();
    }

    @Override
    public Dimension getSize() {
        return owner.session.getSize();
    }

    @Override
    public long getDurationMS() {
        // Reports the end of the session span as the duration, so the span is taken to start at
        // zero.
        return owner.session.getSpan().getEnd();
    }

    @Override
    public boolean hasAudio() {
        return owner.session.hasAudio();
    }
}
