/*
 * Connects the screencast display's controls to the overlay editor. Play, seek, cancel, done, mark
 * edits and menu actions each become calls on the editor's playback controller, overlay container,
 * preferences and state store. resumeAfterSeek carries the playing state across a seek, and clock,
 * set by OverlayPanelSetup, receives time updates. stop and reset end with a notify on the editor,
 * so a thread waiting on it can go on.
 */
package com.lorromex.modify;

import com.lorromex.AudioPlayer;
import com.lorromex.JpegImageWriter;
import com.lorromex.ValueChangeListener;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.StateStore;
import com.lorromex.common.ValueSink;
import com.lorromex.display.ScreencastDisplayControl;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.TargetDataLine;

class OverlayEditorListener implements ScreencastDisplayControl {
	final ModSelectedOverlayImgEditor overlayEditor;
	final Panel mainPanel;

	/**
	 * The display state from before play began, put back when play is toggled off.
	 */
	ScreencastFrameDisplay.State previousState;

	/**
	 * True while playback should restart once a seek settles.
	 */
	boolean resumeAfterSeek;

	/**
	 * Assigned by OverlayPanelSetup.run, which setSettings only queues. setPaused and stop call
	 * it, so they rely on that task having run.
	 */
	ValueSink clock;

	OverlayEditorListener(ModSelectedOverlayImgEditor editor, Panel mainDisplay) {
		overlayEditor = editor;
		this.mainPanel = mainDisplay;
		resumeAfterSeek = false;
	}

	@Override
	public void setSettings(ValueSink sink) {
		// Builds the overlay panels on the event dispatch thread.
		EventQueue.invokeLater(new OverlayPanelSetup(this, sink));
	}

	@Override
	public void startAudio(long seekMS, TargetDataLine line, ValueChangeListener player) {
		//do nothing
	}

	@Override
	public void start() {
		// Acts as a toggle: while playing, setMuted(false) stops playback and clears
		// resumeAfterSeek, then the saved state returns.
		if (overlayEditor.editorContext.getFrameDisplay().getState() == State.play) {
			setMuted(false);
			overlayEditor.editorContext.getFrameDisplay().setState(previousState);
		} else {
			previousState = (ScreencastFrameDisplay.State) overlayEditor.editorContext.getFrameDisplay().getState();
			overlayEditor.editorContext.getFrameDisplay().setState(State.play);
			overlayEditor.startPlayback();
			resumeAfterSeek = true;
		}
	}

	@Override
	public void setPaused(long seekMS, boolean isMoving) {
		// A seek during play stops playback but records that it should resume.
		if (overlayEditor.editorContext.getFrameDisplay().getState() == State.play) {
			resumeAfterSeek = true;
			if (overlayEditor.playbackController.isPlaying()) {
				overlayEditor.playbackController.stop();
			}
		}

		// The clock gets the new time before the controller seeks.
		clock.onLongValue(seekMS);
		overlayEditor.playbackController.seekTo(seekMS);

		//Refresh manually when the seek did not land on a frame.
		if (overlayEditor.overlayContainer.getLastFramePos() != seekMS) {
			Logger3.debug("Looks like last seek didn't actually go to a frame so manually updating off screen.");
			overlayEditor.overlayContainer.redrawOffScreen();
		}

		// Playback restarts only on a call with isMoving false, and that call always clears the
		// flag, so seeks still in motion leave playback stopped.
		if (!isMoving) {
			if (resumeAfterSeek) {
				overlayEditor.startPlayback();
			}
			resumeAfterSeek = false;
		}
	}

	@Override
	public long getTime(long seekMS) {
		// With a display callback the seek time is used as given. Otherwise it snaps to the time
		// of the last frame the controller finds for it.
		if (overlayEditor.displayCallback != null) {
			return seekMS;
		} else {
			return overlayEditor.playbackController.findLastFrameTime(seekMS);
		}
	}

	@Override
	public void stop() {
		Logger3.debug("Cancelling overlay");
		// Cancel path: overlays are dropped and the timeline goes back to 0.
		overlayEditor.overlays.clear();
		overlayEditor.playbackController.seekTo(0l);
		clock.onLongValue(0l);

		// Saved state is cleared only for a new overlay, not when an existing one is being edited.
		if (!overlayEditor.editingExisting) {
			overlayEditor.stateStore.clear();
		}

		// finished is set before the notify, so a woken waiter sees it.
		overlayEditor.finished = true;
		//Allow other thread to be woken up after execution leaves this method.
		synchronized (overlayEditor) {
			overlayEditor.notify();
		}
	}

	@Override
	public void setMuted(boolean state) {
		// Any explicit mute or unmute cancels a pending resume.
		resumeAfterSeek = false;
		if (overlayEditor.playbackController.isPlaying()) {
			Logger3.debug("Pausing play.");
			overlayEditor.playbackController.stop();
		}

		if (state) {
			// The pause variant is playing whenever a controller exists, and null otherwise.
			Exceptional exception = null;
			if (overlayEditor.playbackController != null) {
				exception = ScreencastFrameDisplay.Exceptional.playing;
			}

			overlayEditor.editorContext.getFrameDisplay().setStateAndVariant(ScreencastFrameDisplay.State.pause, exception);
		}
	}

	@Override
	public void setName(String controlName) {
		// Control names not matched below are ignored.
		if (controlName.equals("addimg")) {
			BufferedImage img = overlayEditor.browseForImage();

			if (img != null) {
				overlayEditor.addImageOverlay(img);
			}
		} else if (controlName.equals("adddim")) {
			overlayEditor.addDimOverlay();
		} else if (controlName.equals("addblur")) {
			overlayEditor.addBlurOverlay();
		} else if (controlName.equals("adddrawing")) {
			overlayEditor.addSquareOverlay();
		} else if (controlName.equals("addarrow")) {
			overlayEditor.addArrowOverlay();
		} else if (controlName.equals("editfont")) {
			overlayEditor.openTextEditor(null);
		} else if (controlName.equals("toggleMouse")) {
			// The mouse toggle keeps its flag in showShadow. That flag drives drawing, the saved
			// preference, the state store and the menu item's tick.
			overlayEditor.animationOptions.showShadow = !overlayEditor.animationOptions.showShadow;
			overlayEditor.overlayContainer.setDrawMouse(overlayEditor.animationOptions.showShadow);
			overlayEditor.prefs.put("showmouse", overlayEditor.animationOptions.showShadow);
			overlayEditor.prefs.save();

			overlayEditor.stateStore.set(ModSelectedOverlayImg.StateValue.showmouse, overlayEditor.animationOptions.showShadow);
			overlayEditor.overlayContainer.redrawOffScreen();
			overlayEditor.overlayContainer.repaint();
			overlayEditor.playerWindow.getItem("toggleMouse").setSelected(overlayEditor.animationOptions.showShadow);
		} else if (controlName.equals("toggleShadow")) {
			// Flips between 0 and 10; any other nonzero value also becomes 0.
			overlayEditor.animationOptions.value = overlayEditor.animationOptions.value == 0 ? 10 : 0;
			overlayEditor.prefs.put("dropshadow", overlayEditor.animationOptions.value);
			overlayEditor.prefs.save();

			overlayEditor.stateStore.set(ModSelectedOverlayImg.StateValue.dropshadow, overlayEditor.animationOptions.value);
			overlayEditor.overlayContainer.redrawOffScreen();
			overlayEditor.overlayContainer.repaint();
			overlayEditor.playerWindow.getItem("toggleShadow").setSelected(overlayEditor.animationOptions.value != 0);
		} else if (controlName.equals("toggleFullscreen")) {
			// Flips the shared listener's enabled flag and ticks the menu item to match.
			boolean editorMode = OverlayActionHolder.getListener().isEnabled();
			OverlayActionHolder.getListener().setEnabled(!editorMode);

			overlayEditor.playerWindow.getItem("toggleFullscreen").setSelected(!editorMode);
		}
	}

	@Override
	public void setVisible(boolean state) {
		//do nothing
	}

	@Override
	public void setMarkActive(Mark changedMark, boolean isActive) {
		// With no active overlay, mark changes are ignored.
		if (overlayEditor.activeOverlay != null) {
			overlayEditor.activeOverlay.animations.remove(changedMark);
			overlayEditor.activeOverlay.rebuildInterpolation();
			// Re-seeking to the window's start time with isMoving false redraws the frame and may
			// restart playback.
			setPaused(overlayEditor.playerWindow.getStartTime(), false);
		}
	}

	@Override
	public void setMarkRange(Mark mark, long resizeStart, long resizeEnd) {
		if (overlayEditor.activeOverlay != null) {
			// A mark at time 0 cannot be moved, and no mark can be moved to 0 or earlier.
			if (mark.startMS <= 0 || resizeStart <= 0) {
				return;
			}

			mark.startMS = resizeStart;
			overlayEditor.activeOverlay.rebuildInterpolation();
		}
	}

	@Override
	public void seek(long startMS, long endMS) {
	}

	@Override
	public void reset() {
		try {
			// Done path: the state is marked changed first.
			overlayEditor.stateStore.setChanged(true);

			if ((overlayEditor.playbackController != null) &&
					(overlayEditor.overlays != null) &&
					(!overlayEditor.overlays.isEmpty())) {

				// Pausing first clears any pending resume, so the seek to 0 below leaves playback
				// stopped.
				if (overlayEditor.editorContext.getFrameDisplay().getState() == State.play) {
					setMuted(true);
				}

				// The first overlay that is not a callout becomes active. If all are callouts, the
				// active overlay is left as it was.
				for (Overlay over : (ArrayList<Overlay>) overlayEditor.overlays) {
					if (!over.isCallOut) {
						overlayEditor.activeOverlay = over;
						break;
					}
				}

				setPaused(0, false);
			}

			if (overlayEditor.editorContext.getName() != null) {
				//Save a preview image of the section to file.
				File previewFile = overlayEditor.editorContext.getTempDir().getFileWithSuffix(overlayEditor.editorContext.getName(), ".jpeg");
				try {
					Dimension origFrameSize = new Dimension(overlayEditor.editorContext.getFrameSize());
					int offsetX = overlayEditor.overlayContainer.getScaleX();
					int offsetY = overlayEditor.overlayContainer.getScaleY();
					// E.g. a 1280x720 frame at scale 0.5 gives a 640x360 region starting at the
					// container's scale offsets. Math.min then clips it to the off-screen image.
					origFrameSize.width *= overlayEditor.overlayContainer.getScale();
					origFrameSize.height *= overlayEditor.overlayContainer.getScale();

					BufferedImage offscreen = overlayEditor.overlayContainer.getOffScreen();
					Logger3.debug("Getting subimage for overlay preview.  x:" + offsetX + " y:" + offsetY + " w:" + origFrameSize.width + " h:" + origFrameSize.height +
							" offscreenW:" + offscreen.getWidth() + " offscreenH:" + offscreen.getHeight());
					BufferedImage previewImg = offscreen.getSubimage(offsetX, offsetY,
							Math.min(origFrameSize.width, offscreen.getWidth() - offsetX),
							Math.min(origFrameSize.height, offscreen.getHeight() - offsetY));

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Width 200, height in proportion: a 640x360 region gives 200x112 after
					// integer division.
					JpegImageWriter jpegWriter = new JpegImageWriter(bos, 1, new Dimension(200, previewImg.getHeight() * 200 / previewImg.getWidth()));

					jpegWriter.writeCompressed(previewImg);
					jpegWriter.close();

					byte[] finalBytes = bos.toByteArray();
					// false: any existing preview file is overwritten.
					FileOutputStream fos = new FileOutputStream(previewFile, false);
					try {
						fos.write(finalBytes);
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					Logger3.error("Failed to save preview img to file: " + previewFile, e);
				}

				// finished becomes true when no saved state exists for this section name.
				overlayEditor.finished = !StateStore.hasState(overlayEditor.editorContext.getTempDir(), overlayEditor.editorContext.getName());
			}
		} catch (Exception e) {
			// Every failure ends here, so the notify below still runs.
			Logger3.error("Failed while working on done.", e);
		}

		//Allow other thread to be woken up after execution leaves this method.
		synchronized (overlayEditor) {
			overlayEditor.notify();
		}
	}
}
