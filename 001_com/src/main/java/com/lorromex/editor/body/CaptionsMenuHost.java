/*
 * Serves as the captions source for the preview's captions menu, answering every query from the
 * preview body reached through the parent PreviewEditListener. The location is the body's
 * recording, the start time is the body's current position and the end time is the edit session's
 * duration. Detection is never reported as running. Choosing a caption writes the choice back into
 * the body, the timeline, the menu item and the recording. Caption lists are handed over either at
 * once or later through a pending action stored on the body.
 */
package com.lorromex.editor.body;

import com.lorromex.captions.CaptionsSource;
import com.lorromex.common.ResultCallback;
import com.lorromex.display.ToolItem;
import com.lorromex.userdata.LocationObject;

import java.util.ArrayList;

class CaptionsMenuHost implements CaptionsSource {
    
    final ToolItem menuItem;
    
    final PreviewEditListener parent;

    CaptionsMenuHost(PreviewEditListener previewEditListener, ToolItem toolItem) {
        this.parent = previewEditListener;
        this.menuItem = toolItem;
    }

    @Override
    public boolean isDetecting() {
        return false;
    }

    @Override
    public LocationObject getLocation() {
        return this.parent.body.recording;
    }

    @Override
    public long getStartTime() {
        return this.parent.body.position;
    }

    @Override
    public long getEndTime() {
        return this.parent.body.editSession.getDuration();
    }

    @Override
    public void setSelectedIndex(int index) {
        // An index of -1 clears the selection to null; any other index looks up the caption at
        // that position in the selections and keeps only its id. Every following step keys its on
        // or off state off the same index test.
        this.parent.body.selectedCaptionId = index == -1 ? null : this.parent.body.selections.getCaptions().get(index).getId();
        this.parent.body.rebuildEditTimeline();
        this.menuItem.setToggled(index != -1);
        this.parent.body.timeline.setCaptionsEnabled(index != -1);
        this.parent.body.timeline.refreshControls();
        this.parent.body.recording.generateId().setShowCaptionsInPreviewId(this.parent.body.selectedCaptionId);
        this.parent.body.refreshPublishSidebar();
    }

    @Override
    public boolean startAudioDetection(ResultCallback resultCallback) {
        // With no caption list and no cursor provider, an empty list is created, so the callback
        // is answered at once with no items.
        if ((this.parent.body.captionList == null) && (this.parent.body.editSession.getCursorProvider() == null)) {
            this.parent.body.captionList = new ArrayList<>();
        }
        if (this.parent.body.captionList == null) {
            // The list is not ready yet, so the callback is parked on the body as its pending
            // action and false tells the menu that the result will come later.
            this.parent.body.pendingAction = new ItemsApplyRunnable(this, resultCallback);
            return false;
        }
        resultCallback.onResult(this.parent.body.captionList);
        return true;
    }
}
