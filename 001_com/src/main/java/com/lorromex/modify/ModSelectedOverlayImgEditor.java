/*
 * Lets the user place and edit overlays (images, word-wrapped text boxes with optional call-out
 * pointers, dim cut-outs, blur regions, squares and arrows) on top of a paused screencast frame.
 * isApplicable reads preferences and any saved state, seeds overlays from the parsed section
 * settings, opens a ScreencastPlayer window and then blocks in wait() until another thread
 * notifies this object. Mouse input lands in the nested OverlayPlayImageContainer, which draws
 * every overlay and its buttons into the off-screen image and records hit rectangles that the
 * press and release handlers read. Shared state is the ordered overlays list plus activeOverlay,
 * pendingOverlay and newOverlayPending, which the add methods, mouse handlers and text listener
 * all update before asking the container to redraw.
 */
package com.lorromex.modify;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.MouseState;
import com.lorromex.PlayImageContainer;
import java.awt.Composite;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.RasterFormatException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.lorromex.MediaPlayer;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.StateStore;
import com.lorromex.display.MainFrame;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.ScreencastPlayer;
import com.lorromex.display.WindowBounds;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ModSelectedOverlayImgEditor implements SectionFilter {
	/**
	 * Prefix for every image resource key loaded in isApplicable and the name handed to
	 * ScreencastPlayer, so setNamePrefix only has an effect when called before isApplicable.
	 */
	private String namePrefix = "modoverlay";
	ScreencastPlayer playerWindow;
	EditorContext editorContext;
	/**
	 * Read at the end of isApplicable together with the editing flag to pick the return value;
	 * isApplicable itself sets it to true when a new section ends with no overlays.
	 */
	boolean finished = false;
	MediaPlayer playbackController;
	/**
	 * Custom image container that renders overlays and owns all mouse handling; created fresh on
	 * every isApplicable call.
	 */
	ModSelectedOverlayImgEditor.OverlayPlayImageContainer overlayContainer;
	OverlayOptionsPanel overlayAnimator;

	Container parentContainer;

	/**
	 * Raw list of Overlay objects, drawn in list order so later entries paint over earlier ones.
	 * Dim overlays are kept at the front, blur overlays come right after them, and a call-out
	 * always sits directly before its text overlay, which findCalloutBefore relies on. The same
	 * list object is stored in the state store under StateValue.overlays.
	 */
	ArrayList overlays = new ArrayList();

	StateStore stateStore;
	/**
	 * Section length in milliseconds, taken from the parsed section settings and replaced by the
	 * saved value when existing state is loaded; when positive it becomes playDuration.
	 */
	long delay;
	/**
	 * Alpha of the black layer laid over the frame whenever at least one dim overlay exists, so
	 * 0.75 darkens the frame to a quarter of its brightness outside the cut-outs.
	 */
	float dimValue;
	long playDuration;
	/**
	 * Render options loaded from preferences, then overridden by section settings and saved state;
	 * showShadow also drives the mouse drawing and value is the drop-shadow amount passed when
	 * overlay shadows are drawn.
	 */
	RenderFlags animationOptions;
	/**
	 * Pixel width of a text box's border stroke, also used as padding inside rendered text images
	 * and as the margin around call-out images.
	 */
	int borderWidth = 4;

	/**
	 * Open text editing dialog, or null; closeTextEditor disposes it and clears selectedOverlay
	 * with it.
	 */
	TextAndFontEditor textEditor;

	/**
	 * Overlay whose text the open editor is changing, so removeOverlay can close the editor when
	 * that overlay goes away.
	 */
	Overlay selectedOverlay;

	/**
	 * Button and handle images loaded in isApplicable; the first four are loaded with a true flag
	 * and the rest with false, and the container checks disabledAnimateImage for null before
	 * drawing any animate or hold button.
	 */
	Image resizeDragImage;
	Image removeImage;
	Image editImage;
	Image disabledAnimateImage;
	Image enabledAnimateImage;
	Image hideAnimateImage;
	Image showAnimateImage;
	Image holdAnimateImage;
	Image noHoldAnimateImage;
	Image dragPointImage;
	Image resizeCornerImage;

	/**
	 * Preference store named overlay_prefs holding defaults for animation flags, text styling, the
	 * last drawing style and the last browsed file.
	 */
	StateStore prefs;

	/**
	 * Set when isApplicable finds a passed-in or saved state store and loads overlays from it.
	 */
	boolean editingExisting = false;
	Rectangle bounds;
	/**
	 * Set by requestPlay and consumed by the container's setImage on the next non-null frame,
	 * which hands that frame to showImageLater.
	 */
	boolean playRequested = false;
	/**
	 * Selected overlay: it gets the buttons and dashed outline, its marks show in the player, and
	 * drag edits apply to it.
	 */
	Overlay activeOverlay;
	/**
	 * Overlay being resized or having an arrow point moved; while set, buttons are hidden and its
	 * shadow is skipped, and mouseReleased clears it at its end.
	 */
	Overlay pendingOverlay;
	/**
	 * Shape color dialog, or null; closeColorDialog disposes it before a new one is opened.
	 */
	JDialog colorDialog;

	private Frame ownerFrame;

	/**
	 * When true, every overlay redraw also repaints parentContainer.
	 */
	boolean controlsVisible = true;

	/**
	 * Window-bounds callback; when set, dragging empty space pans the window and the idle cursor
	 * becomes the move cursor.
	 */
	WindowBounds displayCallback;
	boolean created;
	/**
	 * True from an add call for a dim, blur, square or arrow overlay until the next mouse release;
	 * while true the new overlay follows the pointer, its buttons are hidden, and another add call
	 * first removes it.
	 */
	boolean newOverlayPending;

	/**
	 * Starting size in image pixels for new dim, blur and square overlays; copied per overlay
	 * because sizes are later changed in place.
	 */
	private static final Dimension defaultSize = new Dimension(30, 30);

	private KeyListener keyListener = new EditorKeyListener(this);

	/**
	 * Reports whether the system clipboard offers an image or a file list; any exception while
	 * asking is logged and reported as false.
	 */
	final boolean hasImageInClipboard() {
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			return clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor)
					|| clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor);
		} catch (Exception e) {
			Logger3.warn("Failed to check if image is in clipboard.");
			return false;
		}
	}

	/**
	 * Queues a ClipboardPasteTask on the event dispatch thread.
	 */
	final void refreshLater() {
		EventQueue.invokeLater(new ClipboardPasteTask(this));
	}

	/**
	 * Raises playRequested and then seeks to the current position; the next non-null frame that
	 * reaches the container's setImage clears the flag and is passed to showImageLater.
	 */
	final void requestPlay() {
		playRequested = true;
		playbackController.seekTo(playbackController.getCurrentPosition());
	}

	/**
	 * Queues an ImageCopyTask for the given frame on the event dispatch thread.
	 */
	void showImageLater(Image image) {
		EventQueue.invokeLater(new ImageCopyTask(this, image));
	}

	public void setNamePrefix(String prefix) {
		namePrefix = prefix;
	}

	public void setControlsVisible(boolean controlsVisible) {
		this.controlsVisible = controlsVisible;
	}

	public void setOwnerFrame(Frame ownerFrame) {
		this.ownerFrame = ownerFrame;

	}

	public void setStateStore(StateStore stateStore) {
		this.stateStore = stateStore;

	}

	public void setDisplayCallback(WindowBounds displayCallback) {
		this.displayCallback = displayCallback;
	}

	/**
	 * Runs the whole edit session on the calling thread: loads settings and state, builds the
	 * player window, blocks until notified, then tears down. When the context is editing it always
	 * returns true; otherwise it returns false for an empty overlay list and !finished when
	 * overlays exist. It returns false early when browsing for an image is cancelled or fails, or
	 * when a URL image cannot be loaded.
	 */
	@Override
	public boolean isApplicable(EditorContext context) {
		// The frame display is paused before anything else so overlays are placed on a still
		// frame.
		this.editorContext = context;
		this.editorContext.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause);

		overlayContainer = new ModSelectedOverlayImgEditor.OverlayPlayImageContainer(this);
		overlayContainer.addMouseListener(new PastePopupMenuListener(this));
		prefs = StateStore.load("overlay_prefs");
		animationOptions = new RenderFlags();
		// Preference keys do not match field names: fillInAnimation feeds enabled, fadeIn and
		// fadeOut feed showBackground and visible, showmouse feeds showShadow and dropshadow feeds
		// value; the fade keys fall back to a combined fadeInOut key and then to true.
		animationOptions.enabled = (Boolean) prefs.get("fillInAnimation", (Object) Boolean.valueOf(false));
		animationOptions.showBackground = (Boolean) prefs.get("fadeIn", prefs.get("fadeInOut", (Object) Boolean.valueOf(true)));
		animationOptions.visible = (Boolean) prefs.get("fadeOut", prefs.get("fadeInOut", (Object) Boolean.valueOf(true)));
		animationOptions.showShadow = (Boolean) prefs.get("showmouse", (Object) Boolean.valueOf(true));
		animationOptions.value = (Integer) prefs.get("dropshadow", (Object) Integer.valueOf(10));
		resizeDragImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".resize_drag", true);
		resizeCornerImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".resize_corner_drag", true);
		removeImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".remove_img", true);
		editImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".edit_img", true);
		disabledAnimateImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".animate_disabled_img", false);
		enabledAnimateImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".animate_enabled_img", false);
		hideAnimateImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".animate_hide_img", false);
		showAnimateImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".animate_show_img", false);
		holdAnimateImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".animate_hold_img", false);
		noHoldAnimateImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".animate_nohold_img", false);
		dragPointImage = editorContext.getFrameDisplay().loadImage(namePrefix + ".drag_point_img", false);
		// Section settings override preferences: a fade-in value sets both showBackground and
		// visible, then a fade-out value overrides visible alone. With fade-in false and fade-out
		// true the result is showBackground false and visible true.
		OverlaySettings overlaySettings = ModSelectedOverlayImg.parseOverlayInfo(editorContext.getSectionName());
		delay = overlaySettings.lengthMS;
		if (overlaySettings.fadeInEnabled != null) {
			animationOptions.showBackground = overlaySettings.fadeInEnabled;
			animationOptions.visible = overlaySettings.fadeInEnabled;
		}
		if (overlaySettings.fadeOutEnabled != null) {
			animationOptions.visible = overlaySettings.fadeOutEnabled;
		}
		dimValue = .75f;

		// A caller-provided store counts as existing state; otherwise a store keyed by the context
		// name is created in the temp directory and loaded only when its file already exists.
		boolean passedStateStore = (stateStore != null);
		if (!passedStateStore) {
			stateStore = new StateStore(editorContext.getTempDir(), editorContext.getName());
		}
		if (passedStateStore || StateStore.exists(editorContext.getTempDir(), editorContext.getName())) {
			if (!passedStateStore) {
				Logger3.info("Editing existing overlay with name: " + editorContext.getName());
			}
			editingExisting = true;
			overlays = (ArrayList) stateStore.getState(ModSelectedOverlayImg.StateValue.overlays, new ArrayList());
			// Each loaded overlay rebuilds its interpolation, and activeOverlay ends up as the
			// last non-call-out overlay in list order, whose marks the player window opens with.
			if (!overlays.isEmpty()) {
				for (Iterator iter = overlays.iterator(); iter.hasNext();) {
					Overlay overlay = (Overlay) iter.next();
					if (!overlay.isCallOut) {
						activeOverlay = overlay;
					}
					overlay.rebuildInterpolation();
				}
			}
			// Saved values win over preferences and section settings; fadein and fadeout fall back
			// to a saved fadeinout value and then to the values computed above.
			animationOptions.enabled = (Boolean) stateStore.getState(ModSelectedOverlayImg.StateValue.fillinanimation,
					Boolean.valueOf(animationOptions.enabled));
			animationOptions.showBackground = (Boolean) stateStore.getState(ModSelectedOverlayImg.StateValue.fadein,
					stateStore.getState(ModSelectedOverlayImg.StateValue.fadeinout, Boolean.valueOf(animationOptions.showBackground)));
			animationOptions.visible = (Boolean) stateStore.getState(ModSelectedOverlayImg.StateValue.fadeout,
					stateStore.getState(ModSelectedOverlayImg.StateValue.fadeinout, Boolean.valueOf(animationOptions.visible)));
			animationOptions.showShadow = (Boolean) stateStore.getState(ModSelectedOverlayImg.StateValue.showmouse,
					Boolean.valueOf(animationOptions.showShadow));
			animationOptions.value = (Integer) stateStore.getState(ModSelectedOverlayImg.StateValue.dropshadow,
					Integer.valueOf(animationOptions.value));
			// The saved delay defaults to 0 rather than the parsed length, so a store without a
			// delay makes playDuration fall back to the context's current time.
			delay = (Long) stateStore.getState(ModSelectedOverlayImg.StateValue.delay, Long.valueOf(0));
			dimValue = (Float) stateStore.getState(ModSelectedOverlayImg.StateValue.dimValue, Float.valueOf(dimValue));
		} else {
			// A new section writes the starting values so later reads of this store see them;
			// overlays and dimValue are not written here.
			stateStore.putState(ModSelectedOverlayImg.StateValue.fillinanimation, Boolean.valueOf(animationOptions.enabled));
			stateStore.putState(ModSelectedOverlayImg.StateValue.delay, Long.valueOf(delay));
			stateStore.putState(ModSelectedOverlayImg.StateValue.fadein, Boolean.valueOf(animationOptions.showBackground));
			stateStore.putState(ModSelectedOverlayImg.StateValue.fadeout, Boolean.valueOf(animationOptions.visible));
			stateStore.putState(ModSelectedOverlayImg.StateValue.showmouse, Boolean.valueOf(animationOptions.showShadow));
			stateStore.putState(ModSelectedOverlayImg.StateValue.dropshadow, Integer.valueOf(animationOptions.value));
		}
		overlayContainer.setDrawMouse(animationOptions.showShadow);

		// With a delay of 5000 the player covers 0 to 5000 ms; with a delay of 0 it covers 0 to
		// the context's current time.
		playDuration = delay > 0 ? delay : editorContext.getCurrentTime();

		// The tag chooses an initial image: none adds nothing, browse opens a file chooser, color:
		// fills a solid image, and any other value is read as a URL.
		if (overlaySettings.tag != null) {
			BufferedImage image = null;
			if (!overlaySettings.tag.equals("none")) {
				if (overlaySettings.tag.equals("browse")) {
					image = browseForImage();
					if (image == null) {
						return false;
					}
				} else if (overlaySettings.tag.startsWith("color:")) {
					// The solid image is one pixel larger than the frame each way, so
					// addResizedImageOverlay places it at (0,0) and sizes it with
					// ImageUtils.computeFit.
					image = new BufferedImage(editorContext.getFrameSize().width + 1, editorContext.getFrameSize().height + 1,
							BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = image.createGraphics();
					g2d.setColor(Color.decode(overlaySettings.tag.substring("color:".length())));
					g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
					g2d.dispose();
				} else {
					try {
						Logger3.info("Loading img from url: " + overlaySettings.tag);
						InputStream inputStream = DownloadUrl.openStream(overlaySettings.tag);
						// The format passed to the reader is the URL's last three characters, for
						// example png for a URL ending in .png.
						image = ImageUtils.readImageStream(overlaySettings.tag.substring(overlaySettings.tag.length() - 3), inputStream);
					} catch (Exception e) {
						Frame tempFrame = new Frame();
						JOptionPane.showMessageDialog(tempFrame, "Failed to load image from url.", "", JOptionPane.ERROR_MESSAGE);
						tempFrame.dispose();
						return false;
					}
				}
			}
			if (image != null) {
				addImageOverlay(image);
			}
		}
		// A non-empty label becomes a text overlay styled from preferences; its textOptions are
		// attached after it is added because addImageOverlay passes none.
		if (overlaySettings.label != null && overlaySettings.label.length() > 0) {
			OverlayTextOptions textOptions = createTextOptions(overlaySettings.label);
			Overlay newOverlay = addImageOverlay(renderOverlayText(textOptions, null));
			newOverlay.textOptions = textOptions;
		}
		// The options panel gets whether animate images loaded and whether the context has a name,
		// plus a listener that reports option changes back to this editor.
		overlayAnimator = new OverlayOptionsPanel(animationOptions, disabledAnimateImage != null, editorContext.getName() != null,
				new OverlayAnimationListener(this));
		Panel panel = new Panel(null);
		editorContext.getFrameDisplay().addStateListener(new PlaybackStateListener(this));

		// The player window runs from 0 to playDuration and opens with the active overlay's
		// animation marks, or none; a new MainFrame serves as owner when no owner frame was set.
		playerWindow = new ScreencastPlayer(namePrefix, ownerFrame != null ? ownerFrame : new MainFrame(), editorContext.getContainer(),
				null, editorContext.getConfig(), editorContext.getFrameDisplay(), panel, 0L, playDuration, playDuration, 0L,
				activeOverlay != null ? activeOverlay.animations : null, displayCallback, new OverlayEditorListener(this, panel));
		if (playerWindow.getItem("toggleMouse") != null) {
			playerWindow.getItem("toggleMouse").setSelected(animationOptions.showShadow);
		}
		if (playerWindow.getItem("toggleShadow") != null) {
			playerWindow.getItem("toggleShadow").setSelected(animationOptions.value != 0);
		}
		if (playerWindow.getItem("toggleFullscreen") != null) {
			playerWindow.getItem("toggleFullscreen").setSelected(OverlayActionHolder.getListener().isEnabled());
		}
		playerWindow.setControlHandler(new AnimationMarkHandler(this));
		// The overlay container is attached to the player only for a named context.
		if (editorContext.getName() != null) {
			playerWindow.setImageContainer(overlayContainer);
		}
		playerWindow.setSelectingRange(false);
		playerWindow.refreshControls();

		// The global key listener is attached only for the blocked span below and removed as soon
		// as the wait ends.
		AwtGlobalState.addKeyListener(keyListener);

		// Block until the editor is closed.
		synchronized (this) {
			// Blocks the calling thread until another thread calls notify on this editor; an
			// interrupt is logged and treated the same as a normal close.
			try {
				wait();
			} catch (InterruptedException ie) {
				Logger3.info("Interrupted ModSelectedAudio so must be time to stop.");
			}
		}
		// Teardown order: detach keys, stop playback and dispose the window, run any pending
		// action, then turn off the fullscreen listener if it was on.
		AwtGlobalState.removeKeyListener(keyListener);
		stopPlayback();
		OverlayActionHolder.runPendingAction();
		if (OverlayActionHolder.getListener().isEnabled()) {
			OverlayActionHolder.getListener().setEnabled(false);
		}

		// Examples: editing with finished false still returns true; a new section with two
		// overlays and finished false returns true; a new section with no overlays sets finished
		// and returns false.
		if (editorContext.isEditing() && finished) {
			return true;
		}
		if (!editorContext.isEditing() && overlays.isEmpty()) {
			finished = true;
		}
		return !finished;
	}

	/**
	 * Stops playback and disposes the player window; an open text editor is disposed later on the
	 * event dispatch thread through DisposePreviewTask.
	 */
	private void stopPlayback() {
		Logger3.info("Stopping play.");

		playbackController.stop();
		playerWindow.dispose();
		if (textEditor != null) {
			EventQueue.invokeLater(new DisposePreviewTask(this));
		}
	}

	/**
	 * Synchronized so two starts cannot overlap; a start while already playing only logs a
	 * warning. Any exception is logged rather than thrown.
	 */
	final synchronized void startPlayback() {
		try {
			if (playbackController.isPlaying()) {
				Logger3.warn("Asking to start play but we're already playing");
				return;
			}
			long startTime = playerWindow.getStartTime();
			// Restarts from 0 when the start is within one second of the end: with total 10000, a
			// start of 9200 plays from 0 while 8900 plays from 8900.
			if (playerWindow.getStartTime() + 1000 >= playerWindow.getTotalTime()) {
				startTime = 0;
			}
			Logger3.info("Starting play. (ms: " + startTime + ")");
			playbackController.seekTo(startTime);
			playbackController.play();
		} catch (Exception exception) {
			Logger3.logException(exception);
		}
	}

	/**
	 * Removes an overlay and, for a text overlay, its call-out, then redraws. The open text editor
	 * is closed first if it belongs to this overlay.
	 */
	void removeOverlay(Overlay overlay) {
		if (overlay.textOptions != null) {
			if (selectedOverlay == overlay) {
				closeTextEditor();
			}
			// The call-out must be looked up before the text overlay leaves the list, because
			// findCalloutBefore finds it by the overlay's index.
			Overlay calloutOverlay = findCalloutBefore(overlay);
			if (calloutOverlay != null) {
				overlays.remove(calloutOverlay);
			}
		}
		overlays.remove(overlay);
		if (overlay == activeOverlay) {
			activeOverlay = null;
		}
		overlayContainer.redrawOffScreen();
		overlayContainer.repaint();
	}

	/**
	 * Adds a keyframe at the player's current time carrying the inverse of the overlay's current
	 * hidden state, then refreshes controls and redraws.
	 */
	void setOverlayShown(Overlay overlay) {
		overlay.addKeyframe(playerWindow.getStartTime(), !overlay.isHidden());
		playerWindow.refreshControls();
		overlayContainer.redrawOffScreen();
		overlayContainer.repaint();

	}

	/**
	 * Adds a hold keyframe at the current time with the inverse of the current hold state, then
	 * refreshes controls and redraws.
	 */
	final void setOverlayHeld(Overlay overlay) {
		overlay.addHoldKeyframe(playerWindow.getStartTime(), !overlay.isHold());
		playerWindow.refreshControls();
		overlayContainer.redrawOffScreen();
		overlayContainer.repaint();
	}

	/**
	 * Switches animation on or off for the overlay, asking first when more than one mark would be
	 * lost; choice index 1 is Cancel and aborts.
	 */
	final void toggleAnimations(Overlay overlay) {
		if (overlay.hasAnimations() && overlay.animations.getMarks().size() > 1) {
			if (playerWindow.showChoiceDialog("Remove all animations for this overlay?", new String[] { "OK", "Cancel" }, 1) == 1) {
				Logger3.info("Canceling animation press since they choose not to.");
				return;
			}

		}
		overlay.setAnimated(!overlay.hasAnimations());
		// A text overlay that becomes animated loses its call-out, since call-outs are created
		// only for non-animated text overlays.
		if (overlay.textOptions != null && overlay.hasAnimations()) {
			Overlay callOutOverlay = findCalloutBefore(overlay);
			if (callOutOverlay != null) {
				overlays.remove(callOutOverlay);
			}

		}
		// The player's marks are replaced by the overlay's animations after the toggle, so the
		// timeline shows the new state.
		playerWindow.setMarkPositions(overlay.animations);
		playerWindow.refreshControls();
		overlayContainer.redrawOffScreen();
		overlayContainer.repaint();
	}

	/**
	 * Lets the user pick an image file, starting in the directory remembered under
	 * lastBrowseNewImgDir. Returns null when the chooser is cancelled, or after an error message
	 * when the file cannot be read.
	 */
	final BufferedImage browseForImage() {
		File file = (File) prefs.getValue("lastBrowseNewImgDir");
		file = FileChoosing.chooseOpenFile(editorContext.getContainer(), "Choose Overlay Image...", "Images",
				new String[] { "png", "gif", "jpeg", "jpg", "bmp" }, null, (File) prefs.getValue("lastBrowseNewImgDir"));
		if (file == null) {
			return null;
		}
		// The chosen file is saved to preferences before reading, so even an unreadable file
		// becomes the next starting point.
		prefs.put("lastBrowseNewImgDir", file);
		prefs.save();
		try {
			return ImageUtils.readImageFile(file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(editorContext.getContainer(), "Failed to load image in file.  Please select a .gif, .png, or .jpg file.", "",
					JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	Overlay addImageOverlay(BufferedImage image) {
		return addResizedImageOverlay(image, null, true);
	}

	Overlay addTextOverlay(BufferedImage image, OverlayTextOptions textOptions) {
		return addResizedImageOverlay(image, textOptions, true);
	}

	/**
	 * Adds an image overlay, makes it active and stores the list. It starts at (10,10), moves
	 * right of the first overlay when that one is narrower than the frame, and starts at (0,0)
	 * when the image is at least frame-wide. With fitResult set, an image larger than the frame is
	 * sized by ImageUtils.computeFit.
	 */
	private Overlay addResizedImageOverlay(BufferedImage image, OverlayTextOptions textOptions, boolean fitResult) {
		Logger3.info("Saving new image to state.");
		Point newOverlayPoint = new Point(10, 10);
		// For example a first overlay 200 pixels wide in an 800-wide frame moves the new one to x
		// = 10 + 200 + 10 = 220.
		if (!overlays.isEmpty() && ((Overlay) overlays.get(0)).size.width < editorContext.getFrameSize().width) {
			newOverlayPoint.x += ((Overlay) overlays.get(0)).size.width + 10;
		}
		if (image.getWidth() >= editorContext.getFrameSize().width) {
			newOverlayPoint = new Point(0, 0);
		}
		Overlay newOverlay = new Overlay(image, newOverlayPoint);
		newOverlay.textOptions = textOptions;
		if (fitResult && (image.getWidth() > editorContext.getFrameSize().width || image.getHeight() > editorContext.getFrameSize().height)) {
			newOverlay.size = ImageUtils.computeFit(new Dimension(image.getWidth(), image.getHeight()), editorContext.getFrameSize()).bounds
					.getSize();
		}
		overlays.add(newOverlay);
		// The whole list is written back after each change so the store reflects the new overlay.
		stateStore.putState(ModSelectedOverlayImg.StateValue.overlays, overlays);
		activeOverlay = newOverlay;
		// Marks are cleared because the new overlay has no animations yet.
		playerWindow.setMarkPositions((MarkPositions) null);

		playerWindow.refreshControls();
		if (overlayContainer != null) {
			overlayContainer.redrawOffScreen();
			overlayContainer.repaint();
		}
		editorContext.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause);
		return newOverlay;
	}

	/**
	 * Starts placing a dim cut-out that follows the pointer until the next release. Any overlay
	 * still being placed is removed first.
	 */
	final Overlay addDimOverlay() {
		if (newOverlayPending) {
			removeOverlay(activeOverlay);
		}
		Overlay newOverlay;
		newOverlay = new Overlay();
		newOverlay.isDimOver = true;
		newOverlay.position = new Point(50, 50);
		newOverlay.size = new Dimension(defaultSize);
		// Dim overlays go to the front of the list so they are drawn first, under every other
		// overlay.
		overlays.add(0, newOverlay);
		stateStore.putState(ModSelectedOverlayImg.StateValue.overlays, overlays);
		activeOverlay = newOverlay;
		newOverlayPending = true;
		playerWindow.setMarkPositions((MarkPositions) null);
		playerWindow.refreshControls();
		editorContext.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause);
		// The crosshair on the controls panel signals placement mode; mouseReleased resets it.
		playerWindow.getControlsPanel().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		return newOverlay;
	}

	/**
	 * Starts placing a blur region the same way as a dim overlay.
	 */
	final Overlay addBlurOverlay() {
		if (newOverlayPending) {
			removeOverlay(activeOverlay);
		}
		Overlay newOverlay;
		newOverlay = new Overlay();
		newOverlay.isBlur = true;
		newOverlay.position = new Point(50, 50);
		newOverlay.size = new Dimension(defaultSize);
		// Insert after the leading dim overlays.
		int index;
		// Finds the first non-dim entry: with dim, dim, image the blur is inserted at index 2,
		// after the dims and under everything else.
		for (index = 0; index < overlays.size(); ++index) {
			if (!((Overlay) overlays.get(index)).isDimOver) {
				break;
			}
		}
		overlays.add(index, newOverlay);
		stateStore.putState(ModSelectedOverlayImg.StateValue.overlays, overlays);
		activeOverlay = newOverlay;
		newOverlayPending = true;
		playerWindow.setMarkPositions((MarkPositions) null);
		playerWindow.refreshControls();
		editorContext.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause);
		playerWindow.getControlsPanel().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		return newOverlay;
	}

	/**
	 * Starts placing a square drawing; its style comes from the last drawing saved under the
	 * drawing preference, or red with thickness 3.
	 */
	final Overlay addSquareOverlay() {
		if (newOverlayPending) {
			removeOverlay(activeOverlay);
		}

		Overlay.Drawing lastOp = (Overlay.Drawing) prefs.get("drawing",
				(Object) new Overlay.Drawing(Overlay.Drawing.Type.Square, Color.RED, 3));
		Overlay newOverlay;
		newOverlay = new Overlay();
		newOverlay.position = new Point(50, 50);
		newOverlay.size = new Dimension(defaultSize);
		// The preference object is copied and only the copy's type is set to Square, so the stored
		// preference is not changed here.
		newOverlay.drawing = new Overlay.Drawing(lastOp);
		newOverlay.drawing.type = Overlay.Drawing.Type.Square;
		newOverlay.invalidate();
		overlays.add(newOverlay);
		stateStore.putState(ModSelectedOverlayImg.StateValue.overlays, overlays);
		activeOverlay = newOverlay;
		newOverlayPending = true;
		playerWindow.setMarkPositions((MarkPositions) null);
		playerWindow.refreshControls();
		editorContext.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause);
		playerWindow.getControlsPanel().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		return newOverlay;
	}

	/**
	 * Starts placing an arrow in a 150 by 150 box whose two points sit 50 pixels inside opposite
	 * corners.
	 */
	final Overlay addArrowOverlay() {
		if (newOverlayPending) {
			removeOverlay(activeOverlay);
		}
		Overlay.Drawing lastOp = (Overlay.Drawing) prefs.get("drawing",
				(Object) new Overlay.Drawing(Overlay.Drawing.Type.Arrow, Color.RED, 5));
		Overlay newOverlay;
		newOverlay = new Overlay();
		newOverlay.position = new Point(50, 50);
		newOverlay.size = new Dimension(150, 150);
		newOverlay.drawing = new Overlay.Drawing(lastOp);
		newOverlay.drawing.type = Overlay.Drawing.Type.Arrow;
		// With size 150 the points are (50,50) and (100,100); the 50-pixel margin is assumed by
		// moveDrawingPoint and by the container's arrow hit tests and button offsets.
		newOverlay.drawing.points = new Point[] { new Point(50, 50), new Point(newOverlay.size.width - 50, newOverlay.size.height - 50) };
		newOverlay.invalidate();
		overlays.add(newOverlay);
		stateStore.putState(ModSelectedOverlayImg.StateValue.overlays, overlays);
		activeOverlay = newOverlay;
		newOverlayPending = true;
		playerWindow.setMarkPositions((MarkPositions) null);
		playerWindow.refreshControls();
		editorContext.getFrameDisplay().setState(ScreencastFrameDisplay.State.pause);
		playerWindow.getControlsPanel().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		return newOverlay;
	}

	/**
	 * Renders text options into an image whose width fits the longest paragraph. When the overlay
	 * has pendingRedraw set (its width was dragged), its current width is kept instead.
	 */
	BufferedImage renderOverlayText(OverlayTextOptions textOptions, Overlay overlay) {
		if (overlay != null && overlay.pendingRedraw) {
			return renderTextImage(textOptions, overlay.size.width);
		}

		BufferedImage temp = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = temp.createGraphics();
		g2d.setFont(textOptions.font);
		FontMetrics fm = g2d.getFontMetrics();
		int charSize = fm.stringWidth("T");
		int maxWidth = 0;
		String[] paragraphs = textOptions.text.split("\n");
		for (String paragraph : paragraphs) {
			maxWidth = Math.max(maxWidth, fm.stringWidth(paragraph));
		}
		// Adds two T widths and two borders of padding: a 180-pixel paragraph with a 12-pixel T
		// and border 4 gives 180 + 24 + 8 = 212.
		maxWidth += charSize * 2 + borderWidth * 2;
		// Caps the width so the box stays 10 pixels inside the frame: at x = 600 in an 800-wide
		// frame the width becomes 800 - 10 - 600 = 190.
		if (overlay != null && maxWidth + overlay.position.x > editorContext.getFrameSize().width - 10) {
			maxWidth = editorContext.getFrameSize().width - 10 - overlay.position.x;
		}
		return renderTextImage(textOptions, maxWidth);
	}

	/**
	 * Word-wraps the text to the given total width and draws it, with an optional rounded
	 * background and border, into a new ARGB image whose height grows with the line count.
	 */
	BufferedImage renderTextImage(OverlayTextOptions textOptions, int width) {
		BufferedImage temp = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = temp.createGraphics();
		g2d.setFont(textOptions.font);
		FontMetrics fm = g2d.getFontMetrics();
		int height = fm.getHeight();
		int charSize = fm.stringWidth("T");
		List lines = new ArrayList();
		// The wrap limit leaves room for the same padding renderOverlayText added, so width 212
		// with T 12 and border 4 wraps at 180.
		int maxWidth = width - charSize * 2 - borderWidth * 2;
		// Padding each newline with spaces makes it a token of its own for the space-only
		// tokenizer.
		String text = textOptions.text.replaceAll("\n", " \n ");
		StringTokenizer tokenizer = new StringTokenizer(text, " ");
		String currentLine = "";

		// Word-wrap the text, honouring explicit line breaks.
		while (tokenizer.hasMoreTokens()) {
			String word = tokenizer.nextToken();
			String combined = currentLine.length() > 0 ? currentLine + " " + word : word;

			// A newline token ends the current line and starts an empty one, which keeps blank
			// lines from consecutive newlines.
			if (combined.endsWith("\n")) {
				lines.add(currentLine);
				currentLine = "";
				continue;
			}

			// A word that would overflow starts a new line; a single word wider than the limit
			// stays whole and overflows.
			if (fm.stringWidth(combined) > maxWidth) {
				lines.add(currentLine);
				currentLine = word;
			} else {
				currentLine = combined;
			}
		}
		lines.add(currentLine);

		// Height is one font line per wrapped line plus the same T and border padding on top and
		// bottom.
		int textHeight = height * lines.size();
		BufferedImage newImage = new BufferedImage(width, textHeight + charSize * 2 + borderWidth * 2, BufferedImage.TYPE_INT_ARGB);
		g2d.dispose();

		g2d = newImage.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setFont(textOptions.font);
		if (textOptions.showBackground) {
			g2d.setColor(textOptions.backColor);
			if (textOptions.roundedCorners > 0) {
				g2d.fillRoundRect(0, 0, newImage.getWidth(), newImage.getHeight(), textOptions.roundedCorners, textOptions.roundedCorners);
			} else {
				g2d.fillRect(0, 0, newImage.getWidth(), newImage.getHeight());
			}
			// The border uses the background color at borderWidth thickness with 10-pixel arcs,
			// inset by half the stroke so it is not clipped.
			g2d.setStroke(new BasicStroke(borderWidth));
			g2d.drawRoundRect(borderWidth / 2, borderWidth / 2, newImage.getWidth() - borderWidth, newImage.getHeight() - borderWidth, 10, 10);
		}
		g2d.setColor(textOptions.textColor);
		// The first baseline sits one ascent below the top padding; each later line moves down by
		// the font height.
		int verticalOffset = fm.getAscent() + charSize + borderWidth;
		for (Iterator iter = lines.iterator(); iter.hasNext();) {
			String line = (String) iter.next();
			g2d.drawString(line, charSize + borderWidth, verticalOffset);
			verticalOffset += height;
		}
		g2d.dispose();
		return newImage;
	}

	/**
	 * Creates, moves or removes the triangular call-out drawn in front of a text overlay. Null
	 * points remove an existing call-out, and a text overlay without a background gets none.
	 * Points are three component positions: two base corners on the box edge and the tip at index
	 * 1.
	 */
	void updateCallout(Overlay overlay, Point[] pointArray) {
		Overlay callout = findCalloutBefore(overlay);
		if (pointArray == null) {
			if (callout != null) {
				overlays.remove(callout);
			}
			return;
		}
		if (!overlay.textOptions.showBackground) {
			return;
		}
		// Subtracting the image offset leaves positions in scaled image space; they are divided by
		// the scale further down.
		Point[] actualPoints = {
				new Point(pointArray[0].x - overlayContainer.getScaleX(), pointArray[0].y - overlayContainer.getScaleY()),
				new Point(pointArray[1].x - overlayContainer.getScaleX(), pointArray[1].y - overlayContainer.getScaleY()),
				new Point(pointArray[2].x - overlayContainer.getScaleX(), pointArray[2].y - overlayContainer.getScaleY()) };
		int maxWidth;
		int maxHeight;
		int minX;
		int minY;
		// Equal y on the base means the pointer leaves a top or bottom edge, so width is the
		// widest x spread and height the base-to-tip distance; otherwise the roles swap. For base
		// (100,40) and (120,40) with tip (110,0): width 20, height 40, minX 100, minY 0.
		if (actualPoints[0].y == actualPoints[2].y) {
			maxWidth = Math.max(Math.max(Math.abs(actualPoints[0].x - actualPoints[2].x), Math.abs(actualPoints[1].x - actualPoints[0].x)),
					Math.abs(actualPoints[2].x - actualPoints[1].x));
			maxHeight = Math.abs(actualPoints[1].y - actualPoints[0].y);
			minX = Math.min(actualPoints[0].x, actualPoints[1].x);
			minY = Math.min(actualPoints[0].y, actualPoints[1].y);
		} else {
			maxHeight = Math.max(Math.max(Math.abs(actualPoints[0].y - actualPoints[2].y), Math.abs(actualPoints[1].y - actualPoints[0].y)),
					Math.abs(actualPoints[2].y - actualPoints[1].y));
			maxWidth = Math.abs(actualPoints[1].x - actualPoints[0].x);
			minY = Math.min(actualPoints[0].y, actualPoints[1].y);
			minX = Math.min(actualPoints[0].x, actualPoints[1].x);
		}
		// Sizes and origin are converted to unscaled image pixels: at scale 0.5 the 20 by 40
		// example becomes 40 by 80, placed at (200,0).
		float scale = overlayContainer.getScale();
		maxWidth /= scale;
		maxHeight /= scale;
		int scaledX = (int) (minX / scale);
		int scaledY = (int) (minY / scale);
		// A floor of 1 keeps the BufferedImage constructor from getting a zero size.
		maxWidth = Math.max(1, maxWidth);
		maxHeight = Math.max(1, maxHeight);
		// The border margin on each side keeps the stroked edges inside the image, so the example
		// image is 48 by 88.
		BufferedImage newImage = new BufferedImage(maxWidth + borderWidth * 2, maxHeight + borderWidth * 2, BufferedImage.TYPE_INT_ARGB);
		// The part of the text box that overlaps the call-out image, in image pixels, found from
		// the overlay's bounds at the current time.
		Rectangle intersection = overlay.boundsAt(getCurrentTime()).intersection(
				new Rectangle(scaledX, scaledY, newImage.getWidth(), newImage.getHeight()));
		Graphics2D g2d = newImage.createGraphics();
		g2d.setColor(overlay.textOptions.backColor);
		g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawPolygon(new int[] { (int) ((actualPoints[0].x - minX) / scale) + borderWidth / 2,
				(int) ((actualPoints[1].x - minX) / scale) + borderWidth / 2, (int) ((actualPoints[2].x - minX) / scale) + borderWidth / 2 }, new int[] {
				(int) ((actualPoints[0].y - minY) / scale) + borderWidth / 2, (int) ((actualPoints[1].y - minY) / scale) + borderWidth / 2,
				(int) ((actualPoints[2].y - minY) / scale) + borderWidth / 2 }, 3);
		g2d.fillPolygon(new int[] { (int) ((actualPoints[0].x - minX) / scale) + borderWidth / 2, (int) ((actualPoints[1].x - minX) / scale) + borderWidth / 2,
				(int) ((actualPoints[2].x - minX) / scale) + borderWidth / 2 }, new int[] {
				(int) ((actualPoints[0].y - minY) / scale) + borderWidth / 2, (int) ((actualPoints[1].y - minY) / scale) + borderWidth / 2,
				(int) ((actualPoints[2].y - minY) / scale) + borderWidth / 2 }, 3);

		// Clear the part of the callout covered by the text overlay.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));

		// The overlap is moved into call-out image coordinates and cleared, so the triangle never
		// paints over the text box.
		int atX = intersection.x - scaledX;
		int atY = intersection.y - scaledY;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2d.fillRect(atX, atY, intersection.width, intersection.height);
		g2d.dispose();
		// A new call-out is inserted at the text overlay's index, placing it directly before it;
		// an existing one is updated in place.
		if (callout == null) {
			Overlay newOverlay = new Overlay(newImage, new Point(scaledX, scaledY));
			newOverlay.isCallOut = true;
			newOverlay.callOutPoints = actualPoints;
			overlays.add(overlays.indexOf(overlay), newOverlay);
		} else {
			callout.position = new Point(scaledX, scaledY);
			callout.callOutPoints = actualPoints;
			callout.setImage(newImage);
		}
	}

	/**
	 * Builds text options from preferences with defaults of Arial 20, black text on yellow, corner
	 * arcs of 10 and a visible background.
	 */
	private OverlayTextOptions createTextOptions(String text) {
		OverlayTextOptions textOptions = new OverlayTextOptions();
		textOptions.font = (Font) prefs.get("font", new Font("Arial", Font.PLAIN, 20));
		textOptions.textColor = (Color) prefs.get("textColor", Color.BLACK);
		textOptions.backColor = (Color) prefs.get("backColor", Color.YELLOW);
		textOptions.roundedCorners = (Integer) prefs.get("roundedCorners", 10);
		textOptions.showBackground = (Boolean) prefs.get("showBackground", Boolean.valueOf(true));
		textOptions.text = text;
		return textOptions;
	}

	/**
	 * Returns the callout overlay placed directly before the given overlay, or null.
	 */
	final Overlay findCalloutBefore(Overlay overlay) {
		// Returns the previous list entry only when it is a call-out; an overlay at index 0 or not
		// in the list (index -1) gives null.
		Overlay existingCallout = null;
		int index = overlays.indexOf(overlay);
		if (index > 0 && overlays.size() > 1) {
			existingCallout = (Overlay) overlays.get(index - 1);
			if (!existingCallout.isCallOut) {
				existingCallout = null;
			}
		}
		return existingCallout;
	}

	/**
	 * Opens a text editor for the overlay, closing any open one first. A null overlay gets fresh
	 * options with empty text, so the listener creates the overlay on the first non-empty text.
	 */
	final void openTextEditor(Overlay overlay) {
		closeTextEditor();
		selectedOverlay = overlay;
		OverlayTextOptions options = overlay != null ? overlay.textOptions : createTextOptions("");
		// A wait cursor covers dialog creation and is reset to the default at the end of the
		// normal path.
		editorContext.getContainer().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		textEditor = new TextAndFontEditor(options, new OverlayTextListener(this, overlay, options));
		try {
			BufferedImage dialogIcon = editorContext.getFrameDisplay().getImageResource("overlaytextedit", "icon");
			if (dialogIcon != null) {
				((Frame) textEditor.getOwner()).setIconImage(dialogIcon);
			}

		} catch (Exception e) {
			Logger3.error("Failing to put icon on dialog.", e);
		}
		// When the dialog is already visible it is only brought to the front, and the method
		// returns before packing or positioning it.
		if (textEditor.isVisible()) {
			textEditor.toFront();
			return;
		}
		textEditor.pack();
		textEditor.setResizable(true);
		textEditor.setVisible(true);
		// Centers the dialog horizontally on the container, with its vertical center on the
		// container's bottom edge.
		Point location = new Point(overlayContainer.getLocationOnScreen());
		location.translate(overlayContainer.getSize().width / 2 - textEditor.getSize().width / 2, overlayContainer.getSize().height
				- textEditor.getSize().height / 2);
		textEditor.setLocation(location);
		editorContext.getContainer().setCursor(Cursor.getDefaultCursor());
	}

	private void closeTextEditor() {
		if (textEditor != null) {
			textEditor.setVisible(false);
			textEditor.dispose();
			textEditor = null;
			selectedOverlay = null;
		}
	}

	/**
	 * Time used for overlay bounds and keyframes: the player window's start time, or 0 before the
	 * player window exists.
	 */
	final long getCurrentTime() {
		return playerWindow != null ? playerWindow.getStartTime() : 0;
	}

	private void closeColorDialog() {
		if (colorDialog != null) {
			colorDialog.setVisible(false);
			colorDialog.dispose();
			colorDialog = null;
		}
	}

	/**
	 * Opens a non-modal color chooser for a shape overlay, with a thickness slider as its preview.
	 * The drawing is copied first so the cancel listener can restore it.
	 */
	final void openColorDialog(Overlay overlay) {
		closeColorDialog();
		Overlay.Drawing previousState = new Overlay.Drawing(overlay.drawing);
		WidthSliderPanel panel = new WidthSliderPanel(overlay.drawing.thickness, overlay.drawing.color, overlay.drawing.type, new OverlayIntListener(
				this, overlay));
		JColorChooser chooser = new JColorChooser(overlay.drawing.color);
		chooser.getSelectionModel().addChangeListener(new OverlayColorChangeListener(this, chooser, panel, overlay));
		chooser.setPreviewPanel(panel.getPanel());

		// The OK listener takes a snapshot of the drawing and the cancel listener restores
		// previousState.
		colorDialog = JColorChooser.createDialog(null, "Edit Shape Overlay", false, chooser, new DrawingSnapshotListener(this, overlay),
				new DrawingRestoreListener(this, overlay, previousState));
		try {
			BufferedImage dialogIcon = editorContext.getFrameDisplay().getImageResource("overlaytextedit", "icon");
			if (dialogIcon != null) {
				((Frame) colorDialog.getOwner()).setIconImage(dialogIcon);
			}

		} catch (Exception e) {
			Logger3.error("Failing to put icon on dialog.", e);
		}
		// Walk the dialog's component tree to attach a listener to the third button of the button row.
		Component[] allComponents = colorDialog.getComponents();
		// Descends exactly five levels, casting each child to JComponent, and adds a
		// ThicknessListener to every JButton found at index 2 of the deepest child arrays.
		for (int i1 = 0; i1 < allComponents.length; i1++) {
			Component[] components = ((JComponent) allComponents[i1]).getComponents();
			for (int i = 0; i < components.length; i++) {
				Component[] components2 = ((JComponent) components[i]).getComponents();
				for (int k = 0; k < components2.length; k++) {
					Component[] components3 = ((JComponent) components2[k]).getComponents();
					for (int l = 0; l < components3.length; l++) {
						Component[] components4 = ((JComponent) components3[l]).getComponents();
						for (int j = 0; j < components4.length; j++) {
							JComponent currentComponent = (JComponent) components4[j];
							if (currentComponent instanceof JButton && j == 2) {
								((JButton) currentComponent).addActionListener(new ThicknessListener(this, panel, previousState));
							}
						}
					}
				}
			}
		}
		colorDialog.pack();
		colorDialog.setVisible(true);
	}

	/**
	 * Draws the part of a rectangle that lies inside the source image into partial, then draws the
	 * overlay image into full, shifting both so the clipped region still lines up with the
	 * original rectangle.
	 */
	final void drawOverlayRegion(Graphics2D full, Graphics2D partial, BufferedImage overlay, BufferedImage image, Rectangle renderBounds) {
		int imageX = 0;
		int imageY = 0;

		// Center of the rectangle; x and y are recomputed from it, so they round to the
		// rectangle's corner for even sizes.
		Point at = new Point(renderBounds.x + renderBounds.width / 2, renderBounds.y + renderBounds.height / 2);
		int width = renderBounds.width;
		int height = renderBounds.height;
		int x = at.x - width / 2;
		int y = at.y - height / 2;
		int factorXOff = 0;
		int factorYOff = 0;
		int factorWidthOff = 0;
		int factorHeightOff = 0;
		// Clip the region to the bounds of the source image.
		if (x < 0) {
			// Example: bounds (-10,5,50,40) on a 300 by 200 image gives x 0, width 40 and a
			// factorXOff of 10.
			factorXOff = -x;
			width += x;
			x = 0;
		}
		if (y < 0) {
			factorYOff = -y;
			height += y;
			y = 0;
		}
		// The far-edge offsets are negative and record how much of the rectangle was cut on the
		// right or bottom.
		if ((x + width) > image.getWidth()) {
			factorWidthOff = image.getWidth() - x - width;
			width = image.getWidth() - x;
		}
		if ((y + height) > image.getHeight()) {
			factorHeightOff = image.getHeight() - y - height;
			height = image.getHeight() - y;
		}
		// Nothing is drawn when the rectangle lies fully outside the image.
		if (x >= 0 && y >= 0 && width > 0 && height > 0) {
			partial.drawImage(image.getSubimage(x, y, width, height), factorXOff, factorYOff, null);
			// For the example the subimage (0,5,40,40) goes to (10,0) in partial, and the overlay
			// lands at max(0, 15 - 20) - 10 = -10 and max(0, 25 - 20) = 5, the rectangle's
			// original corner.
			full.drawImage(overlay, Math.max(0, at.x - (width + factorWidthOff) / 2) - imageX - factorXOff + factorWidthOff,
					Math.max(0, at.y - (height + factorHeightOff) / 2) - imageY - factorYOff + factorHeightOff, null);
		}

	}

	/**
	 * Moves one arrow point by a delta in image pixels, keeping the box tight around both points
	 * plus the 50-pixel margin. The point objects are changed in place and the active overlay's
	 * position and size follow.
	 */
	void moveDrawingPoint(int index, int deltaX, int deltaY) {
		Point offset1 = activeOverlay.drawing.points[0];
		Point offset2 = activeOverlay.drawing.points[1];
		// Example: points (50,50) and (100,100) become (0,0) and (50,50) once the margin is
		// removed.
		offset1.translate(-50, -50);
		offset2.translate(-50, -50);
		int currentX = Math.min(offset1.x, offset2.x);
		int currentY = Math.min(offset1.y, offset2.y);
		Point oldPoint = activeOverlay.drawing.points[index];
		oldPoint.translate(deltaX, deltaY);
		int newX = Math.min(offset1.x, offset2.x);
		int newY = Math.min(offset1.y, offset2.y);
		// Moving point 1 by (30,-70) gives (80,-20); the minimum changes from (0,0) to (0,-20), so
		// the position moves up 20.
		activeOverlay.position.translate(newX - currentX, newY - currentY);
		offset1.translate(-newX, -newY);
		offset2.translate(-newX, -newY);

		int width = Math.abs(offset1.x - offset2.x);
		int height = Math.abs(offset1.y - offset2.y);
		activeOverlay.size = new Dimension(width, height);
		// Shifting back gives (50,70) and (130,50) with a size of 80 by 20 plus 100, that is 180
		// by 120.
		offset1.translate(50, 50);
		offset2.translate(50, 50);
		activeOverlay.size.width += 100;
		activeOverlay.size.height += 100;
	}

    /**
     * Paints the frame plus every overlay, and turns mouse input into overlay edits. Each redraw
     * rebuilds the hit maps from overlays to button rectangles in component pixels; the press
     * handler reads them to remember what was pressed, and the release handler acts only if the
     * release lands in the same rectangle.
     */
    static class OverlayPlayImageContainer extends PlayImageContainer
      implements MouseListener, MouseMotionListener
    {
      /**
       * Hit areas for arrow endpoints, rebuilt each redraw; an entry's overlayIndex says which
       * point it moves.
       */
      Set m_overlayDragDrawPointRects = new HashSet();
      Map m_overlayHoldRects = new HashMap();
      Map m_overlayAnimateRects = new HashMap();
      Map m_overlayEditRects = new HashMap();
      Map m_overlayRemoveRects = new HashMap();
      Map m_overlayTextDragBars = new HashMap();
      /**
       * Call-out points per text overlay in component pixels; unlike the other maps it is not
       * cleared on redraw, and drags change its arrays in place.
       */
      Map m_overlayCalloutPoints = new HashMap();
      /**
       * Last mouse position, used for the per-event deltas in resize, point and call-out drags.
       */
      Point m_lastPoint;
      /**
       * Window location and pointer position at press time, so panning moves the window by the
       * total drag distance.
       */
      Point m_startPanPoint;
      Point m_pressPoint;
      /**
       * Set when a press hits a text drag bar; each drag event changes the text box width by the
       * horizontal movement.
       */
      Point m_textDragWidthPt;
      /**
       * Offset of the press point from the overlay's origin in image pixels, so moving keeps the
       * overlay under the same spot of the pointer.
       */
      Point m_draggingPosDiff;
      boolean m_resizeDim;
      boolean m_dragging;
      boolean m_calloutPtsDrag;
      /**
       * Overlays whose buttons were pressed; the matching action runs on release only when the
       * release stays in that button, and the finally block in mouseReleased clears them all.
       */
      Overlay m_removePressed;
      Overlay m_animatePressed;
      Overlay m_holdPressed;
      Overlay m_editPressed;
      OverlayState m_drawPointPressed;
      /**
       * Width in image pixels of the edge band of a text box where a press starts a call-out
       * pointer instead of a move.
       */
      int PULL_OUT_W = 10;
      /**
       * Copy of the frame taken before dim darkening. It is non-null only while the current image
       * has been darkened; blur and dim overlays sample it so they show undimmed pixels.
       */
      BufferedImage m_origNonDimImage;
      final ModSelectedOverlayImgEditor editor;

      OverlayPlayImageContainer(ModSelectedOverlayImgEditor editor)
      {
        super();
        this.editor = editor;
        addMouseListener(this); addMouseMotionListener(this);
      }

      @Override
      public float getScale()
      {
        return m_scale;
      }

      public BufferedImage getOffScreen() {
        return m_offScreen; }

      /**
       * One flag turns mouse cursor, click and highlight drawing on or off together.
       */
      @Override
      public void setDrawMouse(boolean enabled) {
        m_drawMouse.setShowCursor(enabled);
        m_drawMouse.setShowClicks(enabled);
        m_drawMouse.setShowHighlight(enabled);
      }

      /**
       * Frames can arrive on any thread, so off the event dispatch thread the call is reposted
       * through OverlayImageSetter.
       */
      @Override
      protected void setImage(BufferedImage image)
      {
        if (!EventQueue.isDispatchThread()) {
          EventQueue.invokeLater(new OverlayImageSetter(this, image));
        }
        else {
          // A pending play request takes the first non-null frame and clears itself.
          if ((editor.playRequested) && (image != null)) {
            editor.playRequested = false;
            editor.showImageLater(image);
          }
          // The new frame is not darkened yet, so the old undimmed copy is dropped and the next
          // redraw darkens again if needed.
          m_origNonDimImage = null;
          super.setImage(image);
        }
      }

      /**
       * Redraws the off-screen image with every overlay, its buttons and outlines, then repaints.
       * While playing, only the base drawing runs; off the event dispatch thread the call is
       * reposted.
       */
      @Override
      public void redrawOffScreen() {
        if (m_image == null) {
          return;
        }
        if (editor.editorContext.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
          super.redrawOffScreen();
          return;
        }

        if (!EventQueue.isDispatchThread()) {
          EventQueue.invokeLater(new OverlayRefresher(this));
          return;
        }
        // The mouse drawer is reset so each redraw starts from a clean mouse trail.
        m_drawMouse.reset();
        try {
          boolean hasDimOverlay = false;
          for (Overlay overlay : (ArrayList<Overlay>) editor.overlays) {
            if (overlay.isDimOver) {
              hasDimOverlay = true;
              break;
            }
          }

          // The first redraw after dims appear copies the frame, then covers it with black at
          // dimValue alpha; with dimValue 0.75, pixels outside the cut-outs keep a quarter of
          // their brightness.
          if (m_origNonDimImage == null) {
            if (hasDimOverlay) {
              m_origNonDimImage = ImageUtils.copyImage(m_image);

              Graphics2D dimGraphics = m_image.createGraphics();
              // Only the scaled frame area starting at the image offset is darkened, not the
              // margins around it.
              dimGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, editor.dimValue));
              dimGraphics.setColor(Color.BLACK);
              dimGraphics.fillRect(m_scaleX, m_scaleY, (int)(m_origSize.width * m_scale), 
                (int)(m_origSize.height * m_scale));
            }

          }
          else if (!hasDimOverlay) {
            // Once the last dim overlay is gone, the saved copy becomes the image again so the
            // darkening disappears.
            m_image = m_origNonDimImage;
            m_origNonDimImage = null;
          }

          // A full base redraw is forced so the overlays are painted over a fresh frame each time.
          m_needsFullDraw = true;
          super.redrawOffScreen();
          if (m_offScreen != null)
          {
            Graphics2D graphics = (Graphics2D)m_offScreen.getGraphics();
            // The hit maps are emptied because only what this redraw draws may be clickable.
            m_overlayDragDrawPointRects.clear();
            m_overlayHoldRects.clear();
            m_overlayAnimateRects.clear();
            m_overlayEditRects.clear();
            m_overlayRemoveRects.clear();
            m_overlayTextDragBars.clear();
            // buttons stay hidden while an overlay is being changed, unless one of them is pressed
            boolean showButtons =
              (m_removePressed != null) || (m_animatePressed != null) || (m_holdPressed != null) || (m_editPressed != null) || 
              ((editor.pendingOverlay == null) && (!m_dragging));
            // List order is paint order, so later overlays end up on top.
            for (int index = 0; index < editor.overlays.size(); index++) {
              Overlay overlay = (Overlay)editor.overlays.get(index);
              Rectangle bounds = overlay.boundsAt(editor.getCurrentTime());

              // Image pixels to component pixels: with scale 0.5 and offset 20, an overlay at x
              // 100 draws at 70.
              int x = Math.round(bounds.x * m_scale) + m_scaleX;
              int y = Math.round(bounds.y * m_scale) + m_scaleY;
              int width = (int)(bounds.width * m_scale);
              int height = (int)(bounds.height * m_scale);

              // For animated overlays the remove slot shows a show or hide image, and
              // mouseReleased then toggles visibility instead of removing.
              Image removeButtonImage = overlay.hasAnimations() ? 
                overlay.isHidden() ? editor.showAnimateImage : editor.hideAnimateImage : editor.removeImage;

              // Image, text and drawing overlays; blur and dim overlays are handled in the
              // branches below.
              if ((!overlay.isDimOver) && (!overlay.isBlur)) {
                BufferedImage scaledImage = overlay.getScaledImage(m_scale);
                // The shadow is left out for hidden overlays and during any drag or resize, to
                // keep redraws light while the mouse moves.
                if ((!overlay.isHidden()) && (overlay != editor.pendingOverlay) && (!m_dragging)) {
                  ModSelectedOverlayImg.drawOverlayImage(graphics, 
                    overlay.getShadowImage(m_scale, editor.animationOptions.value), 
                    x, y, editor.animationOptions.value);
                }

                // Text overlays are always drawn, hidden or not; their call-out is drawn first so
                // the box covers it.
                if (overlay.textOptions != null) {
                  Overlay callout = null;
                  if ((index > 0) && (((Overlay)editor.overlays.get(index - 1)).isCallOut)) {
                    callout = (Overlay)editor.overlays.get(index - 1);
                  }
                  if (callout != null) {
                    int calloutX = Math.round(callout.position.x * m_scale) + m_scaleX;
                    int calloutY = Math.round(callout.position.y * m_scale) + m_scaleY;

                    graphics.drawImage(callout.getScaledImage(m_scale), calloutX, calloutY, null);
                  }
                  graphics.drawImage(scaledImage, x, y, null);

                  // Only the active text overlay gets controls; the width drag bar sits just right
                  // of the box, vertically centered, and is left out once the overlay is animated.
                  if (overlay == editor.activeOverlay) {
                    if (!overlay.hasAnimations()) {
                      Rectangle dragBarRect = new Rectangle(new Point(x + scaledImage.getWidth() + 5, 
                        y + 
                        scaledImage.getHeight() / 2 - 
                        editor.resizeDragImage.getHeight(null) / 2), 
                        new Dimension(editor.resizeDragImage.getWidth(null), editor.resizeDragImage
                        .getHeight(null)));

                      graphics.drawImage(editor.resizeDragImage, dragBarRect.x, dragBarRect.y, 
                        null);

                      m_overlayTextDragBars.put(overlay, dragBarRect);
                    }

                    // Text box buttons sit inside the box: remove 5 pixels from the top right
                    // corner, edit 5 pixels to its left.
                    Rectangle removeRect = new Rectangle(new Point(x + scaledImage.getWidth() - 5 - 
                      removeButtonImage.getWidth(null), y + 5), new Dimension(removeButtonImage
                      .getWidth(null), removeButtonImage.getHeight(null)));

                    if (showButtons) {
                      m_overlayRemoveRects.put(overlay, removeRect);
                      graphics.drawImage(removeButtonImage, removeRect.x, removeRect.y, null);
                    }

                    if (!overlay.hasAnimations()) {
                      Rectangle editRect = new Rectangle(removeRect);

                      editRect.x -= 5 + editor.editImage.getWidth(null);

                      if (showButtons) {
                        m_overlayEditRects.put(overlay, editRect);
                        graphics.drawImage(editor.editImage, editRect.x, editRect.y, null);
                      }

                    }
                    else
                    {
                      m_overlayEditRects.remove(overlay);
                    }

                    // Animate and hold buttons exist only when the animate image loaded; animate
                    // goes below remove and hold to its right.
                    if (editor.disabledAnimateImage != null) {
                      Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                        editor.disabledAnimateImage.getWidth(null), editor.disabledAnimateImage.getHeight(null));

                      animateRect.y += 5 + removeButtonImage.getHeight(null);

                      if (showButtons) {
                        m_overlayAnimateRects.put(overlay, animateRect);

                        graphics.drawImage(overlay.animations == null ? editor.disabledAnimateImage : 
                          editor.enabledAnimateImage, animateRect.x, animateRect.y, null);
                      }

                      if (overlay.hasAnimations()) {
                        Rectangle holdRect = new Rectangle(animateRect);
                        // The hold button is shifted by the animate image's height, not its width.
                        holdRect.x += 5 + editor.disabledAnimateImage.getHeight(null);

                        if (showButtons) {
                          m_overlayHoldRects.put(overlay, holdRect);
                          graphics.drawImage(overlay.isHold() ? editor.noHoldAnimateImage : 
                            editor.holdAnimateImage, holdRect.x, holdRect.y, null);
                        }
                      }
                      else {
                        m_overlayHoldRects.remove(overlay);
                      }
                    }
                  }
                }
                else if (!overlay.isCallOut) {
                  // Other image and drawing overlays are skipped when hidden, and call-outs are
                  // never drawn on their own because they draw with their text overlay.
                  if (!overlay.isHidden()) {
                    graphics.drawImage(scaledImage, x, y, null);
                  }

                  // Buttons for these overlays sit outside the right edge and are left out while a
                  // new overlay is being placed.
                  if ((overlay == editor.activeOverlay) && (!editor.newOverlayPending)) {
                    Point buttonOrigin = new Point(x + scaledImage.getWidth() + 5, y);
                    Rectangle removeRect = new Rectangle(buttonOrigin, 
                      new Dimension(removeButtonImage.getWidth(null), removeButtonImage.getHeight(null)));
                    boolean showResizeCorner = true;

                    if (overlay.drawing != null) {
                      // An arrow's box includes the 50-pixel margin, so its buttons move left and
                      // down by the scaled margin to sit near the visible arrow, and it gets
                      // endpoint handles instead of a resize corner.
                      if (overlay.drawing.type == Overlay.Drawing.Type.Arrow) {
                        showResizeCorner = false;

                        removeRect.x = ((int)(removeRect.x - (50.0F * m_scale - 5.0F)));
                        removeRect.y = ((int)(removeRect.y + 50.0F * m_scale));

                        Point startPoint = new Point(overlay.drawing.points[0]);
                        Point endPoint = new Point(overlay.drawing.points[1]);
                        Dimension pointSize = new Dimension(editor.dragPointImage.getWidth(null), 
                          editor.dragPointImage.getHeight(null));

                        // While a point is dragged only that point's handle is drawn and
                        // registered, so the other cannot be grabbed mid-drag.
                        if ((m_drawPointPressed == null) || (m_drawPointPressed.overlayIndex == 0)) {
                          startPoint.x = (x + Math.round(startPoint.x * m_scale) - 
                            pointSize.width / 2);

                          startPoint.y = (y + Math.round(startPoint.y * m_scale) - 
                            pointSize.height / 2);

                          m_overlayDragDrawPointRects.add(new OverlayState(this, 0, new Rectangle(
                            startPoint, pointSize), overlay));

                          graphics.drawImage(editor.dragPointImage, startPoint.x, 
                            startPoint.y, null);
                        }

                        if ((m_drawPointPressed == null) || (m_drawPointPressed.overlayIndex == 1)) {
                          endPoint.x = (x + Math.round(endPoint.x * m_scale) - 
                            pointSize.width / 2);

                          endPoint.y = (y + Math.round(endPoint.y * m_scale) - 
                            pointSize.height / 2);

                          m_overlayDragDrawPointRects.add(new OverlayState(this, 1, new Rectangle(
                            endPoint, pointSize), overlay));

                          graphics.drawImage(editor.dragPointImage, endPoint.x, 
                            endPoint.y, null);
                        }

                      }

                      // Drawings get an edit button in the remove slot, and remove moves one
                      // button width plus 5 to the right.
                      Rectangle editRect = new Rectangle(removeRect);

                      if (showButtons) {
                        m_overlayEditRects.put(overlay, editRect);
                        graphics.drawImage(editor.editImage, editRect.x, editRect.y, 
                          null);
                      }

                      removeRect.x += editor.removeImage.getWidth(null) + 5;
                    }

                    // The bottom-right resize corner matches the 20-pixel zone that mouseMoved and
                    // mousePressed test.
                    if ((editor.activeOverlay == overlay) && (showResizeCorner)) {
                      graphics.drawImage(editor.resizeCornerImage, x + width - editor.resizeCornerImage.getWidth(null), 
                        y + height - 
                        editor.resizeCornerImage.getHeight(null), null);
                    }

                    if (showButtons) {
                      m_overlayRemoveRects.put(overlay, removeRect);
                      graphics.drawImage(removeButtonImage, removeRect.x, removeRect.y, null);
                    }

                    if (editor.disabledAnimateImage != null) {
                      Rectangle animateRect = new Rectangle(buttonOrigin.x, buttonOrigin.y + removeRect.height + 5, 
                        editor.disabledAnimateImage.getWidth(null), editor.disabledAnimateImage.getHeight(null));

                      // Arrow animate buttons take the same margin shift as the arrow's remove
                      // button.
                      if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow)) {
                        animateRect.x = ((int)(animateRect.x - (50.0F * m_scale - 5.0F)));
                        animateRect.y = ((int)(animateRect.y + 50.0F * m_scale));
                      }

                      if (showButtons) {
                        m_overlayAnimateRects.put(overlay, animateRect);

                        graphics.drawImage(overlay.animations == null ? 
                          editor.disabledAnimateImage : editor.enabledAnimateImage, animateRect.x, animateRect.y, null);
                      }

                      if (overlay.hasAnimations()) {
                        Rectangle holdRect = new Rectangle(animateRect);
                        holdRect.x += 5 + editor.disabledAnimateImage.getHeight(null);

                        if (showButtons) {
                          m_overlayHoldRects.put(overlay, holdRect);
                          graphics.drawImage(overlay.isHold() ? editor.noHoldAnimateImage : 
                            editor.holdAnimateImage, holdRect.x, holdRect.y, null);
                        }
                      }
                    }
                  }
                }
              }
              else if (overlay.isBlur) {
                // Blur samples the undimmed frame at the overlay's component rectangle with a
                // radius of 8; a rectangle reaching outside the image throws
                // RasterFormatException.
                try {
                  BufferedImage blurredImage = ImageUtils.stackBlurInto((
                    m_origNonDimImage != null ? m_origNonDimImage : m_image).getSubimage(x, y, width, height), null, 8);

                  if (!overlay.isHidden()) {
                    graphics.drawImage(blurredImage, x, y, null);
                  }

                  if ((overlay == editor.activeOverlay) && (!editor.newOverlayPending)) {
                    if (editor.activeOverlay == overlay) {
                      graphics.drawImage(editor.resizeCornerImage, x + width - editor.resizeCornerImage.getWidth(null), 
                        y + height - editor.resizeCornerImage.getHeight(null), null);
                    }

                    Rectangle removeRect = new Rectangle(new Point(x + width + 5, y), 
                      new Dimension(removeButtonImage.getWidth(null), removeButtonImage.getHeight(null)));

                    if (showButtons) {
                      m_overlayRemoveRects.put(overlay, removeRect);

                      graphics.drawImage(removeButtonImage, removeRect.x, removeRect.y, null);
                    }

                    if (editor.disabledAnimateImage != null) {
                      Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                        editor.disabledAnimateImage.getWidth(null), editor.disabledAnimateImage.getHeight(null));

                      animateRect.y += 5 + removeButtonImage.getHeight(null);

                      if (showButtons) {
                        m_overlayAnimateRects.put(overlay, animateRect);

                        graphics.drawImage(!overlay.hasAnimations() ? editor.disabledAnimateImage : 
                          editor.enabledAnimateImage, animateRect.x, animateRect.y, null);
                      }

                      if (overlay.hasAnimations()) {
                        Rectangle holdRect = new Rectangle(animateRect);
                        holdRect.x += 5 + editor.disabledAnimateImage.getHeight(null);

                        if (showButtons) {
                          m_overlayHoldRects.put(overlay, holdRect);
                          graphics.drawImage(overlay.isHold() ? editor.noHoldAnimateImage : 
                            editor.holdAnimateImage, holdRect.x, holdRect.y, null);
                        }
                      }
                    }
                  }
                }
                catch (RasterFormatException e) {
                  // That exception is expected while a new overlay is still following the pointer,
                  // so it is only noted then and logged as an error otherwise.
                  if (!editor.newOverlayPending) {
                    Logger3.logException(e);
                  }
                  else
                  {
                    Logger3.logInfo((Object) "IGNORING blur rester exception since we're position it.");
                  }
                }
              }
              else
              {
                // ARGB is needed for the transparent mask. A scaled width or height
                // of 0 makes this constructor throw. The outer catch then logs it and the rest of this
                // redraw is skipped.
                BufferedImage dimImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                // The mask starts fully clear, then gets an opaque white rounded rectangle or oval
                // in the overlay's shape.
                Graphics2D dimGraphics = dimImage.createGraphics();

                dimGraphics.setComposite(AlphaComposite.Clear);
                dimGraphics.fillRect(0, 0, width, height);

                dimGraphics.setComposite(AlphaComposite.Src);

                dimGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                  RenderingHints.VALUE_ANTIALIAS_ON);
                dimGraphics.setColor(Color.WHITE);
                if ((overlay.dimType == null) || (overlay.dimType == Overlay.DimType.RoundedRect))
                  dimGraphics.fillRoundRect(0, 0, width, height, 5, 5);
                else {
                  dimGraphics.fillOval(0, 0, width, height);
                }
                // SrcAtop then paints undimmed frame pixels only where the mask is opaque,
                // producing a bright cut-out through the darkening.
                dimGraphics.setComposite(AlphaComposite.SrcAtop);

                try
                {
                  // The rounded-rectangle path samples directly and can throw at the edges; the
                  // oval path goes through drawOverlayRegion, which clips to the image first.
                  if ((overlay.dimType == null) || (overlay.dimType == Overlay.DimType.RoundedRect)) {
                    dimGraphics.drawImage(m_origNonDimImage.getSubimage(x, y, width, height), 0, 0, null);

                    graphics.drawImage(dimImage, x, y, null);
                  } else {
                    editor.drawOverlayRegion(graphics, dimGraphics, dimImage, m_origNonDimImage, new Rectangle(
                      x, y, 
                      width, height));
                  }
                }
                catch (RasterFormatException e) {
                  if (!editor.newOverlayPending) {
                    Logger3.logException(e);
                  }
                  else {
                    Logger3.logInfo((Object) "IGNORING dim raster exception since we're position it.");
                  }
                }

                // The captured mouse is drawn again after each dim cut-out, shifted to the frame
                // offset and scaled, so the cut-out does not hide it.
                if (m_capturedMouse != null) {
                  graphics.translate(m_scaleX, m_scaleY);

                  m_drawMouse.reset();
                  m_drawMouse.draw(graphics, 
                    m_capturedMouse.copyWith(
                    ((MouseState)m_capturedMouse.getFirst()).scaleBy(m_scale), 
                    m_capturedMouse.getSecond()));

                  graphics.translate(-m_scaleX, -m_scaleY);
                }

                // Dim controls match the blur layout: resize corner bottom right, remove outside
                // the right edge, animate and hold below.
                if ((overlay == editor.activeOverlay) && (!editor.newOverlayPending)) {
                  if (editor.activeOverlay == overlay) {
                    graphics.drawImage(editor.resizeCornerImage, x + width - editor.resizeCornerImage.getWidth(null), 
                      y + height - editor.resizeCornerImage.getHeight(null), null);
                  }

                  Rectangle removeRect = new Rectangle(new Point(x + width + 5, y), 
                    new Dimension(removeButtonImage.getWidth(null), removeButtonImage.getHeight(null)));

                  if (showButtons) {
                    m_overlayRemoveRects.put(overlay, removeRect);
                    graphics.drawImage(removeButtonImage, removeRect.x, removeRect.y, null);
                  }

                  if (editor.disabledAnimateImage != null) {
                    Rectangle animateRect = new Rectangle(removeRect.x, removeRect.y, 
                      editor.disabledAnimateImage.getWidth(null), editor.disabledAnimateImage.getHeight(null));

                    animateRect.y += 5 + removeButtonImage.getHeight(null);

                    if (showButtons) {
                      m_overlayAnimateRects.put(overlay, animateRect);

                      graphics.drawImage(!overlay.hasAnimations() ? editor.disabledAnimateImage : 
                        editor.enabledAnimateImage, animateRect.x, animateRect.y, null);
                    }

                    if (overlay.hasAnimations()) {
                      Rectangle holdRect = new Rectangle(animateRect);
                      holdRect.x += 5 + editor.disabledAnimateImage.getHeight(null);

                      if (showButtons) {
                        m_overlayHoldRects.put(overlay, holdRect);
                        graphics.drawImage(overlay.isHold() ? editor.noHoldAnimateImage : 
                          editor.holdAnimateImage, holdRect.x, holdRect.y, null);
                      }
                    }
                  }
                }
              }

              // The active overlay is outlined with a faint solid white line under a dashed black
              // line at half opacity, so it shows on light and dark frames; arrows show the line
              // between their points instead.
              if (editor.activeOverlay == overlay) {
                if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow)) {
                  Composite composite = graphics.getComposite();
                  graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));

                  graphics.setColor(Color.WHITE);
                  graphics.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
                  graphics.drawLine((int)(overlay.drawing.points[0].x * m_scale) + x, 
                    (int)(overlay.drawing.points[0].y * m_scale) + y, (int)(overlay.drawing.points[1].x * 
                    m_scale) + x, 
                    (int)(overlay.drawing.points[1].y * m_scale) + y);

                  graphics.setColor(Color.BLACK);
                  graphics.setStroke(new BasicStroke(
                    1.0F, 0, 0, 10.0F, new float[] { 4.0F, 4.0F }, 0.0F));
                  graphics.drawLine((int)(overlay.drawing.points[0].x * m_scale) + x, 
                    (int)(overlay.drawing.points[0].y * m_scale) + y, (int)(overlay.drawing.points[1].x * 
                    m_scale) + x, 
                    (int)(overlay.drawing.points[1].y * m_scale) + y);

                  graphics.setComposite(composite);
                }
                else {
                  Composite composite = graphics.getComposite();
                  graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));

                  graphics.setColor(Color.WHITE);
                  graphics.setStroke(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
                  graphics.drawRect(x, y, width - 1, height - 1);
                  graphics.setColor(Color.BLACK);
                  graphics.setStroke(new BasicStroke(
                    1.0F, 0, 0, 10.0F, new float[] { 4.0F, 4.0F }, 0.0F));
                  graphics.drawRect(x, y, width - 1, height - 1);
                  graphics.setComposite(composite);
                }

              }
              else if (overlay.isHidden()) {
                if ((overlay.drawing != null) && (overlay.drawing.type == Overlay.Drawing.Type.Arrow)) {
                  x = (int)(x + 50.0F * m_scale);
                  y = (int)(y + 50.0F * m_scale);
                  width = (int)(width - 50.0F * m_scale * 2.0F);
                  height = (int)(height - 50.0F * m_scale * 2.0F);

                  // A side clamped to 20 pixels is shifted back by 10 so it stays around the thin
                  // arrow.
                  if (width < 20) {
                    width = 20;
                    x -= 10;
                  }
                  if (height < 20) {
                    height = 20;
                    y -= 10;
                  }
                }
                Composite composite = graphics.getComposite();
                graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));

                graphics.setColor(Color.RED);
                graphics.setStroke(new BasicStroke(1.0F, 0, 0, 10.0F, new float[] { 5.0F, 5.0F }, 0.0F));
                graphics.drawRect(x, y, width - 1, height - 1);
                graphics.setComposite(composite);
              }

            }

            graphics.dispose();

            // The parent is repainted as well so the controls over the image are drawn again.
            if (editor.controlsVisible)
              editor.parentContainer.repaint();
          }
        }
        catch (Exception e)
        {
          // Any exception ends the redraw early; it is logged and the off-screen image keeps
          // whatever was drawn so far.
          Logger3.logError("Failed to updateOffScreen.", e);
        }
      }

      /**
       * Component pixels to image pixels: at offset 20 and scale 0.5, pointer x 70 maps to 100.
       */
      private Point toImagePoint(MouseEvent event) {
        return new Point((int)((event.getPoint().x - m_scaleX) / m_scale), 
          (int)((event.getPoint().y - m_scaleY) / m_scale));
      }

      /**
       * Runs one drag step according to what mousePressed started: text width, call-out tip, arrow
       * point, resize, move or window pan. Ignored during playback.
       */
      @Override
      public void mouseDragged(MouseEvent event) {
        if (editor.editorContext.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
          return;
        }
        m_dragging = true;
        Point point = event.getPoint();

        if (m_textDragWidthPt != null) {
          // Dragging right grows the box: from x 300 to 320 at scale 0.5, widthChange is -40 and
          // the width grows by 40 image pixels.
          int widthChange = (int)((m_textDragWidthPt.x - point.x) / m_scale);
          int newWidth = editor.activeOverlay.size.width - widthChange;

          // pendingRedraw makes later renderOverlayText calls keep this width, and the call-out is
          // removed because its base would no longer match the box.
          editor.activeOverlay.pendingRedraw = true;
          editor.activeOverlay.setImage(editor.renderTextImage(editor.activeOverlay.textOptions, newWidth));

          m_textDragWidthPt = point;
          editor.updateCallout(editor.activeOverlay, null);
        }
        else if (m_calloutPtsDrag) {
          // The tip follows the pointer while the base stays; the points array is shared with the
          // map, so later drags see the change.
          Point[] points = (Point[])m_overlayCalloutPoints.get(editor.activeOverlay);
          points[1] = point;

          editor.updateCallout(editor.activeOverlay, points);
        }
        else if (editor.activeOverlay != null) {
          Point imagePoint = toImagePoint(event);
          // Arrow point drags take the delta since the last event in image pixels and mark the
          // overlay as pending, which hides buttons.
          if (m_drawPointPressed != null) {
            int dx = Math.round((event.getX() - m_lastPoint.x) / m_scale);
            int dy = Math.round((event.getY() - m_lastPoint.y) / m_scale);

            editor.moveDrawingPoint(m_drawPointPressed.overlayIndex, dx, dy);
            editor.activeOverlay.invalidate();
            editor.pendingOverlay = editor.activeOverlay;
          }

          if (m_resizeDim) {
            int dx = Math.round((event.getX() - m_lastPoint.x) / m_scale);
            int dy = Math.round((event.getY() - m_lastPoint.y) / m_scale);

            // Blur, dim and drawings resize freely with a floor of 1 pixel; blur and dim are also
            // clamped so they do not extend past the video size.
            if ((editor.activeOverlay.isBlur) || (editor.activeOverlay.isDimOver) || (editor.activeOverlay.drawing != null)) {
              editor.activeOverlay.size.width += dx;
              editor.activeOverlay.size.height += dy;

              if (editor.activeOverlay.size.width <= 0) {
                editor.activeOverlay.size.width = 1;
              }
              if (editor.activeOverlay.size.height <= 0) {
                editor.activeOverlay.size.height = 1;
              }

              if ((editor.activeOverlay.isBlur) || (editor.activeOverlay.isDimOver)) {
                if (editor.activeOverlay.position.x + editor.activeOverlay.size.width > editor.editorContext.getVideoSize().width) {
                  editor.activeOverlay.size.width = (editor.editorContext.getVideoSize().width - editor.activeOverlay.position.x);
                }
                if (editor.activeOverlay.position.y + editor.activeOverlay.size.height > editor.editorContext.getVideoSize().height) {
                  editor.activeOverlay.size.height = (editor.editorContext.getVideoSize().height - editor.activeOverlay.position.y);
                }
              }
              else if (editor.activeOverlay.drawing != null) {
                editor.activeOverlay.invalidate();
              }
            } else {
              // Images keep their aspect ratio from fullSize: with fullSize 400 by 300 and width
              // 200 the height becomes 150.
              editor.activeOverlay.size.width += dx;

              if (editor.activeOverlay.size.width <= 0) {
                editor.activeOverlay.size.width = 1;
              }

              editor.activeOverlay.size.height = Math.max(1, 
                editor.activeOverlay.size.width * editor.activeOverlay.fullSize.height / editor.activeOverlay.fullSize.width);

              editor.activeOverlay.invalidate();
            }

            editor.pendingOverlay = editor.activeOverlay;
          }
          else if (m_draggingPosDiff != null) {
            // The usable area is the component minus the margins on both sides, in image pixels.
            int maxX = (int)((getWidth() - m_scaleX * 2) / m_scale);
            int maxY = (int)((getHeight() - m_scaleY * 2) / m_scale);

            int newX = imagePoint.x - m_draggingPosDiff.x;
            int newY = imagePoint.y - m_draggingPosDiff.y;

            // Only blur and dim are kept inside the frame, since they sample frame pixels; other
            // overlays may be moved partly off it.
            if ((editor.activeOverlay.isBlur) || (editor.activeOverlay.isDimOver)) {
              newX = Math.max(0, newX);
              newY = Math.max(0, newY);
              if (newX + editor.activeOverlay.size.width > maxX) {
                newX = Math.max(0, maxX - editor.activeOverlay.size.width);
              }
              if (newY + editor.activeOverlay.size.height > maxY) {
                newY = Math.max(0, maxY - editor.activeOverlay.size.height);
              }
            }

            editor.activeOverlay.position = new Point(newX, newY);
          }

          // Moving a text box moves the call-out base with it while the tip stays; a call-out
          // without stored points is removed instead.
          if (editor.activeOverlay.textOptions != null) {
            Overlay callout = editor.findCalloutBefore(editor.activeOverlay);
            if (callout != null) {
              Point[] points = (Point[])m_overlayCalloutPoints.get(editor.activeOverlay);

              if (points != null) {
                int dx = event.getX() - m_lastPoint.x;
                int dy = event.getY() - m_lastPoint.y;

                points[0].x += dx;
                points[0].y += dy;
                points[2].x += dx;
                points[2].y += dy;

                editor.updateCallout(editor.activeOverlay, points);
              }
              else {
                editor.overlays.remove(callout);
              }
            }
          }

          // An animated overlay records a keyframe at the current time, so drags become animation
          // steps.
          if (editor.activeOverlay.hasAnimations()) {
            editor.activeOverlay.addKeyframe(editor.getCurrentTime(), false);
            editor.playerWindow.refreshControls();
          }
        } else if (editor.displayCallback != null) {
          // The window moves by the total pointer movement since the press, in the opposite
          // direction.
          editor.displayCallback.setLocation(new Point(m_startPanPoint.x - (point.x - m_pressPoint.x), 
            m_startPanPoint.y - (point.y - m_pressPoint.y)));
          editor.playbackController.setPosition(editor.playbackController.getPosition());
        }
        // Updated for every drag so the next deltas are measured from here.
        m_lastPoint = event.getPoint();

        editor.overlayContainer.redrawOffScreen();
        editor.overlayContainer.repaint();
      }

      /**
       * Chooses the cursor for what lies under the pointer. While a new overlay is being placed,
       * that overlay follows the pointer instead.
       */
      @Override
      public void mouseMoved(MouseEvent event)
      {
        if (editor.editorContext.getFrameDisplay().getState() == ScreencastFrameDisplay.State.play) {
          return;
        }

        Point imagePoint = toImagePoint(event);
        Cursor cursor = editor.displayCallback != null ? Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR) : 
          Cursor.getDefaultCursor();

        if (editor.newOverlayPending) {
          setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
          editor.activeOverlay.position = new Point(imagePoint);

          // A new arrow is placed so its first point (50,50) sits under the pointer; other shapes
          // put their bottom-right corner there.
          if ((editor.activeOverlay.drawing != null) && (editor.activeOverlay.drawing.type == Overlay.Drawing.Type.Arrow))
            editor.activeOverlay.position.translate(-50, -50);
          else {
            editor.activeOverlay.position.translate(-editor.activeOverlay.size.width, 
              -editor.activeOverlay.size.height);
          }
          editor.overlayContainer.redrawOffScreen();
          editor.overlayContainer.repaint();
          return;
        }

        // Tests from the top-most overlay down, so the visible one wins; call-outs cannot be
        // hovered.
        for (int i = 0; i < editor.overlays.size(); i++) {
          Overlay overlay = (Overlay)editor.overlays.get(editor.overlays.size() - 1 - i);

          if (overlay.isCallOut) {
            continue;
          }

          // Buttons get the default cursor and the width bar a horizontal resize cursor, both
          // ahead of the body test.
          if ((m_overlayRemoveRects.containsKey(overlay)) && 
            (((Rectangle)m_overlayRemoveRects.get(overlay)).contains(event.getPoint()))) {
            cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            break;
          }

          if ((m_overlayAnimateRects.containsKey(overlay)) && 
            (((Rectangle)m_overlayAnimateRects.get(overlay)).contains(event.getPoint()))) {
            cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            break;
          }

          if ((m_overlayHoldRects.containsKey(overlay)) && 
            (((Rectangle)m_overlayHoldRects.get(overlay)).contains(event.getPoint()))) {
            cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            break;
          }

          if ((m_overlayEditRects.containsKey(overlay)) && 
            (((Rectangle)m_overlayEditRects.get(overlay)).contains(event.getPoint()))) {
            cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            break;
          }

          if ((m_overlayTextDragBars.containsKey(overlay)) && 
            (((Rectangle)m_overlayTextDragBars.get(overlay)).contains(event.getPoint()))) {
            cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
            break;
          }

          if (overlay.boundsAt(editor.getCurrentTime()).contains(imagePoint)) {
            if ((overlay.drawing != null) && 
              (overlay.drawing.type == Overlay.Drawing.Type.Arrow)) {
              Rectangle arrowBounds = overlay.boundsAt(editor.getCurrentTime());

              // Arrows count as hit only inside their box minus the margin, at least 20 by 20, so
              // the empty margin does not capture the pointer.
              arrowBounds.grow(-(int)(50.0F * m_scale), -(int)(50.0F * m_scale));
              arrowBounds.width = Math.max(20, arrowBounds.width);
              arrowBounds.height = Math.max(20, arrowBounds.height);

              if (!arrowBounds.contains(imagePoint)) {
                continue;
              }
            }
            Point offset = new Point(imagePoint.x - overlay.position.x, 
              imagePoint.y - overlay.position.y);

            // The edge band of a text box shows a hand cursor, marking where a press starts a
            // call-out.
            if ((overlay.textOptions != null) && ((offset.x < PULL_OUT_W) || 
              (offset.x > overlay.size.width - PULL_OUT_W) || 
              (offset.y < PULL_OUT_W) || 
              (offset.y > overlay.size.height - PULL_OUT_W))) {
              cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
              break;
            }

            cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

            // The bottom-right 20 pixels of an active image, dim, blur or square overlay show a
            // resize cursor; mousePressed uses the same zone to start a resize.
            if ((overlay == editor.activeOverlay) && (!overlay.isCallOut) && 
              (overlay.textOptions == null) && 
              ((overlay.drawing == null) || (overlay.drawing.type == Overlay.Drawing.Type.Square))) {
              int left = Math.round(overlay.position.x * m_scale) + m_scaleX;
              int top = Math.round(overlay.position.y * m_scale) + m_scaleY;
              int scaledWidth = (int)(overlay.size.getWidth() * m_scale);
              int scaledHeight = (int)(overlay.size.getHeight() * m_scale);
              if ((event.getPoint().x > left + scaledWidth - 20) && 
                (event.getPoint().y > top + scaledHeight - 20)) {
                cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
              }
            }

            break;
          }
        }

        setCursor(cursor);
      }

      @Override
      public void mouseClicked(MouseEvent event)
      {
      }

      /**
       * Records what a press starts; the action itself runs in mouseDragged or mouseReleased.
       */
      @Override
      public void mousePressed(MouseEvent event) {
        m_lastPoint = event.getPoint();

        if (editor.displayCallback != null) {
          m_pressPoint = event.getPoint();
          m_startPanPoint = editor.displayCallback.getLocation();
        }
        // Resize mode is cleared first, so it stays on only when this press sets it.
        m_resizeDim = false;
        // The first press while placing a new overlay starts sizing it: arrows drag point 0, other
        // shapes resize from the corner under the pointer.
        if (editor.newOverlayPending) {
          if ((editor.activeOverlay.drawing != null) && 
            (editor.activeOverlay.drawing.type == Overlay.Drawing.Type.Arrow)) {
            m_drawPointPressed = new OverlayState(this, 0, 
              new Rectangle(), editor.activeOverlay);
          }
          else {
            m_resizeDim = true;
          }
          return;
        }

        // Buttons are tested in the order remove, animate, hold, edit, then arrow points; the
        // first hit is remembered and the method returns without changing the selection.
        for (Map.Entry entry : (Set<Map.Entry>) m_overlayRemoveRects.entrySet()) {
          if (((Rectangle)entry.getValue()).contains(m_lastPoint)) {
            m_removePressed = (Overlay)entry.getKey();
            return;
          }
        }

        for (Map.Entry entry : (Set<Map.Entry>) m_overlayAnimateRects.entrySet()) {
          if (((Rectangle)entry.getValue()).contains(m_lastPoint)) {
            m_animatePressed = (Overlay)entry.getKey();
            return;
          }
        }

        for (Map.Entry entry : (Set<Map.Entry>) m_overlayHoldRects.entrySet()) {
          if (((Rectangle)entry.getValue()).contains(m_lastPoint)) {
            m_holdPressed = (Overlay)entry.getKey();
            return;
          }
        }

        for (Map.Entry entry : (Set<Map.Entry>) m_overlayEditRects.entrySet()) {
          if (((Rectangle)entry.getValue()).contains(m_lastPoint)) {
            m_editPressed = (Overlay)entry.getKey();
            return;
          }
        }

        for (OverlayState drawPoint : (Set<OverlayState>) m_overlayDragDrawPointRects) {
          if (drawPoint.bounds.contains(m_lastPoint)) {
            m_drawPointPressed = drawPoint;
            return;
          }
        }
        Point imagePoint = toImagePoint(event);
        Overlay previousActive = editor.activeOverlay;
        // A press outside the controls panel clears the selection, so clicking empty frame space
        // deselects.
        if ((editor.playerWindow == null) || (editor.playerWindow.getControlsPanel().getBounds() == null) || (!editor.playerWindow.getControlsPanel().getBounds().contains(event.getPoint()))) {
          editor.activeOverlay = null;
        }

        // Overlays are tested top-most first and the loop stops at the first hit.
        for (int i = 0; i < editor.overlays.size(); i++) {
          Overlay overlay = (Overlay)editor.overlays.get(editor.overlays.size() - 1 - i);

          if (overlay.isCallOut) {
            continue;
          }

          if ((m_overlayTextDragBars.containsKey(overlay)) && 
            (((Rectangle)m_overlayTextDragBars.get(overlay)).contains(event.getPoint()))) {
            m_textDragWidthPt = event.getPoint();
            editor.activeOverlay = overlay;
            return;
          }

          if (overlay.boundsAt(editor.getCurrentTime()).contains(imagePoint)) {
            if ((overlay.drawing != null) && 
              (overlay.drawing.type == Overlay.Drawing.Type.Arrow)) {
              Rectangle arrowBounds = overlay.boundsAt(editor.getCurrentTime());

              arrowBounds.grow(-(int)(50.0F * m_scale), -(int)(50.0F * m_scale));
              arrowBounds.width = Math.max(20, arrowBounds.width);
              arrowBounds.height = Math.max(20, arrowBounds.height);

              if (!arrowBounds.contains(imagePoint)) {
                continue;
              }
            }

            m_draggingPosDiff = new Point(imagePoint.x - overlay.position.x, 
              imagePoint.y - overlay.position.y);

            // Resize starts only on an overlay that was active before this press, so the first
            // click selects and a later press in the corner resizes.
            if ((overlay == previousActive) && (!overlay.isCallOut) && 
              (overlay.textOptions == null)) {
              int left = Math.round(overlay.position.x * m_scale) + m_scaleX;
              int top = Math.round(overlay.position.y * m_scale) + m_scaleY;
              int scaledWidth = (int)(overlay.size.getWidth() * m_scale);
              int scaledHeight = (int)(overlay.size.getHeight() * m_scale);
              if ((event.getPoint().x > left + scaledWidth - 20) && 
                (event.getPoint().y > top + scaledHeight - 20)) {
                m_resizeDim = true;
              }
            }

            // A press in the edge band of a non-animated text box starts a call-out instead of a
            // move.
            if ((!overlay.hasAnimations()) && (overlay.textOptions != null) && 
              ((m_draggingPosDiff.x < PULL_OUT_W) || (m_draggingPosDiff.x > overlay.size.width - PULL_OUT_W) || 
              (m_draggingPosDiff.y < PULL_OUT_W) || (m_draggingPosDiff.y > overlay.size.height - PULL_OUT_W))) {
              editor.activeOverlay = overlay;
              m_calloutPtsDrag = true;

              int left = (int)(overlay.position.x * m_scale) + m_scaleX;
              int top = (int)(overlay.position.y * m_scale) + m_scaleY;
              int scaledWidth = (int)(overlay.size.width * m_scale);
              int scaledHeight = (int)(overlay.size.height * m_scale);

              // base corners and tip of the callout pointer
              Point[] points = new Point[3];
              // The base corners lie on the pressed edge, 10 times the scale either side of the
              // pointer, kept 10 pixels in from the box corners; the tip starts at the pointer.
              // Top and bottom are tested before left and right, so a corner press pulls
              // vertically.
              int inset = editor.borderWidth / 2;
              int spread = (int)(10.0F * m_scale);

              if (m_draggingPosDiff.y < PULL_OUT_W) {
                points[0] = new Point(Math.max(left + 10, event.getX() - spread), 
                  top + inset);
                points[1] = event.getPoint();
                points[2] = new Point(Math.min(left + scaledWidth - 10, event.getX() + spread), 
                  top + inset);
              }
              else if (m_draggingPosDiff.y > overlay.size.height - PULL_OUT_W) {
                points[0] = new Point(Math.max(left + 10, event.getX() - spread), 
                  top + scaledHeight - inset * 2);
                points[1] = event.getPoint();
                points[2] = new Point(Math.min(left + scaledWidth - 10, event.getX() + spread), 
                  top + scaledHeight - inset * 2);
              }
              else if (m_draggingPosDiff.x < PULL_OUT_W) {
                points[0] = new Point(left + inset, Math.max(top + 10, 
                  event.getY() - spread));
                points[1] = event.getPoint();
                points[2] = new Point(left + inset, 
                  Math.min(top + scaledHeight - 10, event.getY() + spread));
              }
              else
              {
                points[0] = new Point(left + scaledWidth - inset, 
                  Math.max(top + 10, event.getY() - spread));
                points[1] = event.getPoint();
                points[2] = new Point(left + scaledWidth - inset, 
                  Math.min(top + scaledHeight - 10, event.getY() + spread));
              }

              m_overlayCalloutPoints.put(overlay, points);
              editor.updateCallout(overlay, points);

              return;
            }
            // Selecting an overlay shows its animation marks on the player.
            editor.activeOverlay = overlay;

            editor.playerWindow.setMarkPositions(editor.activeOverlay.animations);
            editor.playerWindow.refreshControls();
            break;
          }
        }

        editor.overlayContainer.redrawOffScreen();
        editor.overlayContainer.repaint();
      }

      /**
       * Ends any drag and runs the button pressed earlier, if the release is still inside it. The
       * hold and animated-remove paths return early, which skips clearing pendingOverlay and the
       * redraw at the end, though both actions redraw on their own.
       */
      @Override
      public void mouseReleased(MouseEvent event) {
        // Recorded before the flag is cleared below.
        boolean wasPending = editor.newOverlayPending;

        if (editor.newOverlayPending) {
          editor.playerWindow.getControlsPanel().setCursor(Cursor.getDefaultCursor());
        }
        // Drag state is cleared before actions run, so a new overlay stops following the pointer
        // after the first release.
        editor.newOverlayPending = false;
        m_calloutPtsDrag = false;
        m_textDragWidthPt = null;
        m_draggingPosDiff = null;
        m_dragging = false;
        try
        {
          // Edit opens the text editor for text overlays and the color dialog for drawings; other
          // overlays have no edit action.
          if ((m_editPressed != null) && (((Rectangle)m_overlayEditRects.get(m_editPressed)).contains(event.getPoint()))) {
            editor.activeOverlay = m_editPressed;

            if (editor.activeOverlay.textOptions != null)
              editor.openTextEditor(m_editPressed);
            else if (editor.activeOverlay.drawing != null) {
              editor.openColorDialog(m_editPressed);
            }
          }

          if ((m_holdPressed != null) && (((Rectangle)m_overlayHoldRects.get(m_holdPressed)).contains(event.getPoint()))) {
            editor.activeOverlay = m_holdPressed;
            editor.setOverlayHeld(editor.activeOverlay);
            return;
          }

          // Remove on an animated overlay toggles its visibility at the current time instead of
          // removing it.
          if ((m_removePressed != null) && (((Rectangle)m_overlayRemoveRects.get(m_removePressed)).contains(event.getPoint()))) {
            if (m_removePressed.hasAnimations()) {
              editor.activeOverlay = m_removePressed;
              editor.setOverlayShown(editor.activeOverlay);
              return;
            }
            editor.removeOverlay(m_removePressed);
          }

          if ((m_animatePressed != null) && (((Rectangle)m_overlayAnimateRects.get(m_animatePressed)).contains(event.getPoint()))) {
            editor.activeOverlay = m_animatePressed;
            editor.toggleAnimations(editor.activeOverlay);
          }

          // With nothing selected the player's marks are cleared.
          if (editor.activeOverlay == null) {
            editor.playerWindow.setMarkPositions((MarkPositions) null);
            editor.playerWindow.refreshControls();
          }
        }
        finally
        {
          // Pressed-button state is cleared even when an action throws or returns early.
          m_drawPointPressed = null;
          m_removePressed = null;
          m_editPressed = null;
          m_animatePressed = null;
          m_holdPressed = null;
        }
        editor.pendingOverlay = null;
        editor.overlayContainer.redrawOffScreen();
        editor.overlayContainer.repaint();
      }

      @Override
      public void mouseEntered(MouseEvent event)
      {
      }

      @Override
      public void mouseExited(MouseEvent event)
      {
      }
    }

    /**
     * Applies the text editor's options to the text overlay being edited. The first non-empty
     * text creates the overlay; empty text takes it (and its call-out) off the list, and later text
     * brings it back. The text settings are kept as preferences.
     */
    static class OverlayTextListener implements OverlayTextOptionsListener {
      /**
       * Editor that owns the overlay list, preferences and container used by apply.
       */
      final ModSelectedOverlayImgEditor owner;
      final OverlayTextOptions options;
      /**
       * Overlay being edited; null until the first non-empty text creates it, then kept so later
       * edits update it.
       */
      Overlay overlay;

      OverlayTextListener(ModSelectedOverlayImgEditor owner, Overlay overlay, OverlayTextOptions options) {
        this.owner = owner;
        this.overlay = overlay;
        this.options = options;
      }

      @Override
      public void apply(OverlayTextOptions changed) {
        // Non-empty text re-renders the existing overlay, putting it back in the list if empty
        // text had removed it, or creates a new text overlay on the first text.
        if (options.text != null && options.text.length() != 0) {
          if (overlay != null) {
            overlay.setImage(owner.renderOverlayText(options, overlay));
            if (!owner.overlays.contains(overlay)) {
              owner.overlays.add(overlay);
            }
          } else {
            overlay = owner.addTextOverlay(owner.renderOverlayText(options, null), options);
          }
        } else if (overlay != null) {
          // Empty text removes the call-out before the overlay, since the call-out is found by the
          // overlay's index.
          Overlay callout = owner.findCalloutBefore(overlay);
          if (callout != null) {
            owner.overlays.remove(callout);
          }
          owner.overlays.remove(overlay);
        }
        // The edited overlay becomes active, which is null when empty text is entered before any
        // overlay exists.
        owner.activeOverlay = overlay;
        // Each apply saves the current text style as preferences, so the next text overlay starts
        // with it.
        owner.prefs.put("font", options.font);
        owner.prefs.put("textColor", options.textColor);
        owner.prefs.put("backColor", options.backColor);
        owner.prefs.put("roundedCorners", options.roundedCorners);
        owner.prefs.put("showBackground", options.showBackground);
        owner.prefs.save();
        owner.overlayContainer.redrawOffScreen();
        owner.overlayContainer.repaint();
      }
    }
}
