/*
 * Reacts to display state changes for a DemoCaptureTask by adjusting its script tracker, line
 * source and control window. Setup re-enables the tracker only while no page has audio, and
 * switches to a LineLookup line source when the current page is empty. Capture disables the
 * tracker and hides anchored controls when no window is attached. A fullscreen pause with a centre
 * pending queues DemoCenterWindowTask. After each state the controls are repositioned and shown on
 * pause or setup unless capturing2 is set, and focus is restored on the event queue when a window
 * is attached.
 */
package com.lorromex.capture.tasks;

import com.lorromex.common.Logger;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.StateListener;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;

class ControlsStateListener implements StateListener {
    final DemoCaptureTask task;

    ControlsStateListener(DemoCaptureTask task) {
        this.task = task;
    }

    public void onStateChanged(State state) {
        if (state == State.setup) {
            this.task.recordingStarted = false;
            if (!this.task.hasPageContent(this.task.pageIndex)) {
                this.task.recorder.setLineSource(new LineLookup(this));
            }

            this.task.scriptTracker.setEnabled(!this.task.hasRecordedPages());
        } else if (state == State.capture) {
            this.task.scriptTracker.setEnabled(false);
            if (this.task.anchored && this.task.recorder.getAttachedWindow() == null) {
                this.task.controls.setVisible(false);
            }
        } else if (state == State.pause && this.task.centerPending) {
            try {
                Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
                Rectangle area = this.task.recorder.getCaptureFrame().getArea(false);
                // Centring happens only when the capture area is exactly the screen size.
                if (ss.equals(area.getSize())) {
                    EventQueue.invokeLater(new DemoCenterWindowTask(this, ss));
                }
            } catch (Exception e) {
                Logger.error("Failed to center controls when pausing fullscreen.", e);
            }
        }

        // centerPending survives only setup states; any other state clears it after the pause
        // branch above has used it.
        if (state != State.setup) {
            this.task.centerPending = false;
        }

        this.task.recordingStarted = false;
        this.task.positionControls();
        if ((state == State.pause || state == State.setup) && !this.task.capturing2) {
            this.task.controls.setVisible(true);
        }

        if (this.task.recorder.getAttachedWindow() != null) {
            EventQueue.invokeLater(new RefocusTask(this));
        }

    }

    /**
     * The untyped overload casts, so a non-State argument throws ClassCastException.
     */
    public void onStateChanged(Object state) {
        this.onStateChanged((State)state);
    }
}
