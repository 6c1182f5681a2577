/*
 * Gives a Recorder editor its view of the running ModEditTask: the selection store, the mod list
 * and the timeline built by run, plus a display settings object of its own. Most getters read
 * directly from the task or the timeline. The time lookups wrap timeline sources in
 * VideoClipSource, AudioClipSource and OffsetOverlaySource, which shift them by the task's start
 * and limit them by its length.
 */
package com.lorromex.modify.task;

import com.lorromex.TimedLookup;
import com.lorromex.WindowSettings;
import com.lorromex.capture.AudioDeviceManager;
import com.lorromex.capture.AudioLineManager;
import com.lorromex.capture.CaptureSettings;
import com.lorromex.capture.PrefsStore;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.modify.ModifiedMediaSource;
import com.lorromex.modify.ModifyHost;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

/**
 * Supplies context to a {@link com.lorromex.modify.Recorder} as it is editing.
 */
class ModEditorContext implements ModifyHost {

    final ModEditTask task;
    final SelectionStore modSession;
    final List mods;
    final ModifiedMediaSource timeline;
    final FrameDisplaySettings display;

    ModEditorContext(ModEditTask task, SelectionStore modSession, List mods, ModifiedMediaSource timeline) {
        this.task = task;
        this.modSession = modSession;
        this.mods = mods;
        this.timeline = timeline;
        // The editor's own copy of the task's display, in the task's current state.
        this.display = new FrameDisplaySettings(task.frameDisplay);
        this.display.setState(task.frameDisplay.getState());
    }

    public String getLabel() {
        return task.label;
    }

    public String getTitle() {
        // For a new selection, editIndex is -1 and the last index of mods is used; three mods give
        // the key for index 2.
        return modSession.indexKey(task.editIndex != -1 ? task.editIndex : mods.size() - 1);
    }

    public FrameDisplaySettings getDisplay() {
        return display;
    }

    public AudioDeviceManager getCaptureSession() {
        // Each call builds a new AudioLineManager, so callers do not share one instance.
        return new AudioLineManager();
    }

    public CaptureSettings getCaptureSource() {
        // Likewise, each call returns a new PrefsStore.
        return new PrefsStore();
    }

    public Dimension getFullSize() {
        return timeline.getOriginalSize();
    }

    public Dimension getNewSize() {
        return timeline.getCurrentSize();
    }

    public long getDuration() {
        return task.lengthMS;
    }

    public int getEncodeRate() {
        return task.trackIndex;
    }

    public Container getContainer() {
        return task.container;
    }

    public long getStartTime() {
        // For example, with a totalMS of 90000, a timeline duration of 60000 and a lengthMS of
        // 5000, the result is 90000 - 60000 + 5000 = 35000.
        return task.totalMS - timeline.getDuration() + task.lengthMS;
    }

    public TimedLookup getStartSource() {
        return new VideoClipSource(this);
    }

    public TimedLookup getEndSource() {
        return new AudioClipSource(this);
    }

    public TimedLookup getMiddleSource() {
        TimedLookup audioSource = timeline.getAudioSource();
        // Returns null when the timeline has no audio source, so callers must allow for null.
        if (audioSource == null) {
            return null;
        }
        return new OffsetOverlaySource(this, audioSource);
    }

    public long getOffset() {
        return timeline.getDuration();
    }

    public long getLength() {
        return task.startMS;
    }

    public long getPosition() {
        return task.lengthMS;
    }

    public WindowSettings getStyle() {
        // The style is null when the timeline has no webcam source.
        if (timeline.getWebcamSource() == null) {
            return null;
        }

        return new WindowSettings(task.captureName);
    }

    public void setNamedValue(String name, int value) {
        // Values are dropped when the task has no listener.
        if (task.listener != null) {
            task.listener.update(name, value);
        }
    }

    public boolean isEnabled() {
        // True only when editing an existing selection.
        return task.editing;
    }

    public ZoomInfo getZoomInfo() {
        return modSession.getZoomInfo();
    }
}
