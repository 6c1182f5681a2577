/*
 * Runs a video replacement recording. If a capture session is already running, it queues the
 * already-recording alert on the event thread and returns without recording. Otherwise it records
 * into the selections' temp dir with the context's video size, a screencast display, an optional
 * audio stream and the selection end, and logs any exception. It then drops its close watcher and
 * queues the finish task, which runs onDone, hides the blocking alert and clears the recording
 * flag.
 */
package com.lorromex.edit.tools;

import com.lorromex.TimedValueSource;
import com.lorromex.common.Logger3;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.EditController;
import com.lorromex.editor.CaptureSession;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.CloseWatcher;

import java.awt.EventQueue;

class ReplaceVideoTask implements Runnable {
    final Runnable onDone;
    final EditController context;
    final TimeSpan settings;
    final String name;
    final ReplaceVideo video;

    ReplaceVideoTask(
            ReplaceVideo video, Runnable onDone, EditController context, TimeSpan settings, String name)
    {
        this.video = video;
        this.onDone = onDone;
        this.settings = settings;
        this.name = name;
        this.context = context;
    }

    @Override
    public void run() {
        // Returning here skips the finish task; onDone runs only if the alert's retry task runs.
        if (CaptureSession.isRunning()) {
            EventQueue.invokeLater(new ReplaceVideoAlreadyRecordingTask(this));
            return;
        }

        CloseWatcher cancelCheck = new ReplaceVideoCancelCheck(this);
        try {
            // With no cursor provider, null is passed instead of a stream provider.
            TimedValueSource streamProvider = context.getCursorProvider() == null ? null :
                new ReplaceVideoStreamProvider(this);
            // A webcam is added back when the recording has webcam frames.
            video.recordReplacement(
                    context.getSelections().getTmpDir(), name, context.getVideoSize(), 10,
                    new ScreencastFrameDisplay(), streamProvider, settings.getEnd(), context.getAudioProvider() != null);
        }
        catch (Exception e) {
            // A failure is only logged; the watcher removal and the finish task still follow.
            Logger3.error("Failed to replace.", e);
        }
        CloseManager.removeCloseWatcher(cancelCheck);

        EventQueue.invokeLater(new ReplaceVideoFinishTask(this));
    }
}
