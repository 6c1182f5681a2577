/*
 * Runs an interactive editing session over a recording in the temp directory. isApplicable loads
 * preferences, hold and draw marks and the duration, and builds the controls and frame view. It
 * then blocks on the editor's monitor until notified, tears everything down, and reports whether
 * the session was not cancelled. startPlay picks an audio-driven or plain clock, wires frame,
 * mark, overlay and annotation providers into the player, and uses seek to show the first frames.
 * The nested frame view shares the editor's holding and paused flags, turning clicks, key presses
 * and drags into hold changes and draw marks saved in drawPositions.
 */
package com.lorromex.modify;

import com.lorromex.display.ScreencastFrameDisplay;
import java.io.Serializable;
import com.lorromex.PlayImageContainer;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import com.lorromex.SeekableAudioSource;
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
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.ScreencastPlayer;
import com.lorromex.display.ToolItem;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;

public class ModSelectedAudioEditor implements SectionFilter {
    EditorContext context;
    ModSelections selections;
    RegionSource recorder;
    PositionTaskRunner capture;
    MediaPlayer player;
    /**
     * True while a hold is active; the frame view's click and key handlers set and clear it, and
     * it selects which message is painted.
     */
    boolean holding;
    TimedValue currentFrame;
    TimedValue savedFrame;
    long duration = 0;
    ScreencastPlayer controls;
    /**
     * Read by the frame view: while paused, the hold message and the key unpause through
     * controls.togglePause instead of ending the hold.
     */
    boolean paused = false;
    /**
     * Set once the pointer moves outside the hold message during a hold.
     */
    boolean pointerMoved;
    boolean hideMessages;
    boolean cancelled;
    boolean scrubbing;
    JDialog dialog;
    /** The last cursor a ForwardingListener passed on. */
    com.lorromex.TimedData lastCursor;
    /**
     * Defaults for the drawing pen, replaced in isApplicable by stored preferences that use these
     * values as fallbacks.
     */
    Color drawColor = Color.RED;
    float drawOpacity = 1.0f;
    int drawWidth = 5;
    StateStore prefs;
    FrameSink captureRecorder;
    RollingAverage audioSource;
    FrameConsumer pendingCallback;
    /**
     * Hold marks come from the name plus -h file and draw marks from the name plus -d file; only
     * the -h file is deleted when the session ends.
     */
    MarkPositions holdPositions;
    MarkPositions drawPositions;
    /**
     * Copy-on-write, so the list handed to controls.setMarkers can be iterated while another
     * thread adds to it.
     */
    List<SpanHolder> extraControls = new CopyOnWriteArrayList();
    SpanHolder spanHolder;
    /**
     * Both mappers default to passthrough objects bound to this editor; pointMapper converts drawn
     * points before they are stored, and frameMapper is handed to the marked source in seek.
     */
    ValueConverter pointMapper = new PointPassthrough(this);
    ValueConverter frameMapper = new EditorPointPassthrough(this);

    public ModSelectedAudioEditor() {
    }

    @Override
    public boolean isApplicable(EditorContext context) {
        this.context = context;

        selections = ModSelections.getOrCreate(this.context.getTempDir(), this.context.getName());

        prefs = StateStore.open("addaudio_prefs");
        // The casts assume the stored values have the same types as the defaults passed in.
        drawColor = (Color) prefs.get("drawColor", (Object) drawColor);
        drawWidth = (Integer) prefs.get("drawWidth", (Object) Integer.valueOf(drawWidth));
        drawOpacity = (Float) prefs.get("drawOpacity", (Object) Float.valueOf(drawOpacity));

        holdPositions = MarkPositions.load(this.context.getTempDir().resolve(this.context.getName() + "-h"));
        drawPositions = MarkPositions.load(this.context.getTempDir().resolve(this.context.getName() + "-d"));

        // A zero-length hold mark at the current time is merged into the loaded hold marks; its
        // HoldMarker has both its frame time and its start time set to that time.
        MarkPositions.Mark mk = new MarkPositions.Mark(this.context.getCurrentTime(), 0,
                new ModSelectedAudioEditor.HoldMarker(this.context.getCurrentTime(), this.context.getCurrentTime()));
        holdPositions.addMerged(mk);

        ChunkedFrameSource.removeCachePrefix(this.context.getName());

        // duration must be known before the controls are built, since ModControlsV2 receives it.
        updateDuration();

        // One frame view instance is shared by the repaint listener, the controls, the capture
        // controller and the key listener.
        ModSelectedAudioEditor.AudioEditorPlayImageContainer playImageContainer = new ModSelectedAudioEditor.AudioEditorPlayImageContainer(this);

        context.getFrameDisplay().addListener(new ContainerRepaintListener(this, playImageContainer));

        controls = new ModControlsV2("modaddaudio", AppContext.getInstance(), this.context.getContainer(), this.context.getCaptureSource(), this.context.getConfig(),
                this.context.getFrameDisplay(), playImageContainer, 0, this.context.getCurrentTime(), this.context.getDelayMS(), duration,
                holdPositions, new CaptureController(this, playImageContainer));
        controls.setMarkers(extraControls);

        if (controls.getItem("toggleFullscreen") != null) {
            // The fullscreen item's toggle state mirrors whether the overlay action listener is
            // enabled.
            controls.getItem("toggleFullscreen").setToggled(OverlayActionHolder.getListener().isEnabled());
        }

        controls.setSelectingRange(false);

        // Runs after the controls exist, because it looks up the drawcolor item on them.
        bindDrawColor();

        controls.addStartupTask(new AudioEditorRefreshTask(this));

        AudioEditorKeyListener keyListener = new AudioEditorKeyListener(this, playImageContainer);
        AwtGlobalState.addKeyListener(keyListener);

        // block until notified that editing is done
        synchronized (this) {
            try {
                // wait must be called while holding this monitor, or Java throws
                // IllegalMonitorStateException; it releases the monitor while waiting, so
                // synchronized methods such as startPlay can still run. An interrupt also ends the
                // wait, and teardown follows.
                this.wait();
            } catch (InterruptedException e) {
                Logger3.info((Object) "Interrupted ModSelectedAudio so must be time to stop.");
            }
        }

        AwtGlobalState.removeKeyListener(keyListener);

        File f = this.context.getTempDir().resolve(context.getName() + "-h");
        if (f.exists() && !f.delete()) {
            Logger3.warn("Failed to remove positions after audio editor is done for file: " + f);
        }

        shutdown();

        // When overlay actions are not enabled, any pending overlay action runs now and the
        // overlay listener is switched off.
        if (!OverlayActionHolder.isEnabled()) {
            OverlayActionHolder.runPendingAction();

            if (OverlayActionHolder.getListener().isEnabled()) {
                OverlayActionHolder.getListener().setEnabled(false);
            }
        }

        // The result is true unless something set cancelled during the session.
        return !cancelled;
    }

    public void setPointMapper(ValueConverter mapper) {
        pointMapper = mapper;
    }

    public void setFrameMapper(ValueConverter mapper) {
        frameMapper = mapper;
    }

    private void shutdown() {
        if (capture != null) {
            Logger3.info((Object) "Stopping capture.");
            capture.stop();
            capture = null;
            if (captureRecorder != null) {
                // finish runs while holding the recorder's monitor, so it cannot overlap any other
                // block synchronized on the same recorder.
                synchronized(captureRecorder) {
                    captureRecorder.finish();
                }

                captureRecorder = null;
            }
        }

        Logger3.info((Object) "Stopping play.");
        player.stop();
        controls.dispose();
    }

    void seek(long pos) {
        // Reads a single frame from a marked source built from the draw marks and a single frame
        // from a fresh video source at pos, closing each source at once.
        FrameSource2 markSource2  = AudioEditSource.createMarkedSourceWith(context.getTempDir(), context.getName(), pos, true,
                drawPositions, frameMapper, context.getVideoSource(), context.getCurrentTime());

        TimedValue markFrame = markSource2.nextFrame();
        markSource2.close();

        FrameSource2 videoSource2 = createSource(pos);

        TimedValue videoFrame = videoSource2.nextFrame();
        videoSource2.close();

        // The player is moved only when a mark frame was produced; the video frame is passed on
        // even when it is null.
        if (markFrame != null) {
            player.seekWithFrames(pos, markFrame, videoFrame);
        }
    }

    /**
     * Synchronized on the editor, the same monitor that isApplicable waits on.
     */
    synchronized final void startPlay() {
        try {
            if (player.isPlaying()) {
                Logger3.warn("Asking to start play but we're already playing");
                return;
            }

            long startMS = controls.getStartTime();

            // Starting within one second of the end restarts from zero: with a total of 60000, a
            // start of 59500 gives 60500, which is at least 60000, so play begins at 0.
            if (controls.getStartTime() + 1000 >= controls.getTotalTime()) {
                startMS = 0;
            }

            Logger3.info((Object) ("Starting play. (ms: " + startMS + ")"));

            SeekableAudioSource audio = null;

            // Audio is opened only when the recorded audio lasts beyond the start; otherwise a
            // PlaybackClock without audio drives playback from that point.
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

            // The mark source and waveform overlay are set only when there is a pending callback
            // and frames exist under the name plus .wc; otherwise both are cleared so earlier ones
            // do not carry over.
            if (pendingCallback != null && FrameReader2.hasFrames(context.getTempDir(), context.getName() + ".wc")) {
                player.setMarkSource(pendingCallback);
                player.setOverlayFactory(new AudioWaveformProvider(this));
            } else {
                player.setMarkSource(null);
                player.setOverlayFactory(null);
            }

            player.setVideoFactory(new AudioFrameProvider(this));
            player.setAnnotationFactory(new AudioDataProvider(this));

            // seek runs before play, so the player already holds the frames at startMS.
            seek(startMS);

            player.play();
        } catch (Exception e) {
            // Any failure while starting is logged and swallowed, and the caller is not told.
            Logger3.error(e);
        }
    }

    FrameSource2 createSource(long startMS) {
        return new ChunkedFrameSource(context.getCursorSource(), new AudioSourceFactory(this), context.getTempDir(), context.getName(), startMS);
    }

    final void updateDuration() {
        duration = ResampleAudioReader.getDuration(context.getTempDir(), context.getName());
    }

    final void bindDrawColor() {
        ToolItem drawColor = controls.getItem("drawcolor");
        if (drawColor != null) {
            // A drawcolor item gets a PlayheadPainter decorator and a refresh only when the
            // controls define one.
            drawColor.setDecorator(new PlayheadPainter(this));
            controls.refreshControls();
        }
    }



    void setState(ScreencastFrameDisplay.State state) {
        // Every state change carries the narration variant.
        context.getFrameDisplay().setStateAndVariant(state, ScreencastFrameDisplay.Exceptional.narration);
    }

    /**
     * The editor's frame view. It paints the hold and clear messages, and turns clicks, key presses
     * and drags into hold changes and drawing. editor is the owning editor.
     */
    static class AudioEditorPlayImageContainer extends PlayImageContainer implements MouseListener, MouseMotionListener {
        private ToolItem startHoldMessage;
        private ToolItem stopHoldMessage;
        private ToolItem clearDrawMessage;
        /**
         * Hit areas in component coordinates, set by setImage and read by the mouse handlers;
         * clearMsgRect is non-null only while holding with an active draw mark.
         */
        private Rectangle msgRect;
        private Rectangle clearMsgRect = null;
        /**
         * The mark that drags currently add line segments to; clearing the drawing sets it back to
         * null.
         */
        private MarkPositions.Mark drawMark;
        /**
         * The last pointer position in image coordinates, which becomes the start of the next
         * segment.
         */
        private Point prevPt;
        final ModSelectedAudioEditor editor;

        AudioEditorPlayImageContainer(ModSelectedAudioEditor editor) {
            super();
            this.editor = editor;

            startHoldMessage = new ToolItem("modaddaudio.startholdmsg", editor.context.getFrameDisplay());
            stopHoldMessage = new ToolItem("modaddaudio.stopholdmsg", editor.context.getFrameDisplay());
            clearDrawMessage = new ToolItem("modaddaudio.cleardrawmsg", editor.context.getFrameDisplay());
            startHoldMessage.setText(new String[0]);
            stopHoldMessage.setText(new String[0]);
            clearDrawMessage.setText(new String[0]);
            addMouseListener(this);
            addMouseMotionListener(this);

            addComponentListener(new ReplayOnResizeListener(this, editor));
        }

        @Override
        public void repaint() {
            // Redraws the off-screen image and paints it right away through getGraphics instead of
            // scheduling a later paint.
            redrawOffScreen();
            paint(this.getGraphics());
        }

        public void clearDrawing() {
            // there is only something to clear while the clear message is showing
            if (clearMsgRect == null) return;

            // A clear mark at the current start time is stored and saved, and drawMark is dropped
            // so the next drag starts a new mark.
            editor.drawPositions.addMark(new MarkPositions.Mark(editor.controls.getStartTime(), 0,
                        new ArrayList(Collections.singletonList(Draw.createClear()))));
                    editor.drawPositions.save();

            drawMark = null;

            showFrame(editor.currentFrame);
            redrawOffScreen();
            paint(this.getGraphics());
        }

        public void handleKeyPress() {
            // Key presses cycle: with no hold, one starts; a paused hold is unpaused and stays
            // held; a playing hold ends.
            if (!editor.holding) {
                editor.holding = true;
                Logger3.info((Object) "Starting hold video from key press.");
            } else if (editor.paused) {
                editor.controls.togglePause();
            } else {
                Logger3.info((Object) ("Ending hold video from key press. (pos: " + editor.controls.getStartTime() + ")"));

                // In capture state, ending a hold also stores and saves a clear mark, so drawings
                // made during the hold end with it.
                if (editor.context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.capture) {
                    editor.drawPositions.addMark(new MarkPositions.Mark(editor.controls.getStartTime(), 0,
                            new ArrayList(Collections.singletonList(Draw.createClear()))));
                    editor.drawPositions.save();
                }

                editor.holding = false;
            }

            showFrame(editor.currentFrame);
            redrawOffScreen();
            paint(this.getGraphics());
        }

        @Override
        protected synchronized void setImage(BufferedImage bi) {
            super.setImage(bi);
            // Messages are drawn into the image only when they are not hidden and the display is
            // not in play state.
            if (!editor.hideMessages && m_image != null && editor.context.getFrameDisplay().getState() != ScreencastFrameDisplay.State.play) {
                Graphics2D g = m_image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                ToolItem msg = editor.holding ? stopHoldMessage : startHoldMessage;

                // The start or stop message sits at the bottom-left: with a height of 720 and a 40
                // pixel message it is drawn at y 680, and msgRect records that area for click
                // tests.
                Dimension tool3size = msg.getSize3();
                int y = getHeight() - tool3size.height; // make it snuggly up against the bottom
                g.translate(0, y);
                msg.paint(g);
                g.translate(0, -y);
                msgRect = new Rectangle(0, y, tool3size.width, tool3size.height);

                if (editor.holding && drawMark != null && clearDrawMessage != null) {
                    Dimension clearSize = clearDrawMessage.getSize3();

                    int xC = getWidth() - clearSize.width;
                    int yC = getHeight() - clearSize.height;

                    g.translate(xC, yC);
                    clearDrawMessage.paint(g);
                    g.translate(-xC, -yC);
                    clearMsgRect = new Rectangle(xC, yC, clearSize.width, clearSize.height);
                } else {
                    clearMsgRect = null;
                }

                g.dispose();
            }

        }

        public void mouseReleased(MouseEvent e) {
            boolean handled = false;

            // Any release while not holding starts a hold; while holding, only releases inside
            // msgRect, which is checked first, or inside clearMsgRect act.
            if (!editor.holding) {
                editor.holding = true;
                Logger3.info((Object) "Starting hold video from click.");
                handled = true;
            } else {
                if (msgRect != null && msgRect.contains(e.getPoint())) {
                    // The unpause branch leaves handled false, so no redraw follows here.
                    if (editor.paused) {
                        editor.controls.togglePause();
                    } else {
                        Logger3.info((Object) ("Ending hold video from click. (pos: " + editor.controls.getStartTime() + ")"));

                        if (editor.context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.capture) {
                            editor.drawPositions.addMark(new MarkPositions.Mark(editor.controls.getStartTime(), 0,
                                    new ArrayList(Collections.singletonList(Draw.createClear()))));
                            editor.drawPositions.save();
                        }

                        editor.holding = false;

                        handled = true;
                    }
                } else if (clearMsgRect != null && clearMsgRect.contains(e.getPoint())) {
                    editor.drawPositions.addMark(new MarkPositions.Mark(editor.controls.getStartTime(), 0,
                            new ArrayList(Collections.singletonList(Draw.createClear()))));
                    editor.drawPositions.save();

                    drawMark = null;

                    handled = true;
                }
            }

            if (handled) {
                showFrame(editor.currentFrame);
                redrawOffScreen();
                paint(this.getGraphics());
            }
        }

        public void mousePressed(MouseEvent e) {
            if (editor.holding && editor.context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.capture) {
                // Maps the view point to image coordinates by removing the offset and dividing by
                // the scale: at scale 0.5 with offset 20, x 120 becomes 200.
                prevPt = new Point(scaleFromView(e.getX() - m_scaleX), scaleFromView(e.getY() - m_scaleY));
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (editor.holding && editor.context.getFrameDisplay().getState() == ScreencastFrameDisplay.State.capture) {
                Point pt = new Point(scaleFromView(e.getX() - m_scaleX), scaleFromView(e.getY() - m_scaleY));

                // start a new draw mark when there is none yet or the position has moved
                if (drawMark == null || drawMark.startMS != editor.controls.getStartTime()) {
                    // The mark is added to drawPositions before any segment, and segments are then
                    // appended to its list; this method does not save drawPositions.
                    drawMark = new MarkPositions.Mark(editor.controls.getStartTime(), 0, new ArrayList());
                    editor.drawPositions.addMark(drawMark);

                    if (clearMsgRect == null) {
                        showFrame(editor.currentFrame);
                    }
                }

                ((List) drawMark.obj).add(Draw.createLine(editor.drawColor, editor.drawWidth, editor.drawOpacity,
                        (Point) editor.pointMapper.convert(prevPt), (Point) editor.pointMapper.convert(pt)));

                // The stored segment uses mapped image points, while the immediate stroke is drawn
                // on m_image in view coordinates, clipped to the scaled image area.
                Graphics2D g = m_image.createGraphics();
                // One extra pixel is added to the clip when scaled, to cover the truncation of
                // width and height times the scale.
                g.setClip(m_scaleX, m_scaleY, (int) (m_origSize.width * m_scale) + (m_scale == 1.0f ? 0 : 1), (int) (m_origSize.height * m_scale) + (m_scale == 1.0f ? 0 : 1));
                g.setColor(editor.drawColor);
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, editor.drawOpacity));
                g.setStroke(new BasicStroke(scaleToView(editor.drawWidth), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // The segment runs from prevPt scaled back to the view to the raw event point, and
                // the stroke width is scaled the same way.
                g.drawLine(scaleToView(prevPt.x) + m_scaleX, scaleToView(prevPt.y) + m_scaleY, e.getX(), e.getY());
                g.dispose();
                prevPt = pt;

                m_needsFullDraw = true;
                redrawOffScreen();
                this.paint(this.getGraphics());
            }
        }

        private int scaleToView(int i) {
            // Casting truncates: at scale 0.5, scaleToView(5) gives 2.
            return (int) (((float) i) * m_scale);
        }

        private int scaleFromView(int i) {
            return (int) (((float) i) / m_scale);
        }

        public void mouseMoved(MouseEvent e) {
            // This handler only sets pointerMoved, never clears it, and only during a hold with
            // the pointer outside the hold message.
            if (editor.holding && !editor.pointerMoved && (msgRect == null || !msgRect.contains(e.getPoint()))) {
                editor.pointerMoved = true;
            }
        }

        public void mouseClicked(MouseEvent e) { }
        public void mouseEntered(MouseEvent e) { }
        public void mouseExited(MouseEvent e) { }
    }

    /** Holds the realtime frame a hold started at, and the first editor time for it.
     */
    static class HoldMarker implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * isApplicable creates one with both times equal to the context's current time.
         */
        long frameTime;
        long origStartMS;

        HoldMarker(long frameTime, long origStartMS) {
            this.frameTime = frameTime;
            this.origStartMS = origStartMS;
        }

        public String toString() {
            return "HoldMarker{" +
                    "frameTime: " + frameTime +
                    ", origStartMS: " + origStartMS +
                    '}';
        }
    }
}
