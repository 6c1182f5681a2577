/*
 * Drives the overlay editor's playback display. It lays out the overlay menu and the image
 * container in the main panel, builds the media player from the host's video, overlay and audio
 * tracks, and answers the display's play, seek, pause, action, done and cancel calls. initialize
 * must run first, because it creates the player and sets the playbackControl that the other
 * methods use. The wasPlaying flag and previousState carry the play state across toggle, seek and
 * pause calls. finish and cancelOverlay both end by notifying on the editor object, which wakes a
 * thread waiting on it.
 */
package com.lorromex.modify;

import com.lorromex.AudioLineListener;
import com.lorromex.AudioSource;
import com.lorromex.FrameWriter;
import com.lorromex.IndexListener;
import com.lorromex.MediaPlayer;
import com.lorromex.TimedLookup;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.Platform;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.PropertyStore;
import com.lorromex.display.CaptureController;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JPanel;

class OverlayEditorDisplayHandler implements CaptureController {
	final OverlayEditor editor;
	final Panel mainPanel;
	/**
	 * Set by initialize; seek and cancelOverlay move the timeline through it.
	 */
	TimelineProgressListener playbackControl;
	/**
	 * True when play was running before a seek or toggle. A non-scrubbing seek restarts play when
	 * it is set and then clears it, and pause always clears it.
	 */
	boolean wasPlaying;
	/**
	 * Display state saved when togglePlay starts play, and restored when togglePlay stops it.
	 */
	ScreencastFrameDisplay.State previousState;

	OverlayEditorDisplayHandler(OverlayEditor editor, Panel mainPanel) {
		this.editor = editor;
		this.mainPanel = mainPanel;
		this.wasPlaying = false;
		return;
	}

	public void initialize(TimelineProgressListener playbackControl) {
		Log.debug((Object) ("mainDisplay size: " + this.mainPanel.getSize()));
		this.editor.imageContainer.setSize(this.mainPanel.getSize());
		JPanel oop = this.editor.animator.getPanel();
		Log.debug((Object) ("oop size: " + oop.getSize()));
		// Puts the overlay menu in the bottom-right corner with a 10 pixel margin: an 800x600
		// panel and a 200x100 menu give a top-left corner of (590, 490).
		this.editor.bounds = new Rectangle(new Point(
				(this.mainPanel.getSize().width - 10) - oop.getSize().width,
				(this.mainPanel.getSize().height - 10) - oop.getSize().height),
				oop.getSize());
		Log.debug((Object) ("menuRect: " + this.editor.bounds));
		// Both container kinds are built with no layout manager, so the menu keeps the size and
		// location set here.
		this.editor.container = Platform.useHeavyweight() ? new Panel((LayoutManager) null)
				: new JPanel((LayoutManager) null);
		this.editor.container.setSize(oop.getSize());
		this.editor.container.add((Component) oop);

		// The backdrop is added after the menu panel, so in the container's z-order it sits behind
		// the menu.
		this.editor.container.add(new MenuBackdropPanel(this));
		// With a null layout the menu and the image container keep their absolute bounds; the menu
		// is added before the image container so that it stays above it.
		this.mainPanel.setLayout((LayoutManager) null);
		if (this.editor.showOverlay) {
			this.mainPanel.add((Component) this.editor.container);
		}
		this.mainPanel.add((Component) this.editor.imageContainer);
		this.mainPanel.validate();
		if (this.editor.host.getTitle() != null) {
			// Clears the forward (0) and backward (1) focus traversal keys on all three
			// components, so Tab and Shift-Tab reach key handlers instead of moving focus.
			this.mainPanel.setFocusTraversalKeys(0, Collections.EMPTY_SET);
			this.mainPanel.setFocusTraversalKeys(1, Collections.EMPTY_SET);
			this.editor.container.setFocusTraversalKeys(0, Collections.EMPTY_SET);
			this.editor.container.setFocusTraversalKeys(1, Collections.EMPTY_SET);
			this.editor.imageContainer.setFocusTraversalKeys(0, Collections.EMPTY_SET);
			this.editor.imageContainer.setFocusTraversalKeys(1, Collections.EMPTY_SET);
		}
		// Only the image container follows resizes of the main panel; the menu's location is not
		// updated again.
		this.mainPanel.addComponentListener(new PanelResizeListener(this));
		if (this.editor.showOverlay) {
			this.editor.container.setLocation(this.editor.bounds.x, this.editor.bounds.y);
			// Queued to run on the AWT event thread after the current event has been handled.
			EventQueue.invokeLater(new HideWindowTask(this));
		}
		this.editor.imageContainer
				.addDisplayListener(new OverlayResizeReplayListener(this));
		// The host's start, end and middle sources supply the video, overlay and audio tracks.
		TimedLookup videoTrack = this.editor.host.getStartSource();
		TimedLookup overlayTrack = this.editor.host.getEndSource();
		TimedLookup audioTrack = this.editor.host.getMiddleSource();
		if (this.editor.delayMs > 0) {
			if (null != audioTrack) {
				// A reader is opened at 0 only to learn the audio format and is closed at once.
				// The audio lookup is then replaced by one built from that format alone.
				AudioSource audioTest = (AudioSource) audioTrack.valueAt(0L);
				AudioFormat format = audioTest.getFormat();
				audioTest.close();
				audioTrack = new AudioFormatTrackSource(this, format);
			}
			overlayTrack = new ClipFrameSource(this, overlayTrack);
			videoTrack = new ClipFrameSource(this, videoTrack);
		}
		// During play this wrapper composites the overlays into each frame; in any other state the
		// video frames pass through unchanged.
		PlaybackTrackSource playbackTrack = new PlaybackTrackSource(this, videoTrack);
		this.editor.player = new MediaPlayer(this.editor.imageContainer.getWebCamAreaProvider(),
				this.editor.imageContainer.getWebCamAreaSizer(), null, 0L);
		// The same listener is kept in playbackControl so that later seeks and cancelOverlay can
		// move the timeline.
		this.editor.player.setPositionListener(this.playbackControl = playbackControl);
		// Positions come from the frames shown only, and the player is placed at 0 rather than
		// playing.
		this.editor.player.setSyncVideo(false);
		this.editor.player.setAudioSource(MediaPlayer.asSource(audioTrack));
		this.editor.player.setAnnotationFactory(MediaPlayer.asSource(overlayTrack));
		this.editor.player.setFrameSource(playbackTrack);
		this.editor.player.seek(0L);
		// Focus is requested only in the same titled case that cleared the traversal keys.
		if (this.editor.host.getTitle() != null)
			this.mainPanel.requestFocus();
		return;
	}

	public void onAudioLine(long currentTimeMS, TargetDataLine audioLine, AudioLineListener listener) {
	}

	/**
	 * When the display is in play state, pause(false) stops the player and clears wasPlaying, and
	 * the state saved at play start is restored. Otherwise the current state is saved, the display
	 * switches to play, and the editor starts play with wasPlaying set.
	 */
	public void togglePlay() {
		if (this.editor.host.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
			this.pause(false);
			 this.editor.host.getDisplay().setState(this.previousState);
			return;
		}
		this.previousState = (ScreencastFrameDisplay.State) this.editor.host.getDisplay().getState();
		this.editor.host.getDisplay().setState(ScreencastFrameDisplay.State.play);
		this.editor.startPlay();
		this.wasPlaying = true;
		return;

	}

	/**
	 * In play state, marks wasPlaying and pauses the player before moving, then seeks both the
	 * timeline and the player. If the container's last frame is not at the position, the
	 * off-screen image is redrawn by hand. A scrubbing seek leaves play paused with wasPlaying
	 * set, so the closing non-scrubbing seek restarts play and clears the flag.
	 */
	public void seek(long position, boolean scrubbing) {
		if (this.editor.host.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
			this.wasPlaying = true;
			if (this.editor.player.isPlaying()) {
				this.editor.player.pause();
			}
		}
		this.playbackControl.seekTo(position);
		this.editor.player.seek(position);
		if (this.editor.imageContainer.getLastFramePos() != position) {
			Log.debug((Object) "Looks like last seek didn't actually go to a frame so manually updating off screen.");
			this.editor.imageContainer.updateOffscreen();
		}
		if (!scrubbing) {
			if (this.wasPlaying) {
				this.editor.startPlay();
			}
			this.wasPlaying = false;
		}
		return;
	}

	/**
	 * With a frame listener set, every position maps to itself; otherwise the player's
	 * findLastFrameTime chooses the time.
	 */
	public long mapPosition(long originalRecordedPosition) {
		if (null != this.editor.frameListener) {
			return originalRecordedPosition;
		}
		return this.editor.player.findLastFrameTime(originalRecordedPosition);
	}

	/**
	 * Always clears wasPlaying, so a later non-scrubbing seek will not restart play. With repaint
	 * set, the display goes to pause state, with the playing variant whenever a player exists and
	 * null otherwise.
	 */
	public void pause(boolean repaint) {
		this.wasPlaying = false;
		if (this.editor.player.isPlaying()) {
			Log.debug((Object) "Pausing play.");
			this.editor.player.pause();
		}
		if (repaint) {
			ScreencastFrameDisplay.Exceptional exceptException = null;
			if (null != this.editor.player) {
				exceptException = ScreencastFrameDisplay.Exceptional.playing;
			}
			this.editor.host.getDisplay().setStateAndVariant(ScreencastFrameDisplay.State.pause, exceptException);
		}
		return;
	}

	/**
	 * Dispatches the display's command strings to editor actions; any other string does nothing.
	 */
	public void handleAction(String actionCmd) {
		if (actionCmd.equals("addimg")) {
			BufferedImage browsed = this.editor.browseForImage();
			// A null result from the browse adds no overlay.
			if (browsed != null) {
				this.editor.addImageOverlay(browsed);
			}
		} else if (actionCmd.equals("adddim")) {
			this.editor.addDimOverlay();
		} else if (actionCmd.equals("addblur")) {
			this.editor.addBlurOverlay();
		} else if (actionCmd.equals("adddrawing")) {
			this.editor.addShapeOverlay();
		} else if (actionCmd.equals("addarrow")) {
			this.editor.addArrowOverlay();
		} else if (actionCmd.equals("editfont")) {
			this.editor.editText(null);
		} else if (actionCmd.equals("toggleMouse")) {
			// Flips mouse drawing and stores the new value in preferences, in the editor state and
			// on the toggle control. The off-screen image is then redrawn and repainted so the
			// change shows while paused.
			this.editor.settings.enabled = !this.editor.settings.enabled;
			this.editor.imageContainer.setMouseDrawEnabled(this.editor.settings.enabled);
			this.editor.prefs.put("showmouse", this.editor.settings.enabled);
			this.editor.prefs.save();
			this.editor.state.setValue(ModSelectedOverlayImg.StateValue.showmouse,
					this.editor.settings.enabled);
			this.editor.imageContainer.updateOffscreen();
			this.editor.imageContainer.repaint();
			this.editor.display.getControl("toggleMouse").setToggled(this.editor.settings.enabled);
		} else if (actionCmd.equals("toggleShadow")) {
			// Switches between 0 and 10: any nonzero count, even one not set here, goes to 0, and
			// 0 goes to 10. The control shows as toggled for any nonzero count.
			this.editor.settings.count = this.editor.settings.count == 0 ? 10
					: 0;
			this.editor.prefs.put("dropshadow", this.editor.settings.count);
			this.editor.prefs.save();
			this.editor.state.setValue(ModSelectedOverlayImg.StateValue.dropshadow,
					this.editor.settings.count);
			this.editor.imageContainer.updateOffscreen();
			this.editor.imageContainer.repaint();
			this.editor.display.getControl("toggleShadow")
					.setToggled(this.editor.settings.count != 0);
		}
		return;
	}

	/**
	 * Marks the state changed. If overlays exist, it stops play, selects the first overlay that is
	 * not a call-out and seeks back to 0. With a title, it writes a preview JPEG and sets finished
	 * from whether stored properties exist. Exceptions are logged rather than thrown, so the
	 * notify on the editor at the end still runs.
	 */
	public void finish() {
		try {
			this.editor.state.setChanged(true);
			if (this.editor.player != null && this.editor.overlays != null
					&& !this.editor.overlays.isEmpty()) {
				if (this.editor.host.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
					this.pause(true);
				}

				// If every overlay is a call-out, selectedOverlay keeps its earlier value.
				for (Overlay overlay : this.editor.overlays) {
					if (overlay.isCallOut) {
						continue;
					}
					this.editor.selectedOverlay = overlay;
					break;
				}

				// A non-scrubbing seek to 0; it restarts play only if wasPlaying is still set, and
				// pause above has cleared it when play was on.
				this.seek(0L, false);
			}
			if (this.editor.host.getTitle() != null) {
				File previewFile = CaptureTmpDir.fileWithSuffix(this.editor.host.getTitle(),
						".jpeg");
				try {
					// Save a 200 pixel wide JPEG of the visible frame as the preview
					Dimension size = new Dimension(
							this.editor.host.getNewSize());
					int x = this.editor.imageContainer.getImageX();
					int y = this.editor.imageContainer.getImageY();
					// Scales the host's new size by the container's display scale to match the
					// drawn image: 1280x720 at a scale of 0.5 gives 640x360.
					size.width = (int) (size.width
							* this.editor.imageContainer.getScale());
					size.height = (int) (size.height
							* this.editor.imageContainer.getScale());
					BufferedImage offscreen = this.editor.imageContainer.getOffscreenImage();
					Log.debug((Object) ("Getting subimage for overlay preview.  x:"
							+ x + " y:" + y + " w:" + size.width
							+ " h:" + size.height + " offscreenW:"
							+ offscreen.getWidth() + " offscreenH:"
							+ offscreen.getHeight()));
					// Width and height are clamped to what is left of the off-screen image past
					// (x, y), so getSubimage stays in bounds: with x 40, an off-screen width of
					// 600 and a scaled width of 640, the width becomes 560.
					BufferedImage subimg = offscreen.getSubimage(x, y,
							Math.min(size.width, offscreen.getWidth() - x),
							Math.min(size.height, offscreen.getHeight() - y));
					ByteArrayOutputStream previewImage = new ByteArrayOutputStream();
					// The height keeps the aspect ratio at a width of 200: a 560x315 crop gives
					// 200*315/560, which integer division makes 112.
					FrameWriter writer = new FrameWriter(previewImage,
							1.0F,
							new Dimension(
									200,
									200 * subimg.getHeight()
											/ subimg.getWidth()),
							"jpeg");
					writer.writeRawFrame(subimg);
					writer.close();
					byte[] bytes = previewImage.toByteArray();
					// Passing false overwrites any earlier preview; the finally block closes the
					// stream even if the write throws.
					FileOutputStream out = new FileOutputStream(previewFile, false);
					try {
						out.write(bytes);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					// A failed preview is only logged, and finished is still set below.
					Log.error("Failed to save preview img to file: " + previewFile, e);
				}

				// Set false when a stored state already exists for this recording.
				this.editor.finished = !PropertyStore
						.exists(this.editor.host.getTitle());
			}
		} catch (Exception e) {
			Log.error("Failed while working on done.", e);
		}

		// notify needs the editor's monitor, and it wakes one thread waiting on the editor.
		synchronized (this.editor) {
			this.editor.notify();
		}
	}

	/**
	 * Drops every overlay and returns the player and timeline to 0. The editor state is cleared
	 * unless an existing edit is being changed. The editor is then marked finished and a thread
	 * waiting on it is woken.
	 */
	public void cancelOverlay() {
		Log.debug((Object) "Cancelling overlay");
		this.editor.overlays.clear();
		this.editor.player.seek(0L);
		this.playbackControl.seekTo(0L);
		if(!this.editor.editingExisting) {
		this.editor.state.clear();
		}
		this.editor.finished = true;
		synchronized (this.editor) {
			this.editor.notify();
		}

		return;
	}
	/**
	 * Removes the mark from the selected overlay's animations, recomputes the interpolation, and
	 * re-seeks to the display's current position so the frame is redrawn; with no overlay selected
	 * nothing happens.
	 */
	public void onMarkRemoved(Mark mark, boolean online) {
        if(editor.selectedOverlay != null) {
		editor.selectedOverlay.animations.removeMark(mark);
		editor.selectedOverlay.interpolateAnimations();
		this.seek(this.editor.display.getPosition(), false);
        }
		
	}
	public void onPlaybackChanged(boolean paused) {
	}
	public void onSeekRange(long min, long max) {
	}
	public void onMarkMoved(Mark mark, long newStartMs, long newFinishMs) {
		if(editor.selectedOverlay == null)
			return;
		// Only startMS changes, and only when both the current and the new start are after 0; a
		// mark starting at 0 keeps its start.
		if(mark.startMS > 0 && newStartMs > 0) {
			mark.startMS = newStartMs;
			editor.selectedOverlay.interpolateAnimations();
		}
    	
		
	}

	// The names the display's controls call these by.
	public void setProgressListener(TimelineProgressListener p) { initialize(p); }
	public void startCapture(long l, TargetDataLine target, IndexListener index) { onAudioLine(l, target, null); }
	/** The controls' done button. */
	public void stop() { finish(); }
	public long getOffset(long l) { return mapPosition(l); }
	public void setRange(long start, long end) { onSeekRange(start, end); }
	public void setFileName(String s) { handleAction(s); }
	/**
	 * PlaybackControlDelegate calls this with true, which pauses and repaints.
	 */
	public void setMuted(boolean repaint) { pause(repaint); }
	public void select(Mark m, boolean online) { onMarkRemoved(m, online); }
	public void updateMark(Mark m, long onMs, long offMs) { onMarkMoved(m, onMs, offMs); }
	/**
	 * The no-argument pause cancels the overlay edit rather than pausing play.
	 */
	public void pause() { cancelOverlay(); }
	/**
	 * resume toggles play, so calling it while playing stops play.
	 */
	public void resume() { togglePlay(); }
	public void setEnabled(boolean enabled) { onPlaybackChanged(enabled); }
}
