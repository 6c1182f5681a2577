/*
 * Drives one capture session through setup, recording, pause, playback, a drawing layer and final
 * teardown, acting on a single shared session object whose fields every method reads and writes.
 * startRecording cuts stored data and annotations back to the chosen offset, records the layout at
 * that point, builds the capture timer and writers, and then shows a countdown. While that timer
 * is playing, writeFrame places webcam frames on the timeline. setEnabled and validate null the
 * timer under the same lock, which stops writeFrame. Playback is built lazily by createPlayback on
 * the first play or seek. The drawing layer opened by pause is closed through resume,
 * closeAnnotations or resetSession. validate does the full teardown, and it returns early once the
 * main frame is gone.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;
import com.lorromex.AudioBufferListener;
import com.lorromex.AudioSource;
import com.lorromex.AudioWriter;
import com.lorromex.CaptureAudioLine;
import com.lorromex.CapturedFileCheck;
import com.lorromex.CapturedMouse;
import com.lorromex.FrameCapturer;
import com.lorromex.FrameConsumer;
import com.lorromex.FrameSink;
import com.lorromex.FrameSourceWithOptions;
import com.lorromex.FrameWriter;
import com.lorromex.MediaPlayer;
import com.lorromex.MouseEventListener;
import com.lorromex.MouseFileReader;
import com.lorromex.MouseState;
import com.lorromex.Native;
import com.lorromex.NativeTargetDataLine;
import com.lorromex.PlayImageContainer;
import com.lorromex.PositionListener;
import com.lorromex.RecordingSession;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.ValueChangeListener;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.CaptureState.CaptureWebcamWithScreenType;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.RollingAverage;
import com.lorromex.common.Usage;
import com.lorromex.common.Usage.Capture;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ControlFrame;
import com.lorromex.display.CountdownDisplay;
import com.lorromex.display.DraggableFrame;
import com.lorromex.display.FrameController;
import com.lorromex.display.ItemService.ItemComponent;
import com.lorromex.display.PreviewWindow;
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.TiledBackground;
import com.lorromex.display.ToolItem;
import com.lorromex.display.ToolTipService;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.sound.sampled.TargetDataLine;
import javax.swing.JWindow;

/**
 * Apart from the countdown overlay, this class keeps only webcam timing and the state to restore
 * after playback; all other capture, playback and window state lives in the shared session.
 */
class CaptureSessionController implements FrameController, ImageSyncListener {
    /**
     * Countdown shown before a capture begins; a new one is made on each successful startRecording
     * and it is stopped by setEnabled and validate.
     */
    CountdownDisplay captureOverlay;
    /**
     * Set true when playback starts, and when scheduleAction finds the player running and pauses
     * it; setEnabled sets it false when it pauses the player.
     */
    boolean playing;
    /**
     * Timeline position at which the next webcam frame is also written; -1 means none is pending.
     * startRecording sets it to the start offset and the first accepted frame consumes it.
     */
    long pendingWebcamPos;
    /**
     * Timeline position of the last webcam frame written, or -1 before any. Frames at or before it
     * are dropped, and the gap to it gives the frame rate.
     */
    long lastWebcamFrameTime;
    /**
     * Timeline position of the last rate log line, so the rate is logged at most about once per
     * 5000 ms of timeline.
     */
    long lastRateLogTime;
    /**
     * State that setEnabled(true) restores when capture or playback stops. setTimeListener saves
     * the display state here before switching to play, and startRecording resets it to pause.
     */
    State stateBeforePlay;
    /**
     * Told the position 0 by truncateCapture and the value true by validate.
     */
    final ValueSink positionSink;
    final CaptureSession session;

    /**
     * Starts with no pending webcam position, no frame written and pause as the state to restore.
     */
    CaptureSessionController(CaptureSession cap, ValueSink slider) {
        this.session = cap;
        this.positionSink = slider;
        this.playing = false;
        this.pendingWebcamPos = -1;
        this.lastWebcamFrameTime = -1L;
        this.lastRateLogTime = 0L;
        this.stateBeforePlay = State.pause;
    }

    /**
     * Used as the fullscreen toggle (setFullScreen and resetSession call it). Any existing message
     * overlay is always removed first. When the flag is true, the maximum record time is
     * recomputed and a centred message overlay is shown.
     */
    @Override
    public void setMuted(boolean inHiddenMode) {
        // The first call while autoStart is set only clears that flag, so it changes neither the
        // overlay nor the saved fullscreen setting.
        if (session.autoStart) {
            session.autoStart = false;
            return;
        }
        if (session.pauseOverlay != null) {
            session.pauseOverlay.setVisible2(false);
            session.pauseOverlay = null;
        }
        // The same flag later decides, in createPlayback, whether the playback window is added to
        // the capture frame.
        session.showAnnotations = inHiddenMode;
        if (inHiddenMode) {
            Rectangle screenBounds = session.boundsProvider.getRegion();
            // The limit depends on the region size, so it is recomputed whenever fullscreen is
            // switched on.
            long newTime = CaptureSession.computeMaxRecordTime(session, screenBounds.getSize());
            if (session.controlFrame != null) {
                session.controlFrame.setMaxTime(newTime);
            }
            // Without a "fullscreenmsg" background, no overlay is made, but the setting is still
            // saved below.
            TiledBackground msgImage = session.frameDisplay.buildBackground("fullscreenmsg", false, true);
            if (msgImage != null) {
                // Centres the image on the region; for example, a region at x=0 that is 1920 wide
                // and an image 400 wide gives x = 0 + 960 - 200 = 760.
                Point p = new Point(screenBounds.x + screenBounds.width / 2 - msgImage.getSize().width / 2, screenBounds.y + screenBounds.height / 2 - msgImage.getSize().height / 2);
                String[] parts = null;
                String v = session.frameDisplay.getOptionalString("fullscreenmsg", "hideclick");
                if (v != null) {
                    // The optional value is read as four comma-separated integers
                    // x,y,width,height. With fewer parts, or parts that are not numbers, the
                    // Rectangle built below throws.
                    parts = v.split(",");
                }
                Rectangle clickRect = parts == null ? null : new Rectangle(Integer.valueOf(parts[0]).intValue(), Integer.valueOf(parts[1]).intValue(), Integer.valueOf(parts[2]).intValue(), Integer.valueOf(parts[3]).intValue());
                // The overlay gets this controller and the optional click rectangle; getDragFrame
                // then returns it until it is hidden and cleared.
                session.pauseOverlay = new HideableFrame(this, session.mainFrame, p, msgImage, clickRect);
                session.pauseOverlay.onUpdate();
                session.pauseOverlay.setVisible2(true);
                session.pauseOverlay.getWindow().toFront();
                if (session.controlFrame != null && session.frameDisplay.getBoolean("fullscreenmsg", "centercontrolbar", Boolean.valueOf(true))) {
                    // The control bar is centred across the region and placed 10 px below the
                    // overlay; for example, region height 1080 and overlay height 200 give y = 540
                    // + 100 + 10 = 650.
                    Point startLocation = new Point(screenBounds.x + (screenBounds.width / 2 - session.controlFrame.getControlSize().width / 2), screenBounds.y + (screenBounds.height / 2 + session.pauseOverlay.getHeight2() / 2) + 10);
                    session.controlFrame.setLocation(startLocation.x, startLocation.y);
                }
            }
        }
        // The saved setting follows the flag on every call except the one swallowed for autoStart.
        if (session.config != null) {
            session.config.setFullscreen(inHiddenMode);
        }
    }

    /**
     * Null whenever no fullscreen message overlay is showing.
     */
    @Override
    public DraggableFrame getDragFrame() {
        return session.pauseOverlay;
    }

    /**
     * Only stores the line and its listener. startRecording later wraps them in a CaptureAudioLine
     * that needs the mark source to be an AudioSource, so that is checked here before anything is
     * stored.
     */
    @Override
    public void startAudioCapture(TargetDataLine line, ValueChangeListener encoder) {
        if (!(session.markSource instanceof AudioSource)) {
            throw new RuntimeException("Can't setup to capture internal audio since capture factory can't handle it.");
        }
        session.audioLine = line;
        session.audioEncoder = encoder;
    }

    /**
     * Clears what startAudioCapture stored, so the next startRecording records no second audio
     * line.
     */
    @Override
    public void refreshLayout() {
        session.audioLine = null;
        session.audioEncoder = null;
    }

    /**
     * Starts recording at offset, in milliseconds on the capture timeline. Stored data and marks
     * past the offset are cut and the layout at that point is recorded. It stops early when the
     * length limit is reached or the disk check fails. Otherwise the audio, screen or webcam
     * writers and the timer are built and the countdown is shown.
     */
    @Override
    public void startRecording(long offset, TargetDataLine line, ValueSink callBack, ValueChangeListener handler, PositionListener screenListener) {
        Dimension dim;
        // Stopping this capture must return to pause, not to a state saved before an earlier
        // playback.
        this.stateBeforePlay = State.pause;
        // Runs before the offset may be reset, so the mouse goes back to where it was at that
        // point of the old recording.
        resetMousePosition(offset);
        // The flag is set by reset(); it makes this start discard everything. The offset becomes 0
        // and the callback is told 0.
        if (session.recording) {
            session.recording = false;
            offset = 0L;
            callBack.onLongValue(0L);
        }
        // setEnabled reports audiohang when ready is true at stop, so it is cleared at every
        // start.
        session.ready = false;
        // Marks come from the open drawing layer when there is one, otherwise from the session.
        MarkPositions marks = session.annotationContainer != null ? session.annotationContainer.getDrawPositions() : session.markPositions();
        if (!marks.getMarks().isEmpty()) {
            // Recording again from an earlier point drops the annotations after it.
            if (offset != session.maxPosition) {
                Logger3.log("Truncating annotations");
                // Marks past offset + 2 are cut; for example, offset 5000 keeps marks up to 5002.
                marks.truncateAfter(2 + offset);
                marks.update();
                if (session.annotationContainer != null) {
                    // The undo image is the container's image, replaced by the image source's when
                    // there is one. No image is used at all while the drawing layer is in use.
                    BufferedImage undoImg = session.imageContainer.getImage();
                    if (session.imageSource != null) {
                        undoImg = session.imageSource.getImage();
                    }
                    if (session.usingImageContainer) {
                        undoImg = null;
                    }
                    if (undoImg != null) {
                        FrameCapturer.setForcedImage(undoImg);
                    }
                    session.annotationContainer.loadState(marks, undoImg);
                } else {
                    // With no drawing layer, a mark at offset + 2 that clears drawings and resets
                    // zoom is added. Playback from the cut then starts without drawings or zoom
                    // left over from removed annotations.
                    List<Annotation> undoList = new ArrayList<>();
                    undoList.add(Annotation.clear());
                    undoList.add(Annotation.zoom(null));
                    marks.addMark(new Mark(offset + 2, 0L, undoList));
                    marks.update();
                }
            } else if (session.usingImageContainer && session.annotationContainer != null) {
                // When continuing at the end, the mark made while paused (at annotationMark) moves
                // to offset + 1 and is merged into any mark already there.
                Mark m1 = session.annotationContainer.getDrawPositions().getMark(session.annotationMark);
                if (m1 != null) {
                    Logger3.log("Moving mark that was created during pause since they are continuing at end. (pos: " + session.annotationMark + ")");
                    session.annotationContainer.getDrawPositions().getMarks().remove(m1);
                    Mark m2 = session.annotationContainer.getDrawPositions().getMark(1 + offset);
                    if (m2 == null) {
                        m2 = new Mark(offset + 1, 0L, new ArrayList());
                        session.annotationContainer.getDrawPositions().getMarks().add(m2);
                    }
                    ((List) m2.obj).addAll((Collection) m1.obj);
                    session.annotationContainer.getDrawPositions().update();
                }
            }
        }
        // Recording and playback stop before the files are cut, so nothing writes past the new
        // end.
        session.stopRecording();
        // The stored capture files are cut back to offset.
        com.lorromex.CaptureSession.truncate(session.tmpDir, session.sessionName, offset);
        // A fresh start also empties the drawing layer.
        if (session.annotationContainer != null && offset == 0) {
            session.annotationContainer.clearAll();
        }
        if (session.resumeSource != null) {
            session.resumeSource.setFrameDelay(offset);
        }
        session.currentPosition = offset;
        // With a resume source, the end of the timeline is that source's elapsed time, not the
        // offset.
        if (session.resumeSource == null) {
            session.maxPosition = offset;
        } else {
            session.maxPosition = session.resumeSource.getElapsedTime();
        }
        // A webcam-only capture is sized by the picture-in-picture size, any other by the capture
        // bounds.
        if (session.controlFrame.isWebCamOnly()) {
            dim = session.controlFrame.getPipSize();
        } else {
            dim = session.captureFrame.getCaptureBounds().getSize();
        }
        // The layout is recorded 1 ms before the offset, floored at 0 by sendCaptureMetadata:
        // offset 0 gives 0 and offset 5000 gives 4999.
        long stateOffset = offset - 1;
        sendCaptureMetadata(stateOffset);
        // When the webcam sits over a screen capture, its filter, location, size and layout type
        // are stored at the offset, so playback can place it.
        if (session.controlFrame.isWebCamOpen() && !session.controlFrame.isWebCamOnly() && session.controlFrame.getWebCamWindow() != null) {
            PreviewWindow webCamWindow = session.controlFrame.getWebCamWindow();
            Point camLocation = webCamWindow.getRelativeOrigin();
            Logger3.log("Capturing webcam loc capture start at pos: " + offset + " = " + camLocation);
            session.captureState.setChromaKeyFilter(offset, session.controlFrame.getChromaKeyFilter());
            session.captureState.setWebCamLocation(offset, camLocation);
            session.captureState.setWebCamSize(offset, webCamWindow.getSize2());
            session.captureState.setWebcamWithScreenType(offset, session.controlFrame.getCaptureType());
            // The window's listener is wrapped once; the identity check stops it being wrapped
            // again on each restart.
            if (session.frameSource == null || webCamWindow.getListener() != session.frameSource) {
                session.frameSource = new WebcamMoveListener(this, webCamWindow.getListener(), webCamWindow);
                webCamWindow.setListener(session.frameSource);
            }
        }
        // The first webcam frame after this start is also written at the offset, and the rate
        // measurement starts over.
        this.pendingWebcamPos = offset;
        this.lastWebcamFrameTime = -1L;
        this.lastRateLogTime = 0L;
        // Webcam-only captures write blank screen frames.
        com.lorromex.CaptureSession.setBlankFrames(session.controlFrame.isWebCamOnly());
        CaptureSession.verbose = session.controlFrame.isWebCamOpen();
        // Earlier sections have webcam frames, but this one uses no separate webcam stream. A null
        // frame is written at the offset so the webcam track is empty from here on.
        if (CapturedFileCheck.hasFrames(session.tmpDir, session.sessionName + ".wc") && (!session.controlFrame.isWebCamOpen() || session.controlFrame.isWebCamOnly())) {
            Logger3.log("We have WebCam frames but not using it for this section so adding null at pos: " + offset);
            FrameWriter wc = new FrameWriter(session.tmpDir, session.sessionName + ".wc", session.captureState.getWebcamSize(), true, true, session.limit);
            wc.writeFrame(new TimedImage(null, offset));
            wc.finish();
        }
        // There are three outcomes: at the length limit nothing starts; when hasEnoughDiskSpace()
        // returns true the diskfull state is shown and nothing starts; otherwise capture starts.
        if (session.hasReachedEnd()) {
            Logger3.log("Not starting capture since maxed.");
            session.applyStateFull(session.frameDisplay.getState(), Exceptional.maxed, true);
            return;
        } else if (session.hasEnoughDiskSpace()) {
            Logger3.log("Not starting capture since disk is full.");
            session.applyStateFull(session.frameDisplay.getState(), Exceptional.diskfull, true);
        } else {
            // The screen size is stored only for a capture that starts at 0.
            if (offset == 0) {
                session.screenSize = dim;
            }
            // When no line is passed in, the line opener (if any) opens one for this offset.
            if (line == null && session.lineOpener != null) {
                line = session.lineOpener.openLine(offset);
            }
            if (line != null) {
                session.audioFormat = line.getFormat();
                session.audioDevice = session.config.getOutputPath();
            }
            CapturePositionListener callBack2 = new CapturePositionListener(this, callBack);
            // A NativeTargetDataLine carries computer audio only. The encoder is opened with that
            // flag, and the usage record leaves out microphone details.
            boolean useSys = line != null && (line instanceof NativeTargetDataLine);
            if (useSys) {
                Logger3.log("Found that audio is really just computer audio only");
            }
            AudioBufferListener encoder = null;
            if (line != null) {
                if (session.markSource instanceof AudioSource) {
                    encoder = ((AudioSource) session.markSource).openLine(session.audioFormat, useSys);
                } else {
                    encoder = session.markSource.createAudioWriter(session.audioFormat);
                }
                // Gain is set only for a positive volume and only on an AudioWriter encoder.
                int minLevel = session.config.getVolume();
                if (minLevel <= 0 || !(encoder instanceof AudioWriter)) {
                    Logger3.log("NOT setting MIN LEVEL since its not greater than 0");
                } else {
                    ((AudioWriter) encoder).setGain(minLevel);
                }
            }
            if (!session.controlFrame.isWebCamOnly()) {
                Logger3.log("Starting screen capture.");
                // Screen capture uses the application frame rate. Its frame writer is sized to the
                // capture bounds, and the timer starts at the current position.
                session.limit = AppConstants.frameRate;
                Logger3.log("Using framerate: " + session.limit);
                FrameSink dw = session.markSource.createFrameWriter(session.captureFrame.getCaptureBounds().getSize(), session.limit);
                MouseEventListener mouseDevice = session.markSource.openSession();
                session.timer = new com.lorromex.CaptureSession(session.boundsProvider, session.limit, session.active, line, callBack2, session.currentPosition, dw, encoder, mouseDevice);
                ((com.lorromex.CaptureSession) session.timer).setScreenListener(screenListener);
                // With highlighting off, the webcam window is hidden during screen capture, except
                // that a "big" layout pins it. With a resume source, it is always hidden.
                if (session.resumeSource == null) {
                    if (!session.config.isHighlightEnabled() && session.controlFrame.getWebCamWindow() != null) {
                        if (session.controlFrame.getCaptureType() != CaptureWebcamWithScreenType.big) {
                            session.controlFrame.getWebCamWindow().setVisible2(false);
                        } else {
                            session.controlFrame.getWebCamWindow().setPinned(true);
                        }
                    }
                } else if (!session.config.isHighlightEnabled() && session.controlFrame.getWebCamWindow() != null) {
                    session.controlFrame.getWebCamWindow().setVisible2(false);
                }
            } else {
                // Webcam-only capture keeps the rate listener for writeFrame and uses the default
                // webcam rate. Its timer records audio and timing only; frames arrive through
                // writeFrame.
                Logger3.log("Starting web cam only capture.");
                session.webcamRateListener = screenListener;
                session.limit = ControlFrame.defaultFps;
                session.timer = new RecordingSession(line, callBack2, session.currentPosition, encoder);
                // A single mouse event at the current position is written and the mouse session is
                // ended at once.
                Logger3.log("Writing mouse off screen for webcam only capture.");
                MouseEventListener device = session.markSource.openSession();
                device.onMouseEvent(CapturedMouse.create(session.currentPosition));
                device.onEnd();
            }
            // The value handler is attached only when there is an audio line.
            if (line != null) {
                session.timer.setHandler(handler);
            }
            // The second audio line from startAudioCapture is recorded from the current position;
            // the cast relies on the check made there.
            if (session.audioLine != null) {
                AudioSource af = (AudioSource) session.markSource;
                session.mouseState = new CaptureAudioLine(session.audioLine, session.currentPosition, af.openDefaultLine(session.audioLine.getFormat()));
                session.mouseState.setListener(session.audioEncoder);
            }
            if (session.pauseOverlay != null) {
                session.pauseOverlay.setVisible2(false);
            }
            // The capture state is applied before the countdown is shown.
            CaptureSession.applyState(session, State.capture);
            // Usage details are recorded only for a capture that starts at 0 with no resume
            // source.
            if (offset == 0 && session.resumeSource == null) {
                String str;
                Usage.recordActivity(new Capture(session.sessionName));
                Capture capture = Capture.current();
                if (session.controlFrame.isWebCamOnly()) {
                    str = "webcam";
                } else {
                    str = session.controlFrame.isWebCamOpen() ? "both" : "screen";
                }
                capture.recType = str;
                capture.maxLenS = session.controlFrame.getMaxTime() / 1000;
                capture.setMaxMin = session.maxRecordMs / 60000;
                capture.fullscreenSize = session.controlFrame.getCaptureRect().getSize();
                capture.screenSize = session.controlFrame.isWebCamOnly() ? null : session.captureFrame.getCaptureBounds().getSize();
                capture.webcamName = session.controlFrame.isWebCamOpen() ? session.controlFrame.getWebCamName() : null;
                capture.webcamSize = session.controlFrame.isWebCamOpen() ? session.controlFrame.getPipSize() : null;
                // The sample rate is stored as a whole number in text; for example, 44100.0 Hz
                // gives "44100".
                capture.micAudioFormatString = (line == null || useSys) ? null : "" + ((int) session.audioFormat.getSampleRate());
                capture.micName = (line == null || useSys) ? null : session.audioDevice;
                capture.caAudioFormatString = session.audioLine != null ? "" + ((int) session.audioLine.getFormat().getSampleRate()) : null;
                capture.freeDiskMB = session.tmpDir.getFreeSpaceMb();
                capture.captureDir = session.tmpDir.getPath();
                capture.detectWebcamOnlyDelay = session.controlFrame.isWebCamOnly() ? Native.checkMaxDelay() : -1L;
                session.captureState.setRecordType(capture.recType);
            }
            // A new countdown is made for each start and shown over the webcam window in
            // webcam-only mode.
            this.captureOverlay = new CountdownDisplay(session.mainFrame, session.frameDisplay);
            if (session.controlFrame.isWebCamOnly()) {
                this.captureOverlay.setPlaybackFrame(session.controlFrame.getWebCamWindow());
            }
            // A positive quality level is used as the countdown time.
            if (session.qualityLevel > 0) {
                this.captureOverlay.setCountdownTime(session.qualityLevel);
            }
            if (!session.config.isRecordClicks()) {
                this.captureOverlay.setEnabled(false);
            }
            // A requested resume turns the countdown off once and clears the request.
            if (session.resumeRequested) {
                this.captureOverlay.setEnabled(false);
                session.resumeRequested = false;
            }
            // The countdown covers the webcam window when capturing webcam only and that window
            // exists, otherwise the capture bounds. The third argument is true only at position 0.
            Rectangle wcBounds = !session.controlFrame.isWebCamOnly() || session.controlFrame.getWebCamWindow() == null ? session.captureFrame.getCaptureBounds() : new Rectangle(session.controlFrame.getWebCamWindow().getLocation3(), session.controlFrame.getWebCamWindow().getSize2());
            this.captureOverlay.showCountdown(wcBounds, session.pauseKey, session.currentPosition == 0, new FrameEventListener(this));
        }
    }

    /**
     * Stores the capture size, the webcam mode ("only", "on" or "off") and the webcam size (empty
     * when the webcam is off) as a pause/resume point. getItems lists these points.
     */
    private void sendCaptureMetadata(long offset) {
        Dimension capSize;
        if (session.controlFrame.isWebCamOnly()) {
            capSize = session.controlFrame.getPipSize();
        } else {
            capSize = session.captureFrame.getCaptureBounds().getSize();
        }
        Map<String, Object> stateMap = new HashMap<>();
        stateMap.put("size", capSize);
        stateMap.put("webcam", session.controlFrame.isWebCamOnly() ? "only" : (session.controlFrame.isWebCamOpen() ? "on" : "off"));
        stateMap.put("webcamSize", session.controlFrame.isWebCamOpen() ? session.controlFrame.getPipSize() : new Dimension());
        // Negative offsets are stored at 0; startRecording passes offset - 1, which is -1 for a
        // fresh start.
        session.captureState.setPauseAndResumePoint(Math.max(0, offset), stateMap);
    }

    /**
     * Moves the real mouse to where it was at pos, and only when the cursor is shown. At position
     * 0 it does not move. The remembered position is cleared in every case.
     */
    private void resetMousePosition(long pos) {
        if (!session.config.isCursorVisible()) {
            return;
        }
        try {
            Point onScreen = null;
            // At the end of the recording, a remembered position is used as it is.
            if (session.mousePosition != null && session.maxPosition == pos && pos > 0) {
                onScreen = session.mousePosition;
            } else if (pos > 0) {
                TimedValue mouse = MouseFileReader.open(session.tmpDir, session.sessionName, pos);
                if (mouse != null) {
                    MouseState ms = (MouseState) mouse.getValue();
                    if (!ms.isInvalid()) {
                        onScreen = new Point(ms.toPoint());
                        onScreen.translate(session.boundsProvider.getRegion().x, session.boundsProvider.getRegion().y);
                    } else {
                        Logger3.log("Mouse is off screen not repositioning.");
                    }
                } else {
                    Logger3.log("No mouse found at all so not repositioning.");
                }
            }
            if (onScreen != null) {
                // Any failure here, such as a Robot that cannot be created, is only logged.
                new Robot().mouseMove(onScreen.x, onScreen.y);
            }
        } catch (Exception e) {
            Logger3.logError("Failed to reset mouse position. ", e);
        }
        session.mousePosition = null;
    }

    /**
     * Stores the text as the webcam-used value and keeps the canvas as the status panel.
     * createPlayback uses that panel as the player's mark source, and resetSession sends it null.
     * Recording then stops, and the microphone refresh runs on the event thread.
     */
    @Override
    public void showMessage(String text, FrameConsumer canvas) {
        session.captureState.setWebCamUsed(text);
        session.statusPanel = canvas;
        session.stopRecording();
        if (session.controlFrame != null) {
            EventQueue.invokeLater(new MicRefreshRunnable(this));
        }
    }

    /**
     * Holds the controller lock, as do the lines in setEnabled and validate that null the timer,
     * so the timer cannot vanish between the check and its use. It returns false when nothing is
     * capturing or no writer can be made, and true when a frame is written or dropped as stale.
     */
    @Override
    public synchronized boolean writeFrame(long startTime, BufferedImage image) {
        if (session.timer == null || !session.timer.isPlaying()) {
            return false;
        }
        // The webcam writer and the rate average are made lazily, sized to the first frame.
        if (session.displayWindow == null) {
            session.scheduler = new RollingAverage(ControlFrame.defaultFps);
            if (session.markSource instanceof FrameSourceWithOptions) {
                session.displayWindow = ((FrameSourceWithOptions) session.markSource).createFrameWriterWithOptions(new Dimension(image.getWidth(), image.getHeight()), session.controlFrame.isWebCamOnly(), session.controlFrame.isChromaKeyActive());
            } else {
                return false;
            }
        }
        // Locked on the writer, as setEnabled and validate are when they finish it, so no frame is
        // written during finish.
        synchronized (session.displayWindow) {
            // Place the frame on the capture timeline, allowing for how long ago it was grabbed.
            long delay = System.currentTimeMillis() - startTime;
            // The frame is placed at the timer position minus its age, floored at 0; for example,
            // a timer at 10000 and a frame grabbed 120 ms ago give 9880.
            long now = Math.max(0L, session.timer.getPosition() - delay);
            // Frames that would not move the timeline forward are dropped but still reported as
            // handled.
            if (this.lastWebcamFrameTime >= 0 && now <= this.lastWebcamFrameTime) {
                Logger3.log("WC frame is equal or behind last frame: " + now + " (last: " + this.lastWebcamFrameTime + " delay: " + delay + ")");
                return true;
            }
            // The first frame after a start is written twice: once at the start offset, so the
            // webcam track begins exactly there, and again at its own time below.
            if (this.pendingWebcamPos >= 0) {
                Logger3.log("Told to force first webcam frame at pos: " + this.pendingWebcamPos);
                session.displayWindow.writeFrame(new TimedImage(image, this.pendingWebcamPos));
                this.pendingWebcamPos = -1L;
            }
            // Frame rate is 1000 / gap; frames 40 ms apart give 25 fps. It is skipped until a
            // frame has been written at a position above 0, and the gap is always positive because
            // of the check above.
            if (this.lastWebcamFrameTime > 0) {
                float ms = 1000.0f / ((float) (now - this.lastWebcamFrameTime));
                session.scheduler.add(ms);
                Capture.current().webcamFPS.addSample((int) session.scheduler.getAverage());
                if (session.webcamRateListener != null) {
                    session.webcamRateListener.onPositionChanged((int) session.scheduler.getAverage(), ControlFrame.defaultFps);
                }
            }
            this.lastWebcamFrameTime = now;
            session.displayWindow.writeFrame(new TimedImage(image, now));
            // Logs the average about once per 5000 ms of timeline.
            if (now - this.lastRateLogTime > 5000) {
                Logger3.log("--- WC capture rate: " + session.scheduler.getAverage());
                this.lastRateLogTime = now;
            }
            return true;
        }
    }

    /**
     * Play toggle. It does nothing when nothing is recorded or when the drawing layer is open
     * while paused. It stops playback when already playing. Otherwise it builds the player if
     * needed, shows the playback window and plays from the current position.
     */
    @Override
    public void setTimeListener(ValueSink callback) {
        if (session.maxPosition == 0) {
            return;
        }
        if (isPaused() && session.frameDisplay.getState() == State.pause) {
            return;
        }
        if (session.frameDisplay.getState() == State.play) {
            setEnabled(true);
            return;
        }
        if (session.mediaPlayer == null) {
            createPlayback(callback);
        }
        if (session.dragFrame != null && !session.dragFrame.isWindowVisible()) {
            session.dragFrame.setFrameLocation(session.captureFrame.getCaptureBounds().getLocation());
            session.dragFrame.setFrameSize(session.captureFrame.getCaptureBounds().getSize());
            session.dragFrame.setVisible2(true);
        }
        session.captureFrame.setEnabled(true);
        session.controlFrame.setReady(true);
        // Play from the start when positioned at (or just before) the end.
        if (session.currentPosition > session.maxPosition - 100) {
            // Positions within 100 ms of the end restart at 0; for example, maxPosition 30000 and
            // position 29950 play from 0.
            session.currentPosition = 0L;
        }
        // Saved so stopping playback returns to this state.
        this.stateBeforePlay = (State) session.frameDisplay.getState();
        session.frameDisplay.setState(State.play);
        // Seeks only when the player is somewhere else.
        if (session.mediaPlayer.getCurrentPosition() != session.currentPosition) {
            session.mediaPlayer.seekTo(session.currentPosition);
        }
        if (session.pauseOverlay != null) {
            session.pauseOverlay.setVisible2(false);
        }
        session.mediaPlayer.play();
        this.playing = true;
    }

    /**
     * This rate is used by scheduleAction to round positions to frames.
     */
    @Override
    public int getLevel() {
        return session.getLimit();
    }

    /**
     * Seeks to value. A running player is paused first, the window is shown, and the position is
     * rounded up to a frame at getLevel() frames per second. The callback receives the rounded
     * value, and the play state is updated later on the event thread, with or without pause.
     */
    @Override
    public void scheduleAction(long value, boolean withPause, ValueSink callback) {
        if (session.maxPosition == 0)
            return;
        else if (isPaused() && session.frameDisplay.getState() == State.pause)
            return;
        else if (session.mediaPlayer == null) {
            createPlayback(callback);
        }
        if (session.mediaPlayer.isPlaying()) {
            this.playing = true;
            session.mediaPlayer.pause();
        }
        // The webcam is hidden and the capture frame is no longer marked paused while seeking.
        session.controlFrame.setWebCamHidden(true);
        session.captureFrame.setPaused(false);
        if (session.pauseOverlay != null) {
            session.pauseOverlay.setVisible2(false);
        }
        if (session.dragFrame != null && !session.dragFrame.isWindowVisible()) {
            session.dragFrame.setFrameLocation(session.captureFrame.getCaptureBounds().getLocation());
            session.dragFrame.setFrameSize(session.captureFrame.getCaptureBounds().getSize());
            session.dragFrame.setVisible2(true);
            session.captureFrame.setEnabled(true);
            session.controlFrame.setReady(true);
        }
        session.currentPosition = AnimationUtils.roundUpToFrame(value, true, getLevel());
        callback.onLongValue(session.currentPosition);
        EventQueue.invokeLater(new CapturePlayStateRunnable(this, withPause));
    }

    /**
     * Builds the playback view and player, both starting at the current position.
     */
    private void createPlayback(ValueSink callback) {
        PlayImageContainer passThrough = new CaptureUiPlayContainer(this);
        passThrough.setMouseVisible(session.startPaused);
        passThrough.setClicksVisible(session.mouseEnabled);
        passThrough.setLayout(new PreviewLayout(session));
        // The close-playback button is added only when the display defines its background.
        if (session.frameDisplay.getBackground("closePlayback") != null) {
            session.inputHandler = new ToolItem("closePlayback", session.frameDisplay);
            passThrough.add(new ItemComponent(session.inputHandler, null));
            session.inputHandler.setText(new String[0]);
            session.inputHandler.setAction(new CaptureClickListener(this));
        }
        Rectangle imageBounds = new Rectangle(session.captureFrame.getCaptureBounds().getLocation(), session.captureFrame.getCaptureBounds().getSize());
        // In webcam-only mode, the view covers the webcam window and can be resized.
        if (session.controlFrame.isWebCamOnly() && session.controlFrame.getWebCamWindow() != null) {
            imageBounds = new Rectangle(session.controlFrame.getWebCamWindow().getLocation3(), session.controlFrame.getWebCamWindow().getSize2());
            passThrough.setResizer(new WebcamResizeFilter(this, passThrough));
        }
        session.imageContainer = passThrough;
        // A window is made only without a resume source or while it is active; otherwise dragFrame
        // may stay null.
        if (session.resumeSource == null || session.resumeSource.isActive()) {
            session.dragFrame = new DraggableFrame(session.mainFrame, imageBounds.getSize(), imageBounds.getLocation());
            ((JWindow) session.dragFrame.getWindow()).getContentPane().setLayout(new BorderLayout(0, 0));
            ((JWindow) session.dragFrame.getWindow()).getContentPane().add(session.imageContainer, "Center");
            session.dragFrame.setVisible2(true);
        }
        session.captureFrame.setEnabled(true);
        session.controlFrame.setReady(true);
        // Outside fullscreen, the playback window is attached to the capture frame.
        if (!session.showAnnotations && session.dragFrame != null) {
            session.captureFrame.addFrame(session.dragFrame);
        }
        ForwardingProgressListener ProgressUpdater = new ForwardingProgressListener(this, callback);
        session.mediaPlayer = new MediaPlayer(session.tmpDir, session.sessionName, passThrough.getFrameConsumer(), passThrough.getCanvas(), ProgressUpdater, session.currentPosition);
        if (session.resumeSource != null) {
            session.resumeSource.setCaptureListener(session.mediaPlayer);
        }
        // The status panel feeds marks to the player except in webcam-only mode.
        if (!session.controlFrame.isWebCamOnly()) {
            session.mediaPlayer.setMarkSource(session.statusPanel);
        }
        session.mediaPlayer.setSyncVideo(false);
        // Stored marks are drawn into playback frames through a frame factory.
        MarkPositions m = session.markPositions();
        if (!m.getMarks().isEmpty()) {
            session.mediaPlayer.setVideoFactory(new TimedFrameFactory(this, m));
        }
    }

    /**
     * Marks the session so the next startRecording discards all earlier data, then returns to
     * setup.
     */
    @Override
    public void reset() {
        session.recording = true;
        CaptureSession.applyState(session, State.setup);
    }

    /**
     * Draw & Zoom: the capture stops and the drawing layer opens over the capture area, on a still
     * of what it shows.
     */
    @Override
    public void pause() {
        // The timer is stopped without restoring a state, since the annotating pause is applied
        // next.
        if (session.timer != null) {
            setEnabled(false);
        }
        session.recording = false;
        CaptureSession.applyStateWithException(session, State.pause, Exceptional.annotating);
        Rectangle area = session.captureFrame.getCaptureBounds();
        BufferedImage still;
        try {
            // When the screenshot fails, the method returns with capture stopped and the pause
            // state set, but no drawing layer.
            still = new Robot().createScreenCapture(area);
        } catch (AWTException e) {
            Logger3.logError("Failed to take the capture area for drawing.", e);
            return;
        }
        // startRecording uses this position to move marks made during the pause when recording
        // continues at the end.
        session.annotationMark = session.currentPosition;
        session.usingImageContainer = true;
        session.annotationContainer = new AnnotationPlayImageContainer(session.mainFrame, session.tmpDir, session.sessionName, session.captureFrame,
                ToolTipService.getInstance(), MarkPositions.create(), still, new AnnotationPosition(session), session.frameDisplay, session.config, this);
        // The layer has the same size and place as the capture area and is attached to the capture
        // frame until it is closed.
        session.annotationFrame = new DraggableFrame(session.mainFrame, area.getSize(), area.getLocation(), session.annotationContainer, true);
        session.annotationFrame.setVisible2(true);
        session.captureFrame.addFrame(session.annotationFrame);
    }

    /** With the drawing layer open this closes it (and recording goes on); else it starts over. */
    @Override
    public void resume() {
        // isPaused() means the drawing layer is open. That layer finishes first and then runs the
        // close task.
        if (isPaused()) {
            session.annotationContainer.finishAndRun(new AnnotationCloseTask(this));
            return;
        }
        // Without a layer, everything is discarded and the session returns to setup.
        resetSession(true);
    }

    /** The drawing layer is taken down; a recording that it paused goes on. */
    void closeAnnotations() {
        // Returns at once when no layer is open.
        if (session.annotationFrame == null) {
            return;
        }
        // Overlays close before the frame is hidden, detached and disposed. Clearing both fields
        // makes isPaused() false.
        session.annotationContainer.closeOverlays();
        session.annotationFrame.setVisible2(false);
        session.captureFrame.removeFrame(session.annotationFrame);
        session.annotationFrame.dispose2();
        session.annotationFrame = null;
        session.annotationContainer = null;
        // A paused capture with recorded content is restarted without a countdown.
        if (session.frameDisplay.getState() == State.pause) {
            CaptureSession.applyState(session, State.pause);
            if (session.maxPosition > 0) {
                setMarkSource();
                session.controlFrame.triggerRecord();
            }
        }
    }

    /** The drawing layer's help pauses a running capture and lets it go on after. */
    @Override
    public void setPaused(boolean paused) {
        // true stops the capture and restores the saved state; false requests a resume without a
        // countdown and starts recording again.
        if (paused) {
            setEnabled(true);
        } else {
            setMarkSource();
            session.controlFrame.triggerRecord();
        }
    }

    /** A stroke finished on the drawing layer adds a flag while capturing. */
    @Override
    public void setFlag(boolean flash) {
        // A flag is a layout point at the current position, and hide() records one only in the
        // capture state.
        if (flash) {
            hide();
        }
    }

    /** Esc or the layer's Exit: the layer closes as the Draw & Zoom item closes it. */
    @Override
    public void exit() {
        // Behaves exactly like resume.
        resume();
    }

    /** The bar's Pause: the capture (or playback) stops and what was recorded is kept. */
    @Override
    public void stop() {
        // Behaves like deactivation: stops and restores the saved state.
        setEnabled(true);
    }

    /**
     * Shared by resume (true, which returns to setup) and discard (false). The annotation frame is
     * torn down before recording stops, and the status panel receives null before the capture is
     * discarded.
     */
    private void resetSession(boolean noterminal) {
        // Clearing the remembered mouse position stops resetMousePosition from using it.
        session.mousePosition = null;
        // The layer is emptied before its overlays close, so no drawings survive.
        if (session.annotationFrame != null) {
            session.annotationContainer.clearAll();
            session.annotationContainer.closeOverlays();
            session.annotationFrame.setVisible2(false);
            session.captureFrame.removeFrame(session.annotationFrame);
            session.annotationFrame.dispose2();
            session.annotationFrame = null;
            session.annotationContainer = null;
        }
        session.stopRecording();
        if (session.statusPanel != null) {
            session.statusPanel.accept(null);
        }
        // All stored data is cut back to position 0.
        truncateCapture();
        Usage.clearTrack();
        // Only resume returns to setup; discard and exit leave the state as it is.
        if (noterminal) {
            CaptureSession.applyStateWithException(session, State.setup, session.baseException);
        }
        // A fullscreen overlay that was present is shown again.
        if (session.pauseOverlay != null) {
            setMuted(true);
        }
        // The limit is recomputed for the saved region size.
        session.controlFrame.setMaxTime(CaptureSession.computeMaxRecordTime(session, session.config.getRegion().getSize()));
    }

    /**
     * Resets the session to an empty timeline at position 0. It clears the recording flag, files,
     * marks, layout points, webcam timing and disk-space samples, and tells the position sink 0.
     */
    private void truncateCapture() {
        session.recording = false;
        Logger3.log("Truncate capture.");
        com.lorromex.CaptureSession.truncate(session.tmpDir, session.sessionName, 0L);
        if (session.resumeSource != null) {
            session.resumeSource.setFrameDelay(0L);
        }
        session.markPositions().clear();
        session.currentPosition = 0L;
        // With a resume source, the end stays at its elapsed time and the control bar is updated
        // to match.
        if (session.resumeSource == null) {
            session.maxPosition = 0L;
        } else {
            session.maxPosition = session.resumeSource.getElapsedTime();
            session.controlFrame.setDuration(session.maxPosition);
            session.controlFrame.setEndPosition(session.maxPosition);
            session.controlFrame.setReady(true);
        }
        session.captureState.clear();
        this.lastWebcamFrameTime = -1L;
        this.lastRateLogTime = 0L;
        // Free space is measured again, averaged over the next 5 samples.
        session.lastFreeSpace = -1L;
        session.diskSamples = new RollingAverage(5);
        this.positionSink.onLongValue(session.currentPosition);
    }

    /**
     * Stops capture and playback. With notFirst, it restores the state saved before playback, with
     * an exceptional reason where one applies.
     */
    @Override
    public void setEnabled(boolean notFirst) {
        if (session.timer != null) {
            if (this.captureOverlay != null) {
                this.captureOverlay.stop();
            }
            Logger3.log("Stopping capture.");
            // Nulling the timer under the controller lock makes writeFrame return false from now
            // on.
            synchronized (this) {
                session.timer.pause();
                session.timer = null;
            }
            if (session.mouseState != null) {
                session.mouseState.stop();
                session.mouseState = null;
            }
            // The webcam writer is finished under its own lock, so a frame being written completes
            // first.
            if (session.displayWindow != null) {
                synchronized (session.displayWindow) {
                    session.displayWindow.finish();
                }
                session.displayWindow = null;
            }
        }
        if (session.mediaPlayer != null) {
            session.mediaPlayer.pause();
            this.playing = false;
        }
        // True when no playback window is showing.
        boolean inScreenMode = session.dragFrame == null || !session.dragFrame.isWindowVisible();
        if (notFirst) {
            Exceptional forced = null;
            // The first match wins: playing (a player exists and no base exception), then maxed,
            // then disk full (when hasEnoughDiskSpace() is true), then audio hang (ready set).
            if (session.mediaPlayer != null && session.baseException == null) {
                forced = Exceptional.playing;
            } else if (session.hasReachedEnd()) {
                forced = Exceptional.maxed;
            } else if (session.hasEnoughDiskSpace()) {
                forced = Exceptional.diskfull;
            } else if (session.ready) {
                forced = Exceptional.audiohang;
            }
            if (forced != null) {
                Logger3.log("Setting exceptional pause: " + forced);
            }
            CaptureSession.applyStateWithException(session, this.stateBeforePlay, forced);
            // The fullscreen overlay is shown again only when no playback window is visible.
            if (session.pauseOverlay != null && inScreenMode) {
                setMuted(true);
            }
        }
        // The capture frame is marked paused only with no playback window and no drawing layer.
        session.captureFrame.setPaused(inScreenMode && session.annotationFrame == null);
        session.controlFrame.setControlsVisible(true);
    }

    /**
     * The next startRecording shows no countdown, and then clears the request.
     */
    public void setMarkSource() {
        session.resumeRequested = true;
    }

    /**
     * The stop task runs later on the event thread.
     */
    @Override
    public void show() {
        EventQueue.invokeLater(new CaptureStopTask(this));
    }

    /**
     * Adds a flag: a layout point at the current position, recorded only while capturing.
     */
    @Override
    public void hide() {
        if (session.frameDisplay.getState() != State.capture) {
            Logger3.log("Ignoring add flag since we're not in capture state.");
        } else {
            sendCaptureMetadata(session.currentPosition);
        }
    }

    @Override
    public boolean isRecording() {
        return session.getState() == State.capture;
    }

    /**
     * True while the drawing layer is open, not whenever capture is paused.
     */
    @Override
    public boolean isPaused() {
        return session.annotationFrame != null;
    }

    /**
     * False when no playback window was ever made.
     */
    @Override
    public boolean isVisible() {
        if (session.dragFrame == null) {
            return false;
        }
        return session.dragFrame.isWindowVisible();
    }

    /**
     * The audio handler takes the item when there is one; otherwise a resume source gets it as its
     * title.
     */
    @Override
    public void showItem(String item, ToolItem parent) {
        if (session.audioHandler != null) {
            session.audioHandler.showItem(item, parent);
        } else if (session.resumeSource != null) {
            session.resumeSource.setTitle(item);
        }
    }

    /**
     * Writes the image as a single frame at time 0, through a writer of the image's size with rate
     * 0.
     */
    @Override
    public void setImage(BufferedImage im) {
        FrameSink dw = session.markSource.createFrameWriter(new Dimension(im.getWidth(), im.getHeight()), 0);
        dw.writeFrame(new TimedImage(im, 0L));
    }

    /**
     * A resume source supplies its own items. Otherwise the layout points are returned in
     * ascending order (a SortedSet), without position 0.
     */
    @Override
    public List getItems() {
        if (session.resumeSource != null) {
            return session.resumeSource.getItems();
        }
        List<Long> marks = new ArrayList<>();
        for (Long l : (SortedSet<Long>) session.captureState.getPauseAndResumePoints()) {
            if (l != 0) {
                marks.add(l);
            }
        }
        return marks;
    }

    /**
     * Sets the limit in minutes; for example, 5 gives 300000 ms. It then recomputes the maximum
     * time for the frame size, and does nothing before both frames exist.
     */
    @Override
    public void setProgress(int value) {
        if (session.captureFrame == null || session.controlFrame == null) {
            return;
        }
        long newMax = value * 60 * 1000;
        // Zero minutes means one day.
        if (newMax == 0) {
            session.maxRecordMs = 86400000;
        } else {
            session.maxRecordMs = newMax;
        }
        session.controlFrame.setMaxTime(CaptureSession.computeMaxRecordTime(session, session.captureFrame.getFrameSize()));
    }

    /**
     * Recomputes the maximum time for the current frame size without changing the minute limit.
     */
    @Override
    public void repaint() {
        if (session.captureFrame == null || session.controlFrame == null) {
            return;
        }
        session.controlFrame.setMaxTime(CaptureSession.computeMaxRecordTime(session, session.captureFrame.getFrameSize()));
    }

    /**
     * Final teardown. It discards pending data, stops the countdown, layer, capture and playback,
     * saves the region, removes native listeners and disposes the main window.
     */
    @Override
    public void validate() {
        // mainFrame is nulled at the end, so later calls return here; when disposing throws first,
        // it stays set.
        if (session.mainFrame == null) {
            return;
        }
        // A session marked by reset() is discarded, not kept.
        if (session.recording) {
            truncateCapture();
        }
        if (this.captureOverlay != null) {
            this.captureOverlay.stop();
        }
        if (session.annotationFrame != null) {
            session.annotationContainer.closeOverlays();
            session.annotationFrame.setVisible2(false);
            session.captureFrame.removeFrame(session.annotationFrame);
            session.annotationFrame.dispose2();
            session.annotationFrame = null;
            session.annotationContainer = null;
        }
        // Same stop sequence as setEnabled, but no state is restored.
        if (session.timer != null) {
            Logger3.log("Done stopping capture.");
            synchronized (this) {
                session.timer.pause();
                session.timer = null;
            }
            if (session.mouseState != null) {
                session.mouseState.stop();
                session.mouseState = null;
            }
            if (session.displayWindow != null) {
                synchronized (session.displayWindow) {
                    session.displayWindow.finish();
                }
                session.displayWindow = null;
            }
        }
        if (session.mediaPlayer != null) {
            Logger3.log("Done stopping play.");
            session.stopRecording();
        }
        // The capture region is saved unless capturing webcam only.
        if (!session.controlFrame.isWebCamOnly()) {
            Rectangle r = session.captureFrame.getCaptureBounds();
            session.config.setRegion(r);
        }
        Logger3.log("Hiding frames");
        if (session.pauseOverlay != null) {
            session.pauseOverlay.setVisible2(false);
        }
        session.captureFrame.release();
        session.controlFrame.refreshOverlay();
        // Native webcam and hotkey listeners are removed before the window goes.
        Native.stopWebCamListener();
        Native.removeHotKeyListeners(session.hotKeyMap.keySet());
        Logger3.log("Done removing hotkeys from native.");
        // true here marks the end of the session.
        this.positionSink.onBooleanValue(true);
        try {
            session.mainFrame.setFocusable(false);
            session.mainFrame.setVisible(false);
            session.mainFrame.dispose();
            session.mainFrame = null;
        } catch (Exception t) {
            Logger3.log("Ignoring exception while trying to dispose main frame.");
        }
        // The recorded length is stored before usage data is flushed.
        Capture.current().durationMS = session.maxPosition;
        Usage.flushTrack();
    }
    /**
     * Same as writeFrame, including its true/false results.
     */
    @Override
    public boolean addWebcamFrame(long startTime, BufferedImage image) {
        return writeFrame(startTime, image);
    }

    /**
     * Writes the screenshot as a single frame at time 0.
     */
    @Override
    public void addScreenshot(BufferedImage image) {
        setImage(image);
    }

    /**
     * Fullscreen is the same toggle as setMuted, including the skipped first autoStart call.
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        setMuted(fullScreen);
    }

    /** Deactivating stops capture and playback and keeps the paused state. */
    @Override
    public void setActive(boolean active) {
        if (!active) {
            setEnabled(true);
        }
    }

    /**
     * Discards everything but keeps the current state.
     */
    @Override
    public void discard() {
        resetSession(false);
    }

    /**
     * The same as discard.
     */
    @Override
    public void cleanUpForExit() {
        resetSession(false);
    }

    /**
     * The same as resume: it closes an open drawing layer, or else returns to setup.
     */
    @Override
    public void cleanUpForRestart() {
        resume();
    }

    /**
     * The same full teardown as validate.
     */
    @Override
    public void dispose() {
        validate();
    }
}
