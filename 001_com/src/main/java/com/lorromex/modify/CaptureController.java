/*
 * Drives capture and playback for ModSelectedAudioEditor through FrameSink callbacks, keeping its
 * working state on the shared editor. setSettings builds the player and installs the region
 * source. startAudio prepares the stored streams for a start position and starts a
 * PositionTaskRunner whose position comes from HoldCaptureSource; offerFrame then writes each
 * webcam frame with a timestamp taken from that runner. setMuted stops the runner and finishes the
 * frame writer, stop wipes the recording back to setup, and setName handles the hold, fullscreen
 * and drawing commands. The controller's monitor guards editor.capture and lazy writer creation,
 * while the writer's monitor keeps each write apart from finish.
 */
package com.lorromex.modify;

import com.lorromex.AudioFileWriter;
import com.lorromex.CaptureAudioLine;
import com.lorromex.ChunkedFrameSource;
import com.lorromex.FrameConsumer;
import com.lorromex.FrameReader2;
import com.lorromex.FrameWriter;
import com.lorromex.MediaPlayer;
import com.lorromex.PositionTaskRunner;
import com.lorromex.ResampleAudioReader;
import com.lorromex.TimedImage;
import com.lorromex.ValueChangeListener;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.RollingAverage;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ControlFrame;
import com.lorromex.display.FrameSink;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ToolItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

class CaptureController implements FrameSink {
	final ModSelectedAudioEditor editor;
	final ModSelectedAudioEditor.AudioEditorPlayImageContainer playImage;
	ValueSink playbackListener;
	/**
	 * Holds -1 when no frame is pending. startAudio sets it to the start position so the next
	 * accepted frame is also written at exactly that time.
	 */
	long pendingFirstFrameMS;
	/**
	 * Time of the last written frame, or -1 when none has been written since capture start or
	 * reset. Frames timed earlier than it are dropped.
	 */
	long lastFrameMS;
	/**
	 * Display state saved when start() enters play; the next start() call restores it.
	 */
	ScreencastFrameDisplay.State stateBeforePlay;
	/**
	 * Set when play starts or a seek interrupts play. A non-scrubbing setPaused resumes play once
	 * and clears it, and setMuted clears it so a pause is not undone. ForwardingPlaybackListener
	 * schedules setMuted(true) only while it is false.
	 */
	boolean wasPlaying;
	/**
	 * Frame time of the last rate log line, so the rate is logged at most once per 5000 ms of
	 * frame time.
	 */
	long lastRateLogMS;

	CaptureController(ModSelectedAudioEditor editor,
	                  ModSelectedAudioEditor.AudioEditorPlayImageContainer playImage) {
		this.editor = editor;
		this.playImage = playImage;
		wasPlaying = false;
		pendingFirstFrameMS = -1;
		lastFrameMS = -1;
		lastRateLogMS = 0;
	}

	@Override
	public void setSettings(ValueSink playListener) {
		// The forwarder relays the given listener and pauses once play ends; it is shared by the
		// player and the capture runner.
		playbackListener = new ForwardingPlaybackListener(this, playListener);
		this.editor.player = new MediaPlayer(
				new AudioSourceListener(editor, playImage.getWebCamAreaProvider()),
				playImage.getWebCamAreaSizer(), null, 0L);
		editor.player.setCallback(playbackListener);
		this.editor.player.setSyncVideo(true);
		this.editor.seek(0L);
		// The recorder region follows the live play image size and position, because
		// CaptureBoundsProvider recomputes it on each call.
		this.editor.recorder = new CaptureBoundsProvider(this);
	}

	@Override
	public void setFrameInfo(String statusText, FrameConsumer callback) {
		// Only the callback is kept; the status text is not used.
		this.editor.pendingCallback = callback;
	}

	@Override
	public boolean offerFrame(long startTimeMS, BufferedImage frame) {
		// The runner is read once here, then compared again under each lock, so a frame racing
		// with setMuted, which nulls editor.capture, returns false instead of touching a finished
		// writer.
		PositionTaskRunner runner = this.editor.capture;
		if (runner != null && runner.isRunning()) {
			com.lorromex.FrameSink writer;
			synchronized (this) {
				if (this.editor.capture != runner)
					return false;
				// Save new frame to file
				if (this.editor.captureRecorder == null) {
					// The writer is created on the first frame after capture starts, so its
					// resolution comes from the actual webcam frame size.
					this.editor.audioSource = new RollingAverage(ControlFrame.defaultFps);
					Dimension resolution = new Dimension(frame.getWidth(), frame.getHeight());
					this.editor.captureRecorder = new FrameWriter(this.editor.context.getFolder(),
							this.editor.context.getBaseName() + ".wc", resolution,
							true, true, AppConstants.shortWaitSeconds);
				}
				writer = this.editor.captureRecorder;
			}

			// Synchronized with closing the writer when capture stops
			synchronized (writer) {
				if (this.editor.capture != runner)
					return false;
				// Calculate corrected timestamps for frames
				long offsetFromStartMS = System.currentTimeMillis() - startTimeMS;
				long frameTimeMS = Math.max(0, runner.getPosition() - offsetFromStartMS);

				// If timestamp behind last frame, ignore it
				if (lastFrameMS >= 0 && frameTimeMS < lastFrameMS) {
					Logger3.log("WC frame is behind last frame: " + frameTimeMS + " (last: " + lastFrameMS + ")");
					return true;
				}

				// The first frame after startAudio is written twice, once at the start position
				// and once at its own time, so the video track begins exactly at the start.
				if (pendingFirstFrameMS >= 0) {
					Logger3.log("Told to force first webcam frame at pos: " + pendingFirstFrameMS);
					this.editor.captureRecorder.writeFrame(new TimedImage(frame, pendingFirstFrameMS));
					pendingFirstFrameMS = -1;
				}

				// The rate comes from the gap between frames, e.g. 40 ms gives 25 fps. The strict
				// greater-than avoids division by zero.
				if (lastFrameMS > 0 && frameTimeMS > lastFrameMS) {
					float rate = 1000f / (frameTimeMS - lastFrameMS);
					this.editor.audioSource.add(rate);
				}

				lastFrameMS = frameTimeMS;
				this.editor.captureRecorder.writeFrame(new TimedImage(frame, frameTimeMS));

				// With frames at 0, 40 and so on, the first log appears once frame time passes
				// 5000, and then every further 5000 ms.
				if (frameTimeMS - lastRateLogMS > 5000) {
					Logger3.log("--- WC capture rate: " + this.editor.audioSource.getAverage());
					lastRateLogMS = frameTimeMS;
				}
				return true;
			}
		}
		// No running capture, so the frame is refused.
		return false;
	}

	@Override
	public void startAudio(long startPos,
	              TargetDataLine line,
	              ValueChangeListener recordListener) {
		// Audio capture is ignored while playing back.
		if (this.editor.context.getDisplay().getState() == ScreencastFrameDisplay.State.play)
			return;
		try {
			// Ask whether to record from this position or from the beginning
			if (this.editor.duration == 0 && startPos > 0) {
				int response = this.editor.controls.showChoiceDialog(
						"Start recording at this position or the beginning?",
						new String[] {"At this position", "At beginning"}, 1);
				if (response == 1)
					startPos = 0;
			}

			// If reached the max length already then ignore the capture
			if (this.editor.context.getMaxLength() != -1 &&
					startPos >= this.editor.context.getMaxLength()) {
				Logger3.log("Reached max so stopping capture.");
				return;
			}

			// If close to the end then snap to it
			if (Math.abs(startPos - this.editor.duration) <= 100) {
				Logger3.log("Shifting pos to be right at the end of audio: "
						+ startPos + " -> " + this.editor.duration);
				startPos = this.editor.duration;
			} else if (this.editor.duration > startPos) { // Truncate recorded clips to the start position
				Logger3.log("Truncating to startPos: " + startPos);
				ChunkedFrameSource.truncate(this.editor.context.getFolder(), this.editor.context.getBaseName(), startPos);
				ResampleAudioReader.truncate2(this.editor.context.getFolder(), this.editor.context.getBaseName(), startPos);
				FrameReader2.truncate3(this.editor.context.getFolder(), this.editor.context.getBaseName() + ".wc", startPos);
				this.editor.drawPositions.truncate(startPos);
				this.editor.drawPositions.append(new Mark(startPos, 0, new ArrayList(
						Collections.singletonList(Draw.createClear()))));
				this.editor.drawPositions.save();
				this.editor.duration = startPos;
				// The displayed duration becomes the original length plus whatever hold time
				// remains in the truncated files.
				this.editor.controls.setDuration(this.editor.context.getOriginalLength() +
						ChunkedFrameSource.getTotalHoldMS(this.editor.context.getFolder(), this.editor.context.getBaseName()));
				// Update hold marks to match truncated clip
				for (Mark h : this.editor.holdPositions.getMarks())
					h.startMS = ChunkedFrameSource.addHolds(this.editor.context.getFolder(), this.editor.context.getBaseName(),
							((ModSelectedAudioEditor.HoldMarker) h.obj).origStartMS);
				List<SpanHolder> spans = new CopyOnWriteArrayList();
				// A span ending before startPos is kept whole, one starting at or after it is
				// dropped, and one straddling it is cut to end there. For example, a span starting
				// at 2000 with startPos 5000 becomes SpanHolder(2000, 3000).
				for (SpanHolder h : this.editor.extraControls) {
					if (h.getEnd2() < startPos) {
						spans.add(h);
						continue;
					}
					// Spans starting before the start position are cut off there
					if (h.getStart() >= startPos)
						continue;
					spans.add(new SpanHolder(h.getStart(), startPos - h.getStart()));
				}
				this.editor.extraControls = spans;
				this.editor.controls.setMarkers(this.editor.extraControls);
			}

			AudioFileWriter af = new AudioFileWriter(this.editor.context.getFolder(), this.editor.context.getBaseName(), line.getFormat());

			// Seek ahead if capture starts past the end of the audio
			if (this.editor.duration != startPos) {
				Logger3.log("Seeking a head since capture is past audio end: startPos:"
						+ startPos + " audioEndMS:" + this.editor.duration);
				af.seekToTime(startPos);
			}

			// A default index of 0 leaves the writer's minimum level untouched.
			int minLevel = this.editor.controls.getDefaultIndex();
			if (minLevel > 0)
				af.setMinLevel(minLevel);
			CaptureAudioLine captureLine = new CaptureAudioLine(line, startPos, af);
			captureLine.setListener(recordListener);

			// Start position without holds, limited to the original length
			long recordStartPos = ChunkedFrameSource.removeHolds(this.editor.context.getFolder(), this.editor.context.getBaseName(), startPos);
			if (recordStartPos > this.editor.context.getOriginalLength())
				Logger3.log("Forcing pos without holds to original length since its more: "
						+ recordStartPos + ">" + this.editor.context.getOriginalLength());
			recordStartPos = recordStartPos > this.editor.context.getOriginalLength() ? this.editor.context.getOriginalLength() : recordStartPos;
			long initialHoldMS = startPos - recordStartPos;
			Logger3.log("Starting capture. (ms: " + startPos + " holdMS: " + initialHoldMS + ")");
			this.editor.paused = false;

			// Force the next webcam frame to the start position
			pendingFirstFrameMS = startPos;
			this.lastFrameMS = -1;
			lastRateLogMS = 0;
			// The iterator is advanced to the first hold at or after startPos and then handed on,
			// so HoldCaptureSource continues from the following mark.
			Iterator<Mark> holdPositions = this.editor.holdPositions.getMarks().iterator();
			Mark nextHold = null;
			while (holdPositions.hasNext()) {
				nextHold = holdPositions.next();
				if (nextHold == null || nextHold.startMS >= startPos)
					break;
			}
			Mark nextHoldPos = nextHold;

			Logger3.log("First hold mark: " + nextHoldPos);
			// The runner reads positions from HoldCaptureSource and feeds captureLine;
			// playbackListener is added so position updates reach the display.
			this.editor.capture = new PositionTaskRunner(captureLine, new HoldCaptureSource(this, recordStartPos,
					initialHoldMS, startPos, nextHoldPos, holdPositions), null);
			this.editor.capture.addListener(this.playbackListener);
			this.editor.setState(ScreencastFrameDisplay.State.capture);

			// Now that the reader, display and mapper are in place then its
			// safe to start
			this.editor.capture.start();
		} catch (IOException bug) {
			// A failure while truncating or opening the audio writer is only logged, and the
			// method returns without starting capture.
			Logger3.error(bug);
		}
	}

	@Override
	public void start() {
		// Calling this while playing acts as a toggle back: the saved state is restored and
		// setMuted(false) pauses the player without switching to the pause state.
		if (this.editor.context.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
			this.editor.setState(this.stateBeforePlay);
			setMuted(false);
		} else {
			this.stateBeforePlay = (ScreencastFrameDisplay.State)this.editor.context.getDisplay().getState();
			this.editor.setState(ScreencastFrameDisplay.State.play);
			this.editor.startPlay();
			wasPlaying = true; // flag so can resume after seeking
		}
	}

	@Override
	public void seek(long startMS, long startLength) {
	}

	@Override
	public long getTime(long pos) {
		// Maps a position to the time of the player's last frame at or before it, as the player
		// reports.
		return this.editor.player.findLastFrameTime(pos);
	}

	@Override
	public void setPaused(long pos, boolean scrubbing) {
		// Playback is paused during the seek, and the new position is pushed to the listener right
		// away. Only when scrubbing ends is the hold tool synced and play resumed.
		this.editor.scrubbing = scrubbing;
		if (this.editor.player.isPlaying()) {
			wasPlaying = true;
			this.editor.player.pause();
		}
		this.editor.seek(pos);
		playbackListener.onLongValue(pos);
		if (! scrubbing) {
			ToolItem holdTool = this.editor.controls.getTool("addhold");
			if (holdTool != null)
				holdTool.setSelected(this.editor.holdPositions.getMarkAt(pos) != null);
			// Resume playing if it was playing before seeking
			if (wasPlaying)
				this.editor.startPlay();
			wasPlaying = false;
		}
	}

	@Override
	public void setName(String name) {
		// Commands arrive by name: addhold toggles a hold at the current position,
		// toggleFullscreen flips the overlay listener, and drawcolor opens the drawing options
		// dialog.
		if (name.equals("addhold")) { // Toggle hold at current pos
			long now = this.editor.controls.getPosition();
			Mark existing = this.editor.holdPositions.getMarkAt(now);
			if (existing == null) {
				// The new hold records the current frame's time together with the position;
				// HoldCaptureSource and truncation read these back later.
				Mark toAdd = new Mark(now, 0,
						new ModSelectedAudioEditor.HoldMarker(this.editor.currentFrame.getTime(), now));
				Logger3.log("Adding new hold at mark: " + toAdd);
				this.editor.holdPositions.add(toAdd);
			} else
				this.editor.holdPositions.remove(existing);
			// The hold marks are saved after either an add or a remove.
			this.editor.holdPositions.save();
		} else if (name.equals("toggleFullscreen")) {
			boolean fs = OverlayActionHolder.getListener().isEnabled();
			OverlayActionHolder.getListener().setEnabled(! fs);
			this.editor.controls.getTool(name).setSelected(! fs);
		} else if (name.equals("drawcolor")) {
			// Only one drawing dialog exists at a time; a second request brings the open one to
			// the front.
			if (this.editor.dialog != null)
				this.editor.dialog.toFront();
			else {
				// Color chooser dialog with the drawing settings as its preview panel
				final Color origColor = this.editor.drawColor;
				final int origWidth = this.editor.drawWidth;
				final float origOpacity = this.editor.drawOpacity;
				DrawSettingsPanel preview = new DrawSettingsPanel(
						this.editor.drawWidth, this.editor.drawOpacity, this.editor.drawColor,
						new DrawSettingsListener(this));
				JColorChooser chooser = new JColorChooser(this.editor.drawColor);
				ChangeListener changeListener = new DrawColorChangeListener(this, chooser, preview);
				chooser.getSelectionModel().addChangeListener(changeListener);
				chooser.setPreviewPanel(preview.getMainPanel());
				ActionListener okListener = new DrawDialogCloseListener(this);
				this.editor.dialog = JColorChooser.createDialog(
						null, "Choose Drawing Options",
						false, chooser, okListener,
						new DrawStyleAction(this, origColor, origWidth, origOpacity));

				// Add apply listener to the third button of the dialog
				Component[] c = this.editor.dialog.getComponents();
				for (int i = 0; i < c.length; i ++) {
					Component[] c1 = ((JComponent)c[i]).getComponents();
					for (int j = 0; j < c1.length; j ++) {
						Component[] c2 = ((JComponent)c1[j]).getComponents();
						for (int k = 0; k < c2.length; k ++) {
							Component[] c3 = ((JComponent)c2[k]).getComponents();
							for (int l = 0; l < c3.length; l ++) {
								Component[] c4 = ((JComponent)c3[l]).getComponents();
								for (int m = 0; m < c4.length; m ++) {
									JComponent v = (JComponent)c4[m];
									if (v instanceof JButton && m == 2) {
										((JButton)v).addActionListener(new ApplySettingsListener(
												this, preview, origWidth, origOpacity));
									}
								}
							}
						}
					}
				}

				// The dialog is created non-modal and then made modal, so setVisible blocks until
				// it closes.
				this.editor.dialog.setModal(true);
				this.editor.dialog.pack();
				this.editor.dialog.setVisible(true);
			}
		}
	}

	@Override
	public void addNamedItem(String cmd,
		  ToolItem item) {
	}

	@Override
	public void setVisible(boolean keepPlaying) {
	}

	@Override
	public void setMuted(boolean updateState) {
		// Stop order matters. The runner is stopped first, then editor.capture is nulled under
		// this lock so offerFrame's recheck fails. Finally the writer is finished under its own
		// lock so no write interleaves with finish.
		if (this.editor.capture != null) {
			Logger3.log("Stopping capture.");
			this.editor.capture.stop();
			synchronized (this) {
				this.editor.capture = null;
			}
			if (this.editor.captureRecorder != null) {
				// Synchronized with frames being written
				synchronized (this.editor.captureRecorder) {
					this.editor.captureRecorder.finish();
				}
				this.editor.captureRecorder = null;
			}
			// A hold still open at stop gets a clear draw mark at the current position, so the
			// drawing does not carry past it.
			if (this.editor.holding) { // End a hold if still holding
				this.editor.drawPositions.append(new Mark(this.editor.controls.getPosition(),
						0, new ArrayList(Collections.singletonList(Draw.createClear()))));
				this.editor.drawPositions.save();
			}
			this.editor.holding = false;
			this.editor.pointerMoved = false;
			// The current frame is shown again once the webcam overlay stops updating.
			this.playImage.showFrame(this.editor.currentFrame);
		} else if (this.editor.player.isPlaying()) {
			Logger3.log("Pausing play.");
			this.editor.player.pause();
			wasPlaying = false; // So don't resume after seeking
		}
		if (updateState)
			this.editor.setState(ScreencastFrameDisplay.State.pause);
	}

	@Override
	public void reset() {
		// Marks the edit as cancelled when no audio was recorded, then wakes a thread waiting on
		// the editor's monitor.
		this.editor.cancelled = ! ResampleAudioReader.hasAudio(this.editor.context.getFolder(),
				this.editor.context.getBaseName());
		synchronized (editor) {
			editor.notify();
		}
	}

	@Override
	public void setMarkActive(final Mark mark, boolean finish) {
	}

	@Override
	public void setMarkRange(Mark mark, long startMS, long endMS) {
	}

	@Override
	public void stop() {
		// Resets the recording to setup. Duration, draw marks, spans and recorded media are
		// cleared, holds return to their original positions, the displayed duration falls back to
		// the original length, and the editor seeks to 0.
		Logger3.log("Restarting");
		this.editor.holding = false;
		this.editor.pointerMoved = false;
		this.editor.paused = false;

		this.editor.duration = 0;
		this.lastFrameMS = -1;
		lastRateLogMS = 0;
		this.editor.drawPositions.getMarks().clear();
		this.editor.extraControls.clear();
		new AudioEditSource(this.editor.selections).clearMedia(this.editor.context.getBaseName(),
				true);
		for (Mark h : this.editor.holdPositions.getMarks()) // Reset to original positions
			h.startMS = ((ModSelectedAudioEditor.HoldMarker) h.obj).origStartMS;
		this.editor.holdPositions.save();
		this.editor.controls.setDuration(this.editor.context.getOriginalLength());
		this.editor.seek(0L);
		this.editor.setState(ScreencastFrameDisplay.State.setup);
	}
}
