/*
 * Runs an editing session that plays back a capture while audio is added to it. open loads the
 * drawing preferences and the saved head and tail mark positions, and records where the existing
 * audio ends. It then wires a display repaint listener, the player controls and a key listener,
 * starts the native layer, and blocks the calling thread. Once woken it removes the key listener,
 * deletes the head positions file and tears down playback. startPlay builds audio, video and
 * overlay sources on the shared player, shows the first frame through moveToFrame and then plays;
 * the helper classes reach back into this object's package-private fields.
 */
package com.lorromex.modify;

import com.lorromex.AudioFiles;
import com.lorromex.FrameSource2;
import com.lorromex.Native;
import com.lorromex.SegmentedCapture;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.KeyListeners;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.display.ButtonItem;
import com.lorromex.display.MainFrame;
import com.lorromex.display.PlayerControlsController;

import java.awt.Color;
import java.io.File;

import javax.swing.JDialog;

public class AddAudioEditor implements Recorder {
    ModifyHost editorHandle;
    com.lorromex.BoundsProvider boundsProvider;
    com.lorromex.TaskRunner taskRunner;
    com.lorromex.MediaPlayer player;
    boolean ended;
    com.lorromex.MediaFrame currentFrame;
    /**
     * Most recent frame passed through a ChainedFrameListener built with this editor.
     */
    com.lorromex.MediaFrame lastFrame;
    /**
     * Milliseconds of audio already recorded for the title, set by captureStartPosition and handed
     * to the controls as their starting position.
     */
    long startMS = 0;

    PlayerControlsController controls;
    boolean playing = false;
    boolean dragging;
    boolean armed;
    boolean failed;
    JDialog dialog;

    Color drawColor = Color.RED;
    float drawOpacity = 1f;
    int drawWidth = 5;

    com.lorromex.common.PropertyStore prefs;

    MarkPositions headPositions;
    MarkPositions tailPositions;

    public boolean open(ModifyHost handle) {
        this.editorHandle = handle;

        // Preferences are keyed by "addaudio_prefs", and the current field values serve as
        // defaults; the casts need the stored values to be a Color, an Integer and a Float.
        prefs = com.lorromex.common.PropertyStore.forName("addaudio_prefs");
        drawColor = (Color)prefs.get("drawColor", drawColor);
        drawWidth = (Integer)prefs.get("drawWidth", drawWidth);
        drawOpacity = (Float)prefs.get("drawOpacity", drawOpacity);

        // Head marks come from the title plus "-h" and tail marks from the title plus "-d"; the
        // head marks go to the controls and the tail marks are read by moveToFrame.
        headPositions = MarkPositions.load(CaptureTmpDir.fileFor(editorHandle.getTitle() + "-h"));
        tailPositions = MarkPositions.load(CaptureTmpDir.fileFor(editorHandle.getTitle() + "-d"));

        SegmentedCapture.removeKeepPrefix(editorHandle.getTitle());

        // This must run before the controls are built, because startMS is passed into their
        // constructor.
        captureStartPosition();

        ModSelectedAudioEditor.AudioEditorPlayImageContainer container = new ModSelectedAudioEditor.AudioEditorPlayImageContainer(this);
        editorHandle.getDisplay().addRedrawListener(new RepaintListener(this, container));

        // The controls span 0 to the handle's duration and take the start time, the audio end as
        // the initial position, the head marks, and a CaptureController bound to this editor.
        controls = new PlayerControlsController("modaddaudio", new MainFrame(), editorHandle.getContainer(), editorHandle.getCaptureSession(), editorHandle.getCaptureSource(), editorHandle.getDisplay(), container, 0, editorHandle.getDuration(), editorHandle.getStartTime(), startMS, headPositions, new CaptureController(this, container));
        controls.setOverlayShown(false);

        addColorListener();

        // Runs addColorListener again after layout; that call does nothing while the "drawcolor"
        // button cannot be found, so this gives it a second chance once the controls exist.
        controls.addPostLayoutTask(new ColorInitRunnable(this));

        OverlayKeyListener keyListener = new OverlayKeyListener(this, container);
        KeyListeners.add(keyListener);

        Native.start(new String[0]);


        // block until notified to stop
        synchronized (this) {
            try {
                wait();
            } catch (InterruptedException e) {
                Log.info("Interrupted ModSelectedAudio so must be time to stop.");
            }
        }

        KeyListeners.remove(keyListener);

        // Only the "-h" positions file is deleted here, and a failed delete is just logged.
        File positions = CaptureTmpDir.fileFor(editorHandle.getTitle() + "-h");
        if (!positions.delete()) {
            Log.warn("Failed to remove positions after audio editor is done for file: " + positions);
        }

        stopPlayback();

        // Reports success unless failed was set during the session.
        return !failed;
    }

    /**
     * The capture runner is stopped first and cleared, so a later call skips it; the player,
     * controls and native listener are then stopped in that order.
     */
    private void stopPlayback() {
        if (taskRunner != null) {
            Log.info("Stopping capture.");
            taskRunner.stop();
            taskRunner = null;
        }

        Log.info("Stopping play.");
        player.stop();
        controls.dispose();
        Native.stopListener();
    }

    /**
     * Takes one frame from a tail-mark source and one from the segmented capture at ms, closes
     * both sources at once, and shows the pair only when a tail frame exists; the second frame may
     * be null.
     */
    private void moveToFrame(long ms) {
        FrameSource2 tailSource = ModMediaProvider.frameAt(editorHandle.getTitle(), ms, tailPositions, editorHandle.getStartSource());
        com.lorromex.MediaFrame tail = tailSource.nextFrame();
        tailSource.close();

        FrameSource2 frames = createFrameSource(ms);
        com.lorromex.MediaFrame next = frames.nextFrame();
        frames.close();

        if (tail != null) {
            player.showFrames(ms, tail, next);
        }
    }

    /**
     * Synchronized on the editor, which is the same monitor open waits on. Exceptions are logged
     * and not rethrown, so a failed start leaves the player stopped.
     */
    final synchronized void startPlay() {
        try {
            if (player.isPlaying()) {
                Log.warn("Asking to start play but we're already playing");
                return;
            }


            long startFrom = controls.getPositionMs();


            // start over when too close to the end
            if (controls.getPositionMs() + 1000 >= controls.getTotalMs()) {
                startFrom = 0;
            }

            Log.info("Starting play. (ms: " + startFrom + ")");

            AudioFiles audio = null;
            // Recorded audio is used only when it extends past startFrom; with 5000 ms recorded
            // and a start at 7000, playback falls back to silence from 7000.
            if (AudioFiles.length(editorHandle.getTitle()) > startFrom) {
                audio = new AudioFiles(editorHandle.getTitle(), startFrom);
            }
            
            com.lorromex.AudioStream source;
            if (audio == null) {
                source = new com.lorromex.SilentAudioSource(startFrom);
            } else {
                source = new com.lorromex.AudioPlayback(audio, startFrom);
            }

            long endMS = controls.getTotalMs();

            // Audio is wrapped so that it is bounded by the controls' total length.
            player.setAudioSource(new LimitedPositionSource(this, source, endMS));
            player.setVideoSource(new ComposedTrackSource(this));
            player.setOverlaySource(new DelegatingSource(this));

            // Shows the frame at the start position before play begins.
            moveToFrame(startFrom);

            player.play();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    final com.lorromex.FrameSource2 createFrameSource(long start) {
        // Reads capture segments for the title from the handle's end source, starting at start,
        // with clips created through a ClipFactory bound to this editor.
        return new SegmentedCapture(editorHandle.getEndSource(), new ClipFactory(this), editorHandle.getTitle(), start);
    }

    final void captureStartPosition() {
        startMS = com.lorromex.AudioFiles.length(editorHandle.getTitle());
    }

    final boolean isAtEnd() {
        // True only when a positive start time exists and the total is at least that time; for
        // example, a start of 3000 and a total of 5000 give true, and a start of 0 gives false.
        return editorHandle.getStartTime() > 0 && controls.getTotalMs() >= editorHandle.getStartTime();
    }

    final void addColorListener() {
        // Puts a color swatch painter on the "drawcolor" button and refreshes the controls; if
        // that button is not found, nothing changes.
        ButtonItem item = controls.findControlById("drawcolor");
        if (item != null) {
            item.setDecorator(new ColorSwatchPainter(this));
            controls.refresh();
        }
    }
}
