package com.lorromex.editor.body;

import com.lorromex.captions.CaptionsSource;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.userdata.LocationObject;
import java.util.List;

/**
 * What the captions menu asks of the edit screen: its recording, the edit's time range, the
 * caption to show and the silences to start from.
 */
class CaptionsAdapter implements CaptionsSource {
    final CaptionsMenuRunnable owner;

    CaptionsAdapter(CaptionsMenuRunnable owner) {
        this.owner = owner;
    }

    @Override
    public LocationObject getLocation() {
        return owner.body.recording;
    }

    @Override
    public boolean isDetecting() {
        return owner.body.detectSilenceSpans && owner.body.silenceCache == null;
    }

    @Override
    public long getStartTime() {
        return owner.body.selectStart == null ? 0L : owner.body.selectStart.getStart();
    }

    @Override
    public long getEndTime() {
        return owner.body.selectStart == null ? owner.body.editSession.getDuration() : owner.body.selectStart.getEnd();
    }

    /**
     * The chosen captions track (-1: none) is kept with the recording, as the preview's menu keeps
     * it, and drawn in the edit view; the playhead moves to its start.
     */
    @Override
    public void setSelectedIndex(int selectedIndex) {
        List entries = owner.body.selections.getCaptions();
        owner.body.recording.generateId().setShowCaptionsInPreviewId(selectedIndex < 0 ? null : ((com.lorromex.modify.ModCaptions) entries.get(selectedIndex)).getId());
        owner.body.showCaptions();
        if (selectedIndex >= 0 && selectedIndex < entries.size()) {
            com.lorromex.modify.ModCaptions track = (com.lorromex.modify.ModCaptions) entries.get(selectedIndex);
            if (track.getSectionCount() > 0)
                owner.body.seekTo(track.getSection(0).getTimeRange(owner.body.selections).getStart(), false);
        }
    }

    /**
     * The menu hears at once of the silences the edit screen's timeline found in the audio.
     */
    @Override
    public boolean startAudioDetection(ResultCallback resultCallback) {
        resultCallback.onResult(owner.body.timeline.getAudioSpans());
        return true;
    }
}
