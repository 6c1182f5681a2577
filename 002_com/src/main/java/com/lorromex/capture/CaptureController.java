package com.lorromex.capture;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.Native;
import com.lorromex.PlayImageContainer;
import com.lorromex.FrameConsumer;
import com.lorromex.CaptureService;
import com.lorromex.RecordingPositionTracker;
import com.lorromex.IntPairListener;
import com.lorromex.ByteSink;
import com.lorromex.StatusHandler;
import com.lorromex.SegmentListener;
import com.lorromex.IndexListener;
import com.lorromex.AudioCapture;
import com.lorromex.AudioStreamFactory;
import com.lorromex.MediaPlayer;
import com.lorromex.TimedImage;
import com.lorromex.CaptureViewFactory;
import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.SampleAverager;
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.NinePatchBorder;
import com.lorromex.display.RecorderControl;
import com.lorromex.display.CountdownOverlay;
import com.lorromex.display.DraggableWindow;
import com.lorromex.display.ButtonItem;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.sound.sampled.TargetDataLine;

/**
 * For quick controlling of the primary robot capture UI. I.e. control of functionality for recording and playback.
 */
class CaptureController implements RecorderControl {

	/** Position listener we forward our events to. */
	final TimelineProgressListener positionListener;

	/** Shared reference to the capture session shared by components. */
	final CaptureSession m_p;

	/** Whether playback was active and should resume after seeking. */
	boolean pausedForPlayback;

	/** Position at which we last logged frame capture stats. */
	long lastLogTime;

	/** Timestamp of the last frame seen. */
	long lastFrameTime;

	CountdownOverlay recorder;

	CaptureController(final CaptureSession p, TimelineProgressListener positionListener) {
		m_p = p;
		this.positionListener = positionListener;

		pausedForPlayback = false;
		lastFrameTime = -1;
		lastLogTime = 0;
	}

	public void setRecording(boolean recording) {

		// Hide any existing frame.
		if(m_p.frameSourceA != null) {
			m_p.frameSourceA.setVisible2(false);
			m_p.frameSourceA = null;
		}

		// Skin recording message, which lets them know to stop capture.
		if (recording) {

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			NinePatchBorder skin = m_p.stateHolder.getSkin("fullscreenmsg");
			if(skin != null) {
				String hideLoc = m_p.stateHolder.getProperty("fullscreenmsg", "hideclick");
				String [] hideLocParts = hideLoc == null ? null : hideLoc.split(",");
				Rectangle clickLocation = hideLocParts == null ? null : new Rectangle(Integer.valueOf(hideLocParts[0]), Integer.valueOf(hideLocParts[1]), Integer.valueOf(hideLocParts[2]), Integer.valueOf(hideLocParts[3]));
				m_p.frameSourceA = new HideableBox(CaptureController.this, m_p.frame, new Point(screenSize.width / 2 - skin.getImageSize().width / 2, screenSize.height / 2 - skin.getImageSize().height / 2), skin, clickLocation);
				m_p.frameSourceA.enableTranslucency();
				m_p.frameSourceA.setVisible2(true);
				m_p.frameSourceA.getWindow().setAlwaysOnTop(true);
			}

			// Position recording display below the message.
			if(m_p.recordingDisplay != null) {
				Point pt = new Point(screenSize.width / 2 - m_p.recordingDisplay.getSize3().width / 2, screenSize.height / 2 + (m_p.frameSourceA == null ? 0 : m_p.frameSourceA.getHeight2()) / 2 + 10);
				m_p.recordingDisplay.moveTo(pt.x, pt.y);
			}

		}
	}

	public void startCapture(TargetDataLine dataLine, IndexListener de) {
		if(!(m_p.recorder instanceof AudioStreamFactory)) {
			throw new RuntimeException("Can't setup to capture internal audio since capture factory can't handle it.");
		}

		m_p.micDataLine = dataLine;
		m_p.output = de;
	}

	public void stop() {
		m_p.micDataLine = null;
		m_p.output = null;
	}

	public void startRecordingAt(final long startTime, TargetDataLine dataLine, final TimelineProgressListener positionListener2, final IndexListener de, final IntPairListener intPairListener) {

		// Reset audio hang status.
		m_p.audioHung = false;

		// Close existing media player if present.
		if(m_p.mediaPlayer != null) {

			m_p.mediaPlayer.stop();
			m_p.mediaPlayer = null;

			if(m_p.draggableWindow != null) {
				m_p.draggableWindow.setVisible2(false);
				m_p.display.detach(m_p.draggableWindow);
				m_p.draggableWindow = null;
			}
			m_p.display.setSelectionVisible(true);
		}

		CaptureService.truncateTo(m_p.outputPath, startTime);

		// Record the time we started capture.
		m_p.startTime = startTime;
		m_p.elapsedTime = startTime;
		m_p.fileGuard.addPauseResumePoint(startTime);
		lastFrameTime = startTime == 0 ? -1 : startTime;

		// Start capture.
		if(m_p.isDurationReached()) {
			Log.debug("Not starting capture since maxed.");
			return;
		} else if(m_p.isDiskSpaceLow()) {
			Log.debug("Not starting capture since disk is full.");
			m_p.stateHolder.setState(m_p.stateHolder.getState(), ScreencastFrameDisplay.Exceptional.diskfull);
			return;
		}

		if(m_p.frameSourceA != null && m_p.stateHolder.getBoolean("controlframe", "fullscreenhide", true)) {
			m_p.recordingDisplay.setVisible(false);
		}

		m_p.screenSize = m_p.recordingDisplay.isWebCamOnly() ? m_p.recordingDisplay.getWebCamSize() : m_p.display.getCaptureBounds().getSize();

		if(dataLine == null) {
			dataLine = m_p.micLine;
		}

		if(dataLine != null) {
			m_p.audioFormat = dataLine.getFormat();
			m_p.currentFileName = m_p.screenSource.getTitle();
		}

		CaptureProgressListener capturePositionListener = new CaptureProgressListener(CaptureController.this, positionListener2);

		// Load buffer for audio stream.
		ByteSink audioWriter = null;
		if(dataLine != null) {
			audioWriter = m_p.recorder.createAudioWriter(m_p.audioFormat);
		}

		if(!m_p.recordingDisplay.isWebCamOnly()) {
			Log.debug("Starting screen capture.");
			m_p.displayIndex = m_p.screenSource.scaleOf(m_p.displayIndex);
			Log.debug("Using framerate: "+m_p.displayIndex);

			StatusHandler vp = m_p.recorder.createFrameWriter(m_p.display.getCaptureBounds().getSize());
			SegmentListener segmentListener = m_p.recorder.createSettings();

			m_p.encoder = new CaptureService(m_p.statusListener, m_p.displayIndex, m_p.webCamEnabled, dataLine, capturePositionListener, m_p.startTime, vp, audioWriter, segmentListener);
			((CaptureService)m_p.encoder).setEventListener(intPairListener);
		} else {
			Log.debug("Starting web cam only capture.");
			m_p.webCam = intPairListener;
			m_p.displayIndex = 15;
			m_p.encoder = new RecordingPositionTracker(dataLine, capturePositionListener, m_p.startTime, audioWriter);
		}

		if(dataLine != null) {
			// Attach audio listener.
			m_p.encoder.setListener(de);
		}

		// If we're recording independent audio, start that now.
		if(m_p.micDataLine != null) {
			AudioStreamFactory streamFactory = (AudioStreamFactory)m_p.recorder;
			m_p.outputTask = new AudioCapture(m_p.micDataLine, m_p.startTime, streamFactory.createStream(m_p.micDataLine.getFormat()));
			m_p.outputTask.setListener(m_p.output);
		}

		// Remove the full screen message.
		if(m_p.frameSourceA != null) {
			m_p.frameSourceA.setVisible2(false);
		}

		m_p.stateHolder.setState(ScreencastFrameDisplay.State.capture);
		recorder = new CountdownOverlay(m_p.frame, m_p.stateHolder);
		if(m_p.recordingDisplay.isWebCamOnly()) {
			recorder.setPlaybackFrame(m_p.recordingDisplay.getWebCam());
		}
		if(m_p.interval > 0) {
			recorder.setCountdownSeconds(m_p.interval);
		}

		Rectangle displaySize = m_p.recordingDisplay.isWebCamOnly() ? new Rectangle(m_p.recordingDisplay.getWebCam().getWidth2(), m_p.recordingDisplay.getWebCam().getHeight2()) : m_p.display.getCaptureBounds();
		recorder.startCountdown(displaySize, m_p.startHotKey, m_p.startTime == 0, new DisplayListener(CaptureController.this));
	}

	public void openFile(String recordingPath, FrameConsumer frameConsumer) {
		m_p.fileGuard.setWebCamUsed(recordingPath);
		m_p.audioCapture = frameConsumer;
	}

	public synchronized boolean offerFrame(final BufferedImage bufferedImage, int frameOffset) {
		if(m_p.encoder == null || !m_p.encoder.isEnded()) {
			return false;
		}

		// Create the frame consumer if we don't have one yet.
		if(m_p.stopCallback == null) {
			m_p.progressListener = new SampleAverager(15);

			// Create a frame consumer and save that for later.
			if(!(m_p.recorder instanceof CaptureViewFactory)) {
				return false;
			}

			Dimension screenSize = new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight());
			m_p.stopCallback = ((CaptureViewFactory)m_p.recorder).createView(screenSize, m_p.recordingDisplay.isWebCamOnly());
		}

		synchronized(m_p.stopCallback) {

			long estFps;
			long nextAbsolutePosition;

			// Get the next absolute timestamp.  Last parameter is how long it took to calculate the frame w/o displaying.
			nextAbsolutePosition = Math.max(0, m_p.encoder.getPosition() - frameOffset);

			// Ignore this frame if it would go back in time and this isn't the first frame.
			if(lastFrameTime >= 0 && nextAbsolutePosition < lastFrameTime) {
				Log.debug("WC frame is behind last frame: "+nextAbsolutePosition+" (last: "+lastFrameTime+")");
				return true;
			} else if(lastFrameTime == -1 && nextAbsolutePosition != 0) {
				// Save this for first frame.
				m_p.stopCallback.add(new TimedImage(bufferedImage, 0));
			}

			if(lastFrameTime > 0 && nextAbsolutePosition > lastFrameTime) {
				estFps = nextAbsolutePosition - lastFrameTime;

				// Add to our sliding window.
				m_p.progressListener.add(1000.0f / estFps);

				if(m_p.webCam != null) {
					m_p.webCam.accept((int)m_p.progressListener.average(), 15);
				}

			}
			lastFrameTime = nextAbsolutePosition;

			// Plug frame into stopCallback.
			m_p.stopCallback.add(new TimedImage(bufferedImage, nextAbsolutePosition));

			// Log current frame capture average.
			if(nextAbsolutePosition - lastLogTime > 5 * 1000) {
				Log.debug("--- WC capture rate: "+m_p.progressListener.average());
				lastLogTime = nextAbsolutePosition;
			}

			return true;
		}
	}

	public void setClock(TimelineProgressListener listener2) {

		// Nothing to play.
		if(m_p.elapsedTime == 0) {
			return;
		}

		// Already playing, so stop playback.
		if(m_p.stateHolder.getState() == ScreencastFrameDisplay.State.play) {

			setMuted(true);
			return;
		}

		// Start player.
		if (m_p.mediaPlayer == null) {
			createPlaybackSession(listener2);
		}

		// Show player display.
		if(m_p.draggableWindow != null) {
			m_p.draggableWindow.moveTo(m_p.display.getCaptureBounds().getLocation());
			m_p.draggableWindow.setVisible2(true);
		}

		m_p.recordingDisplay.bringToFront();

		// Restart from the beginning if we're at the end.
		if(m_p.startTime > m_p.elapsedTime - 100) {
			m_p.startTime = 0;
		}

		// Playback UI.
		m_p.stateHolder.setState(ScreencastFrameDisplay.State.play);

		// Seek to new start location if necessary.
		if(m_p.mediaPlayer.getPosition() != m_p.startTime){
			m_p.mediaPlayer.seek(m_p.startTime);
		}

		// Remove the full screen message.
		if(m_p.frameSourceA != null) {
			m_p.frameSourceA.setVisible2(false);
		}

		// Start observing video.
		m_p.mediaPlayer.play();
		pausedForPlayback = true;
	}

	public void seekTo(final long startTime, boolean fromGenie, TimelineProgressListener listener2) {

		// Nothing to seek on.
		if(m_p.elapsedTime == 0) {
			return;
		}

		// Start player.
		if(m_p.mediaPlayer == null) {
			createPlaybackSession(listener2);
		}

		// Unclear if we'd get a callback saying we're paused, so we'll set field variable to make sure we're consistent with actual state.
		if(m_p.mediaPlayer.isPlaying()) {
			pausedForPlayback = true;
			m_p.mediaPlayer.pause();
		}

		// Show movable playback box.
		m_p.display.setSelectionVisible(false);
		if(m_p.frameSourceA != null) {
			m_p.frameSourceA.setVisible2(false);
		}
		if(m_p.draggableWindow != null && !m_p.draggableWindow.isDragging()) {
			m_p.draggableWindow.moveTo(m_p.display.getCaptureBounds().getLocation());
			m_p.draggableWindow.setVisible2(true);
			m_p.recordingDisplay.bringToFront();
		}

		// Forward the seek location to the current movie playing.
		m_p.mediaPlayer.seek(startTime);

		// Notify position listener in case video is not yet loaded so it jumps right after starting.
		m_p.mediaPlayer.getPositionListener().onPosition(startTime);

		// We always pause when sliding since you should edit while stopped.  Only start when mouse up if playing was initiated before sliding.
		if(!fromGenie) {
			if (pausedForPlayback) {
				m_p.stateHolder.setState(ScreencastFrameDisplay.State.play);
				m_p.mediaPlayer.play();
			}
			pausedForPlayback = false;
		}
	}

	private void createPlaybackSession(TimelineProgressListener listener2) {

		// Build video display panel.
		PlayImageContainer imagePanel = new PauseOverlayImageContainer(this);

		imagePanel.setPaused(m_p.paused);
		imagePanel.setClicksVisible(m_p.stopRequested);

		if (m_p.stateHolder.getSkin("closePlayback") != null) {
			m_p.displayLayer = new ButtonItem("closePlayback", m_p.stateHolder);
			m_p.displayLayer.setAction(new ClosePlaybackAction(CaptureController.this));

			PlayBarMouseListener mouseListener = new PlayBarMouseListener(CaptureController.this, imagePanel);
			imagePanel.addMouseListener(mouseListener);
			imagePanel.addMouseMotionListener(mouseListener);
		}

		if(!m_p.recordingDisplay.isWebCamOnly()) {
			m_p.draggableWindow = new DraggableWindow(m_p.frame, m_p.display.getCaptureBounds().getSize(), m_p.display.getCaptureBounds().getLocation(), imagePanel);
			m_p.draggableWindow.setVisible2(true);
		}

		m_p.recordingDisplay.bringToFront();

		// Hide screen while previewing clip (only if no full screen message is shown).
		if(m_p.frameSourceA == null && m_p.draggableWindow != null) {
			m_p.display.attach(m_p.draggableWindow);
		}

		boolean playAutomatically = false;
		ForwardingPositionListener forwardingListener = new ForwardingPositionListener(CaptureController.this, listener2);

		if(!m_p.recordingDisplay.isWebCamOnly()) {

			// Display stored frames (just reads them since screen is cleared).
			m_p.mediaPlayer = new MediaPlayer(m_p.outputPath, imagePanel.getFrameConsumer(), imagePanel.getCanvas(), forwardingListener, m_p.startTime);
			m_p.mediaPlayer.setAutoplay(playAutomatically);

			m_p.mediaPlayer.setFrameConsumer(m_p.audioCapture);
		} else {
			m_p.mediaPlayer = new MediaPlayer(m_p.outputPath, m_p.audioCapture, imagePanel.getCanvas(), forwardingListener, m_p.startTime);
			m_p.mediaPlayer.setAutoplay(playAutomatically);
		}

	}

	public void pause() {

		// Die if we have a player currently showing video.
		if(m_p.mediaPlayer != null) {
			m_p.mediaPlayer.stop();
			m_p.mediaPlayer = null;

			// Cleanup associated playback frame.
			if(m_p.draggableWindow != null) {
				m_p.draggableWindow.setVisible2(false);
				m_p.display.detach(m_p.draggableWindow);
				m_p.draggableWindow = null;
			}
		}

		// Close out frame consumer.
		if(m_p.audioCapture != null) {
			m_p.audioCapture.accept(null);
		}

		// Truncate existing capture.
		Log.debug("Truncate capture.");
		CaptureService.truncateTo(m_p.outputPath, 0);
		m_p.startTime = 0;
		m_p.elapsedTime = 0;
		m_p.fileGuard.addPauseResumePoint(0);
		lastFrameTime = -1;
		lastLogTime = 0;
		positionListener.onPosition(m_p.startTime);

		// Reset display.
		m_p.stateHolder.setState(ScreencastFrameDisplay.State.setup);

		if(m_p.frameSourceA != null) {
			setRecording(true);
		}

		m_p.display.setSelectionVisible(true);

	}

	/** Stuff we do whether or not capture or playback is currently active. */
	public void setMuted(boolean complete) {

		// Stop capture and discard data if capture is currently active.
		if(m_p.encoder != null) {

			if(recorder != null) {
				recorder.cancelCountdown();
			}

			// Stop capture engine.
			Log.debug("Stopping capture.");
			m_p.encoder.pause();
			m_p.encoder = null;
			if(m_p.outputTask != null) {
				m_p.outputTask.finish();
				m_p.outputTask = null;
			}

			// Release queued frames.
			synchronized(this) {
				if(m_p.stopCallback != null) {
					synchronized(m_p.stopCallback) {
						m_p.stopCallback.clear();
					}
					m_p.stopCallback = null;
				}
			}

		}

		if(m_p.mediaPlayer != null) {

			// Pause playback.
			m_p.mediaPlayer.pause();
			pausedForPlayback = false;

			m_p.display.setSelectionVisible(false);
		}

		if(complete) {

			ScreencastFrameDisplay.Exceptional exception = null;
			if(m_p.mediaPlayer != null) {
				exception = ScreencastFrameDisplay.Exceptional.playing;
			} else if (m_p.isDurationReached()) {
				exception = ScreencastFrameDisplay.Exceptional.maxed;
			} else if (m_p.isDiskSpaceLow()) {
				exception = ScreencastFrameDisplay.Exceptional.diskfull;
			} else if (m_p.audioHung) {
				exception = ScreencastFrameDisplay.Exceptional.audiohang;
			}
			m_p.stateHolder.setState(ScreencastFrameDisplay.State.pause, exception);

			// Reset skin if it's separate.  Don't reset it if we're moving window.
			if(m_p.frameSourceA != null && (m_p.draggableWindow == null || !m_p.draggableWindow.isDragging())) {
				setRecording(true);
			}

		}

		m_p.recordingDisplay.setVisible(true);
	}

	public void saveTo(String filePath, ButtonItem item) {
		if(m_p.cursorTracker != null) {
			m_p.cursorTracker.onStatus(filePath, item);
		}
	}

	public void setCurrentFrame(final BufferedImage screen) {

		StatusHandler statusHandler = m_p.recorder.createFrameWriter(new Dimension(screen.getWidth(), screen.getHeight()));
		statusHandler.add(new TimedImage(screen, 0));
	}

	public void release() {

		// Nothing to do if the main frame is already gone.
		if(m_p.frame == null) {
			return;
		}

		if(recorder != null) {
			recorder.cancelCountdown();
		}

		// Stop capture if we have it active.
		if(m_p.encoder != null) {

			// Stop engine.
			Log.debug("Done stopping capture.");
			m_p.encoder.pause();
			m_p.encoder = null;
			if(m_p.outputTask != null) {
				m_p.outputTask.finish();
				m_p.outputTask = null;
			}

			// Release queued frames.
			synchronized(this) {
				if(m_p.stopCallback != null) {
					synchronized(m_p.stopCallback) {
						m_p.stopCallback.clear();
					}
					m_p.stopCallback = null;
				}
			}
		}

		// Stop player if we have one.
		if(m_p.mediaPlayer != null) {

			Log.debug("Done stopping play.");
			m_p.mediaPlayer.stop();
			m_p.mediaPlayer = null;

			if(m_p.draggableWindow != null) {
				m_p.draggableWindow.setVisible2(false);
				m_p.display.detach(m_p.draggableWindow);
				m_p.draggableWindow = null;
			}

		}

		// Save the screen bounds unless they cover the full screen.
		Rectangle screenRect = m_p.display.getCaptureBounds();
		if(!screenRect.equals(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()))) {
			m_p.screenSource.setBounds(screenRect);
		}

		Log.debug("Hiding frames");
		m_p.display.setShown(false);
		m_p.recordingDisplay.setVisible(false);
		if(m_p.frameSourceA != null) {
			m_p.frameSourceA.setVisible2(false);
		}
		m_p.display.clear();

		// Stop observing any hot keys or web cam events.
		if(!m_p.micEnabled) {
			Native.stopWebCamListener();
			Native.removeHotKeyListener(m_p.hotKeyListener);
			Native.stopListener();

			Log.debug("Done stopping native.");
		}

		// Notify service.
		positionListener.onPaused(true);

		// Close out main frame.
		try {
			m_p.frame.setFocusable(false);
			m_p.frame.setVisible(false);
			m_p.frame.dispose();
			m_p.frame = null;
		} catch(Exception e) {
			// Ignore.
			Log.debug("Ignoring exception while trying to dispose main frame.");
		}

	}

}
