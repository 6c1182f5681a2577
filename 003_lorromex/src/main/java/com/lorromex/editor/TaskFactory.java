/*
 * Image decorator that builds capture results: one overload wraps a result in a CaptureTask with
 * the given size, color and flags, and the other wraps a playback controller's display in an
 * EditorPanelSpec.
 */
package com.lorromex.editor;

import com.lorromex.CaptureResult;
import com.lorromex.CaptureTask;
import com.lorromex.capture.tasks.ImageDecorator;
import com.lorromex.capture.tasks.PlaybackController;

import java.awt.Color;
import java.awt.Dimension;

class TaskFactory implements ImageDecorator {
    public CaptureResult decorate(CaptureResult captureResult, Dimension dimension, boolean z, Color color, boolean z2) {
        return new CaptureTask(captureResult, dimension, z, color, z2);
    }

    public CaptureResult decorate(PlaybackController playbackController) {
        return new EditorPanelSpec(this, playbackController.getDisplay(), playbackController);
    }
}
