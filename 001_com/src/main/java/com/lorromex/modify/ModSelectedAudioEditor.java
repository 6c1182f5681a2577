package com.lorromex.modify;

import com.lorromex.AudioInput;
import com.lorromex.AudioPlayer;
import com.lorromex.ChunkedFrameSource;
import com.lorromex.FrameConsumer;
import com.lorromex.FrameReader2;
import com.lorromex.FrameSink;
import com.lorromex.FrameSource2;
import com.lorromex.MediaPlayer;
import com.lorromex.PausableTask;
import com.lorromex.PlaybackClock;
import com.lorromex.PositionTaskRunner;
import com.lorromex.RegionSource;
import com.lorromex.ResampleAudioReader;
import com.lorromex.TimedValue;
import com.lorromex.VideoAudioSources;
import com.lorromex.common.AppContext;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.RollingAverage;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StateStore;
import com.lorromex.common.ValueConverter;
import com.lorromex.display.ModControlsV2;
import com.lorromex.display.ScreencastFrameDisplay$Exceptional;
import com.lorromex.display.ScreencastFrameDisplay$State;
import com.lorromex.display.ScreencastPlayer;
import com.lorromex.display.ToolItem;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;

/**
 * An audio editing session. isApplicable builds the UI, then blocks until notified on this editor.
 * It returns false if the session was cancelled.
 */
public class ModSelectedAudioEditor implements SectionFilter {
    EditorContext context;
    ModSelections selections;
    RegionSource recorder;
    PositionTaskRunner capture;
    MediaPlayer player;
    boolean holding;
    TimedValue currentFrame;
    TimedValue savedFrame;
    long duration = 0;
    ScreencastPlayer controls;
    boolean paused = false;
    boolean pointerMoved;
    boolean hideMessages;
    boolean cancelled;
    JDialog dialog;
    Color drawColor = Color.RED;
    float drawOpacity = 1.0f;
    int drawWidth = 5;
    StateStore prefs;
    FrameSink captureRecorder;
    RollingAverage audioSource;
    FrameConsumer pendingCallback;
    MarkPositions holdPositions;
    MarkPositions drawPositions;
    List extraControls = new CopyOnWriteArrayList();
    SpanHolder spanHolder;
    ValueConverter pointMapper = new PointPassthrough(this);
    ValueConverter frameMapper = new EditorPointPassthrough(this);

    public ModSelectedAudioEditor() {
    }

    @Override
    public boolean isApplicable(EditorContext context) {
        this.context = context;

        selections = ModSelections.getOrCreate(this.context.getTempDir(), this.context.getName());

        prefs = StateStore.get("addaudio_prefs");
        // Stored prefs fall back to the current field values: red, width 5, opacity 1.0. A stored
        // value of another type throws ClassCastException.
        drawColor = (Color) prefs.get("drawColor", (Object) drawColor);
        drawWidth = (Integer) prefs.get("drawWidth", (Object) Integer.valueOf(drawWidth));
        drawOpacity = (Float) prefs.get("drawOpacity", (Object) Float.valueOf(drawOpacity));

        // Hold marks are kept in "<name>-h" and draw marks in "<name>-d" in the temp dir. Only the
        // "-h" file is deleted when editing ends.
        holdPositions = MarkPositions.load(this.context.getTempDir().resolve(this.context.getName() + "-h"));
        drawPositions = MarkPositions.load(this.context.getTempDir().resolve(this.context.getName() + "-d"));

        // The starting hold mark has zero length at the current time. Both HoldMarker times are
        // that same time.
        MarkPositions.Mark mk = new MarkPositions.Mark(this.context.getCurrentTime(), 0,
                new ModSelectedAudioEditor$HoldMarker(this.context.getCurrentTime(), this.context.getCurrentTime()));
        holdPositions.addMerged(mk);

        ChunkedFrameSource.removeCachePrefix(this.context.getName());

        // duration must be set before the controls are built, since it is passed to them.
        updateDuration();

        ModSelectedAudioEditor$AudioEditorPlayImageContainer playImageContainer = new ModSelectedAudioEditor$AudioEditorPlayImageContainer(this);

        context.getFrameDisplay().addListener(new ContainerRepaintListener(this, playImageContainer));

        controls = new ModControlsV2("modaddaudio", AppContext.getInstance(), this.context.getContainer(), this.context.getCaptureSource(), this.context.getConfig(),
                this.context.getFrameDisplay(), playImageContainer, 0, this.context.getCurrentTime(), this.context.getDelayMS(), duration,
                holdPositions, new CaptureController(this, playImageContainer));
        controls.setMarkers(extraControls);

        if (controls.getItem("toggleFullscreen") != null) {
            controls.getItem("toggleFullscreen").setToggled(OverlayActionHolder.getListener().isEnabled());
        }

        controls.setSelectingRange(false);

        bindDrawColor();

        controls.addStartupTask(new AudioEditorRefreshTask(this));

        AudioEditorKeyListener keyListener = new AudioEditorKeyListener(this, playImageContainer);
        AwtGlobalState.addListener(keyListener);

        // block until notified that editing is done
        synchronized (this) {
            try {
                this.wait();
            } catch (InterruptedException e) {
                Logger3.info((Object) "Interrupted ModSelectedAudio so must be time to stop.");
            }
        }

        AwtGlobalState.removeListener(keyListener);

        File f = this.context.getTempDir().resolve(context.getName() + "-h");
        // A failed delete is only logged. The stale "-h" file stays.
        if (f.exists() && !f.delete()) {
            Logger3.warn("Failed to remove positions after audio editor is done for file: " + f);
        }

        shutdown();

        if (!OverlayActionHolder.isEnabled()) {
            OverlayActionHolder.runPendingAction();

            if (OverlayActionHolder.getListener().isEnabled()) {
                OverlayActionHolder.getListener().setEnabled(false);
            }
        }

        return !cancelled;
    }

    public void setPointMapper(ValueConverter mapper) {
        pointMapper = mapper;
    }

    public void setFrameMapper(ValueConverter mapper) {
        frameMapper = mapper;
    }

    private void shutdown() {
        // The recorder is finished only if capture was running. Its finish runs under the
        // recorder's own lock.
        if (capture != null) {
            Logger3.info((Object) "Stopping capture.");
            capture.stop();
            capture = null;
            if (captureRecorder != null) {
                synchronized(captureRecorder) {
                    captureRecorder.finish();
                }

                captureRecorder = null;
            }
        }

        Logger3.info((Object) "Stopping play.");
        // player and controls must already be set when shutdown runs.
        player.stop();
        controls.dispose();
    }

    private void seek(long pos) {
        // Two one-shot sources are opened at pos. Each gives its first frame and is closed. The
        // player seeks only when a mark frame exists; videoFrame may be null.
        FrameSource2 markSource2  = AudioEditSource.createMarkedSourceWith(context.getTempDir(), context.getName(), pos, true,
                drawPositions, frameMapper, context.getVideoSource(), context.getCurrentTime());

        TimedValue markFrame = markSource2.nextFrame();
        markSource2.close();

        FrameSource2 videoSource2 = createSource(pos);

        TimedValue videoFrame = videoSource2.nextFrame();
        videoSource2.close();

        if (markFrame != null) {
            player.seekWithFrames(pos, markFrame, videoFrame);
        }
    }

    /**
     * This shares the editor's monitor with the wait in isApplicable.
     */
    synchronized final void startPlay() {
        try {
            if (player.isPlaying()) {
                Logger3.warn("Asking to start play but we're already playing");
                return;
            }

            long startMS = controls.getStartTime();

            // Starting within the last second restarts from 0. For example, start 59500 with total
            // 60000 plays from 0.
            if (controls.getStartTime() + 1000 >= controls.getTotalTime()) {
                startMS = 0;
            }

            Logger3.info((Object) ("Starting play. (ms: " + startMS + ")"));

            AudioInput audio = null;

            // Audio is opened only if recorded audio reaches past startMS. Otherwise a silent
            // PlaybackClock drives play.
            if (ResampleAudioReader.getDuration(context.getTempDir(), context.getName()) > startMS) {
                audio = VideoAudioSources.openAudio(context.getTempDir(), context.getName(), startMS);
            }

            PausableTask clock;


            if (audio != null) {
                clock = new AudioPlayer(audio, startMS);
            } else {
                clock = new PlaybackClock(startMS);
            }

            long totalTime = controls.getTotalTime();

            player.setClock(new RestartingPlayer(this, clock, totalTime));

            // The waveform overlay is used only when a callback is pending and "<name>.wc" has
            // frames.
            if (pendingCallback != null && FrameReader2.hasFrames(context.getTempDir(), context.getName() + ".wc")) {
                player.setMarkSource(pendingCallback);
                player.setOverlayFactory(new AudioWaveformProvider(this));
            } else {
                player.setMarkSource(null);
                player.setOverlayFactory(null);
            }

            player.setVideoFactory(new AudioFrameProvider(this));
            player.setAnnotationFactory(new AudioDataProvider(this));

            // Seek before play so the first frames shown are at startMS.
            seek(startMS);

            player.play();
        } catch (Exception e) {
            Logger3.error(e);
        }
    }

    private FrameSource2 createSource(long startMS) {
        return new ChunkedFrameSource(context.getCursorSource(), new AudioSourceFactory(this), context.getTempDir(), context.getName(), startMS);
    }

    final void updateDuration() {
        duration = ResampleAudioReader.getDuration(context.getTempDir(), context.getName());
    }

    final void bindDrawColor() {
        // This local shadows the drawColor field.
        ToolItem drawColor = controls.getItem("drawcolor");
        if (drawColor != null) {
            drawColor.setDecorator(new PlayheadPainter(this));
            controls.refreshControls();
        }
    }



    private void setState(ScreencastFrameDisplay$State state) {
        context.getFrameDisplay().show(state, ScreencastFrameDisplay$Exceptional.narration);
    }

    /**
     * Package-level entry to the private seek.
     */
    static void access$2400(ModSelectedAudioEditor editor, long pos) {
        editor.seek(pos);
    }

    static void access$5200(ModSelectedAudioEditor editor, ScreencastFrameDisplay$State state) {
        editor.setState(state);
    }

    static FrameSource2 access$6800(ModSelectedAudioEditor editor, long startMS) {
        return editor.createSource(startMS);
    }
}
