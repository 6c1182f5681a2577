package com.lorromex.modify;

import com.lorromex.MediaPlayer;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.StateStore;
import com.lorromex.display.MainFrame;
import com.lorromex.display.ScreencastFrameDisplay$State;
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

public class ModSelectedOverlayImgEditor implements EditorPlugin {
	private String namePrefix = "modoverlay";
	ScreencastPlayer playerWindow;
	EditorContext editorContext;
	boolean finished = false;
	MediaPlayer playbackController;
	ModSelectedOverlayImgEditor$OverlayPlayImageContainer overlayContainer;
	OverlayOptionsPanel overlayAnimator;

	Container parentContainer;

	ArrayList overlays = new ArrayList();

	StateStore stateStore;
	long delay;
	float dimValue;
	long playDuration;
	RenderFlags animationOptions;
	int borderWidth = 4;

	TextAndFontEditor textEditor;

	Overlay selectedOverlay;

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

	StateStore prefs;

	boolean editingExisting = false;
	Rectangle bounds;
	boolean playRequested = false;
	Overlay activeOverlay;
	Overlay pendingOverlay;
	JDialog colorDialog;

	private Frame ownerFrame;

	boolean controlsVisible = true;

	WindowBounds displayCallback;
	boolean created;
	boolean newOverlayPending;

	private static final Dimension defaultSize = new Dimension(30, 30);

	private KeyListener keyListener = new EditorKeyListener(this);

	/**
	 * A copied file list counts as an image too. Any clipboard error is logged and treated as no
	 * image.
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

	final void refreshLater() {
		EventQueue.invokeLater(new ClipboardPasteTask(this));
	}

	/**
	 * Seeking to the current position with playRequested set marks that playback was asked for.
	 */
	final void requestPlay() {
		playRequested = true;
		playbackController.seekTo(playbackController.getCurrentPosition());
	}

	private void showImageLater(Image image) {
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
	 * Sets up the editor and blocks the calling thread until the editor notifies this object. It
	 * returns true to keep the result. If nothing was finished, a new edit with no overlays counts
	 * as finished and returns false.
	 */
	@Override
	public boolean isApplicable(EditorContext context) {
		this.editorContext = context;
		this.editorContext.getFrameDisplay().setState(ScreencastFrameDisplay$State.pause);

		overlayContainer = new ModSelectedOverlayImgEditor$OverlayPlayImageContainer(this);
		overlayContainer.addMouseListener(new PastePopupMenuListener(this));
		prefs = StateStore.load("overlay_prefs");
		animationOptions = new RenderFlags();
		// Preferences give the defaults. fadeIn and fadeOut each fall back to the older combined
		// fadeInOut key, then to true.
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
		OverlaySettings overlaySettings = ModSelectedOverlayImg.parseOverlayInfo(editorContext.getSectionName());
		delay = overlaySettings.lengthMS;
		// Settings parsed from the section name override the preferences.
		if (overlaySettings.fadeInEnabled != null) {
			animationOptions.showBackground = overlaySettings.fadeInEnabled;
			animationOptions.visible = overlaySettings.fadeInEnabled;
		}
		if (overlaySettings.fadeOutEnabled != null) {
			animationOptions.showShadow = overlaySettings.fadeOutEnabled;
		}
		dimValue = .75f;

		// A state store passed in always means an existing overlay is being edited.
		boolean passedStateStore = (stateStore != null);
		if (!passedStateStore) {
			stateStore = new StateStore(editorContext.getTempDir(), editorContext.getName());
		}
		if (passedStateStore || StateStore.exists(editorContext.getTempDir(), editorContext.getName())) {
			if (!passedStateStore) {
				Logger3.info("Editing existing overlay with name: " + editorContext.getName());
			}
			editingExisting = true;
			overlays = (ArrayList) stateStore.getState(ModSelectedOverlayImg$StateValue.overlays, new ArrayList());
			if (!overlays.isEmpty()) {
				// Overlays from stored state need their interpolation rebuilt. The last
				// non-callout overlay becomes the active one.
				for (Iterator iter = overlays.iterator(); iter.hasNext();) {
					Overlay overlay = (Overlay) iter.next();
					if (!overlay.isCallOut) {
						activeOverlay = overlay;
					}
					overlay.rebuildInterpolation();
				}
			}
			animationOptions.enabled = (Boolean) stateStore.getState(ModSelectedOverlayImg$StateValue.fillinanimation,
					Boolean.valueOf(animationOptions.enabled));
			animationOptions.showBackground = (Boolean) stateStore.getState(ModSelectedOverlayImg$StateValue.fadein,
					stateStore.getState(ModSelectedOverlayImg$StateValue.fadeinout, Boolean.valueOf(animationOptions.showBackground)));
			animationOptions.visible = (Boolean) stateStore.getState(ModSelectedOverlayImg$StateValue.fadeout,
					stateStore.getState(ModSelectedOverlayImg$StateValue.fadeinout, Boolean.valueOf(animationOptions.visible)));
			animationOptions.showShadow = (Boolean) stateStore.getState(ModSelectedOverlayImg$StateValue.showmouse,
					Boolean.valueOf(animationOptions.showShadow));
			animationOptions.value = (Integer) stateStore.getState(ModSelectedOverlayImg$StateValue.dropshadow,
					Integer.valueOf(animationOptions.value));
			// A stored delay of 0 makes playDuration fall back to the context's current time.
			delay = (Long) stateStore.getState(ModSelectedOverlayImg$StateValue.delay, Long.valueOf(0));
			dimValue = (Float) stateStore.getState(ModSelectedOverlayImg$StateValue.dimValue, Float.valueOf(dimValue));
		} else {
			// For a new overlay, seed the state store with the settings chosen above.
			stateStore.putState(ModSelectedOverlayImg$StateValue.fillinanimation, Boolean.valueOf(animationOptions.enabled));
			stateStore.putState(ModSelectedOverlayImg$StateValue.delay, Long.valueOf(delay));
			stateStore.putState(ModSelectedOverlayImg$StateValue.fadein, Boolean.valueOf(animationOptions.showBackground));
			stateStore.putState(ModSelectedOverlayImg$StateValue.fadeout, Boolean.valueOf(animationOptions.visible));
			stateStore.putState(ModSelectedOverlayImg$StateValue.showmouse, Boolean.valueOf(animationOptions.showShadow));
			stateStore.putState(ModSelectedOverlayImg$StateValue.dropshadow, Integer.valueOf(animationOptions.value));
		}
		overlayContainer.setDrawMouse(animationOptions.showShadow);

		playDuration = delay > 0 ? delay : editorContext.getCurrentTime();

		if (overlaySettings.tag != null) {
			BufferedImage image = null;
			if (!overlaySettings.tag.equals("none")) {
				if (overlaySettings.tag.equals("browse")) {
					image = browseForImage();
					if (image == null) {
						return false;
					}
				} else if (overlaySettings.tag.startsWith("color:")) {
					// The colour fill is one pixel larger than the frame in each dimension so it
					// covers the whole frame.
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
						// The image format is taken from the last three characters of the tag.
						image = ImageUtils.readImageStream(overlaySettings.tag.substring(overlaySettings.tag.length() - 3), inputStream);
					} catch (Exception e) {
						// A temporary frame owns the error dialog, and it is disposed afterwards.
						// A failed download aborts setup with false.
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
		// A non-empty label becomes a text overlay rendered with the preferred font and colours.
		if (overlaySettings.label != null && overlaySettings.label.length() > 0) {
			OverlayTextOptions textOptions = createTextOptions(overlaySettings.label);
			Overlay newOverlay = addImageOverlay(renderOverlayText(textOptions, null));
			newOverlay.textOptions = textOptions;
		}
		overlayAnimator = new OverlayOptionsPanel(animationOptions, disabledAnimateImage != null, editorContext.getName() != null,
				new OverlayAnimationListener(this));
		Panel panel = new Panel(null);
		editorContext.getFrameDisplay().addStateListener(new PlaybackStateListener(this));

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
		playerWindow.setGlobalListener(new AnimationMarkHandler(this));
		if (editorContext.getName() != null) {
			playerWindow.setImageContainer(overlayContainer);
		}
		playerWindow.setSelectingRange(false);
		playerWindow.refreshControls();

		AwtGlobalState.addKeyListener(keyListener);

		// Block until the editor is closed.
		synchronized (this) {
			// The editor's listeners notify this object to end the wait.
			try {
				wait();
			} catch (InterruptedException ie) {
				Logger3.info("Interrupted ModSelectedAudio so must be time to stop.");
			}
		}
		// Detach the key listener before teardown so keys no longer reach a closing editor.
		AwtGlobalState.removeKeyListener(keyListener);
		stopPlayback();
		OverlayActionHolder.runPendingAction();
		if (OverlayActionHolder.getListener().isEnabled()) {
			OverlayActionHolder.getListener().setEnabled(false);
		}

		if (editorContext.isEditing() && finished) {
			return true;
		}
		if (!editorContext.isEditing() && overlays.isEmpty()) {
			finished = true;
		}
		return !finished;
	}

	private void stopPlayback() {
		Logger3.info("Stopping play.");

		playbackController.stop();
		playerWindow.dispose();
		if (textEditor != null) {
			// The text editor is disposed later on the event thread.
			EventQueue.invokeLater(new DisposePreviewTask(this));
		}
	}

	/**
	 * Playback that starts within one second of the end restarts from 0. For a total of 10000 ms
	 * and a start at 9500 ms, play begins at 0.
	 */
	final synchronized void startPlayback() {
		try {
			if (playbackController.isPlaying()) {
				Logger3.warn("Asking to start play but we're already playing");
				return;
			}
			long startTime = playerWindow.getStartTime();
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
	 * A text overlay takes its callout with it, and closes the text editor if it was editing this
	 * overlay.
	 */
	private void removeOverlay(Overlay overlay) {
		if (overlay.textOptions != null) {
			if (selectedOverlay == overlay) {
				closeTextEditor();
			}
			Overlay callOutOveraly = findCalloutBefore(overlay);
			if (callOutOveraly != null) {
				overlays.remove(callOutOveraly);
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
	 * Adds a keyframe at the current time that flips the overlay's hidden state.
	 */
	private void setOverlayShown(Overlay overlay) {
		overlay.addKeyframe(playerWindow.getStartTime(), !overlay.isHidden());
		playerWindow.refreshControls();
		overlayContainer.redrawOffScreen();
		overlayContainer.repaint();

	}

	/**
	 * Adds a keyframe at the current time that flips the overlay's hold state.
	 */
	final void setOverlayHeld(Overlay overlay) {
		overlay.addHoldKeyframe(playerWindow.getStartTime(), !overlay.isHold());
		playerWindow.refreshControls();
		overlayContainer.redrawOffScreen();
		overlayContainer.repaint();
	}

	final void toggleAnimations(Overlay overlay) {
		// Only ask when more than one animation mark exists. The dialog result 1 is the "Cancel"
		// entry.
		if (overlay.hasAnimations() && overlay.animations.getMarks().size() > 1) {
			if (playerWindow.showChoiceDialog("Remove all animations for this overlay?", new String[] { "OK", "Cancel" }, 1) == 1) {
				Logger3.info("Canceling animation press since they choose not to.");
				return;
			}

		}
		overlay.setAnimated(!overlay.hasAnimations());
		// An animated text overlay loses its callout, since the triangle is drawn for a single
		// position.
		if (overlay.textOptions != null && overlay.hasAnimations()) {
			Overlay callOutOverlay = findCalloutBefore(overlay);
			if (callOutOverlay != null) {
				overlays.remove(callOutOverlay);
			}

		}
		playerWindow.setMarkPositions(overlay.animations);
		playerWindow.refreshControls();
		overlayContainer.redrawOffScreen();
		overlayContainer.repaint();
	}

	/**
	 * Returns null when the chooser is cancelled or the file cannot be read. The chosen file is
	 * remembered in the preferences before it is read.
	 */
	final BufferedImage browseForImage() {
		File file = (File) prefs.getValue("lastBrowseNewImgDir");
		file = FileChoosing.chooseOpenFile(editorContext.getContainer(), "Choose Overlay Image...", "Images",
				new String[] { "png", "gif", "jpeg", "jpg", "bmp" }, null, (File) prefs.getValue("lastBrowseNewImgDir"));
		if (file == null) {
			return null;
		}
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

	private Overlay addImageOverlay(BufferedImage image) {
		return addResizedImageOverlay(image, null, true);
	}

	private Overlay addTextOverlay(BufferedImage image, OverlayTextOptions textOptions) {
		return addResizedImageOverlay(image, textOptions, true);
	}

	/**
	 * Adds an image overlay to the end of the list, saves the list to the state store and makes it
	 * the active overlay.
	 */
	private Overlay addResizedImageOverlay(BufferedImage image, OverlayTextOptions textOptions, boolean fitResult) {
		Logger3.info("Saving new image to state.");
		Point newOverlayPoint = new Point(10, 10);
		// Place the new overlay 10 pixels right of the first overlay when that one is narrower
		// than the frame. An image at least as wide as the frame goes to the origin.
		if (!overlays.isEmpty() && ((Overlay) overlays.get(0)).size.width < editorContext.getFrameSize().width) {
			newOverlayPoint.x += ((Overlay) overlays.get(0)).size.width + 10;
		}
		if (image.getWidth() >= editorContext.getFrameSize().width) {
			newOverlayPoint = new Point(0, 0);
		}
		Overlay newOverlay = new Overlay(image, newOverlayPoint);
		newOverlay.textOptions = textOptions;
		// Scale down to fit inside the frame only when the image is larger in either dimension.
		// Smaller images keep their own size.
		if (fitResult && (image.getWidth() > editorContext.getFrameSize().width || image.getHeight() > editorContext.getFrameSize().height)) {
			newOverlay.size = ImageUtils.computeFit(new Dimension(image.getWidth(), image.getHeight()), editorContext.getFrameSize()).bounds
					.getSize();
		}
		overlays.add(newOverlay);
		stateStore.putState(ModSelectedOverlayImg$StateValue.overlays, overlays);
		activeOverlay = newOverlay;
		// Clear the marks shown for the previously active overlay.
		playerWindow.setMarkPositions((MarkPositions) null);

		playerWindow.refreshControls();
		if (overlayContainer != null) {
			overlayContainer.redrawOffScreen();
			overlayContainer.repaint();
		}
		editorContext.getFrameDisplay().setState(ScreencastFrameDisplay$State.pause);
		return newOverlay;
	}

	final Overlay addDimOverlay() {
		// Only one placement can be pending, so an unplaced overlay from the previous request is
		// dropped first.
		if (newOverlayPending) {
			removeOverlay(activeOverlay);
		}
		Overlay newOverlay;
		newOverlay = new Overlay();
		newOverlay.isDimOver = true;
		newOverlay.position = new Point(50, 50);
		newOverlay.size = new Dimension(defaultSize);
		// Dim overlays go to the front so they are drawn beneath every other overlay.
		overlays.add(0, newOverlay);
		stateStore.putState(ModSelectedOverlayImg$StateValue.overlays, overlays);
		activeOverlay = newOverlay;
		newOverlayPending = true;
		playerWindow.setMarkPositions((MarkPositions) null);
		playerWindow.refreshControls();
		editorContext.getFrameDisplay().setState(ScreencastFrameDisplay$State.pause);
		// The crosshair cursor shows that the new overlay is waiting to be placed.
		playerWindow.getControlsPanel().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		return newOverlay;
	}

	/**
	 * List order is kept as dim overlays first, then blur, then the rest. A new blur goes at the
	 * first non-dim index, ahead of earlier blurs.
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
		for (index = 0; index < overlays.size(); ++index) {
			if (!((Overlay) overlays.get(index)).isDimOver) {
				break;
			}
		}
		overlays.add(index, newOverlay);
		stateStore.putState(ModSelectedOverlayImg$StateValue.overlays, overlays);
		activeOverlay = newOverlay;
		newOverlayPending = true;
		playerWindow.setMarkPositions((MarkPositions) null);
		playerWindow.refreshControls();
		editorContext.getFrameDisplay().setState(ScreencastFrameDisplay$State.pause);
		playerWindow.getControlsPanel().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		return newOverlay;
	}

	final Overlay addSquareOverlay() {
		if (newOverlayPending) {
			removeOverlay(activeOverlay);
		}

		// The shape reuses the last saved drawing style. On first use it is red with thickness 3.
		Overlay$Drawing lastOp = (Overlay$Drawing) prefs.get("drawing",
				(Object) new Overlay$Drawing(Overlay$Drawing$Type.Square, Color.RED, 3));
		Overlay newOverlay;
		newOverlay = new Overlay();
		newOverlay.position = new Point(50, 50);
		newOverlay.size = new Dimension(defaultSize);
		newOverlay.drawing = new Overlay$Drawing(lastOp);
		newOverlay.drawing.type = Overlay$Drawing$Type.Square;
		newOverlay.invalidate();
		overlays.add(newOverlay);
		stateStore.putState(ModSelectedOverlayImg$StateValue.overlays, overlays);
		activeOverlay = newOverlay;
		newOverlayPending = true;
		playerWindow.setMarkPositions((MarkPositions) null);
		playerWindow.refreshControls();
		editorContext.getFrameDisplay().setState(ScreencastFrameDisplay$State.pause);
		playerWindow.getControlsPanel().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		return newOverlay;
	}

	final Overlay addArrowOverlay() {
		if (newOverlayPending) {
			removeOverlay(activeOverlay);
		}
		Overlay$Drawing lastOp = (Overlay$Drawing) prefs.get("drawing",
				(Object) new Overlay$Drawing(Overlay$Drawing$Type.Arrow, Color.RED, 5));
		Overlay newOverlay;
		newOverlay = new Overlay();
		newOverlay.position = new Point(50, 50);
		newOverlay.size = new Dimension(150, 150);
		newOverlay.drawing = new Overlay$Drawing(lastOp);
		newOverlay.drawing.type = Overlay$Drawing$Type.Arrow;
		// The two ends sit 50 pixels in from the corners of the 150x150 box. This is the margin
		// that moveDrawingPoint expects.
		newOverlay.drawing.points = new Point[] { new Point(50, 50), new Point(newOverlay.size.width - 50, newOverlay.size.height - 50) };
		newOverlay.invalidate();
		overlays.add(newOverlay);
		stateStore.putState(ModSelectedOverlayImg$StateValue.overlays, overlays);
		activeOverlay = newOverlay;
		newOverlayPending = true;
		playerWindow.setMarkPositions((MarkPositions) null);
		playerWindow.refreshControls();
		editorContext.getFrameDisplay().setState(ScreencastFrameDisplay$State.pause);
		playerWindow.getControlsPanel().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		return newOverlay;
	}

	/**
	 * A dirty overlay keeps its current width and only rewraps. Otherwise the width is the widest
	 * paragraph plus padding. For a widest line of 200, a "T" of 12 and a border of 4, that is 200
	 * + 24 + 8 = 232.
	 */
	private BufferedImage renderOverlayText(OverlayTextOptions textOptions, Overlay overlay) {
		if (overlay != null && overlay.dirty) {
			return renderTextImage(textOptions, overlay.size.width);
		}

		BufferedImage temp = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = temp.createGraphics();
		g2d.setFont(textOptions.font);
		FontMetrics fm = g2d.getFontMetrics();
		int charSize = fm.stringWidth("T");
		int maxWidth = 0;
		String[] paragraphs = textOptions.text.split("\n");
		for (String string : paragraphs) {
			maxWidth = Math.max(maxWidth, fm.stringWidth(string));
		}
		maxWidth += charSize * 2 + borderWidth * 2;
		// Narrow the text so its right edge stays 10 pixels inside the frame. The text then wraps
		// instead of running off.
		if (overlay != null && maxWidth + overlay.position.x > editorContext.getFrameSize().width - 10) {
			maxWidth = editorContext.getFrameSize().width - 10 - overlay.position.x;
		}
		return renderTextImage(textOptions, maxWidth);
	}

	/**
	 * Word-wraps the text to fit the given width, less the padding of one "T" width and one border
	 * width on each side. Returns an image whose height is the line count times the font height,
	 * plus the same padding top and bottom.
	 */
	private BufferedImage renderTextImage(OverlayTextOptions textOptions, int width) {
		BufferedImage temp = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = temp.createGraphics();
		g2d.setFont(textOptions.font);
		FontMetrics fm = g2d.getFontMetrics();
		int height = fm.getHeight();
		int charSize = fm.stringWidth("T");
		List lines = new ArrayList();
		int maxWidth = width - charSize * 2 - borderWidth * 2;
		// Padding each newline with spaces makes it a separate token, so the tokenizer on spaces
		// sees it as its own word.
		String text = textOptions.text.replaceAll("\n", " \n ");
		StringTokenizer tokenizer = new StringTokenizer(text, " ");
		String currentLine = "";

		// Word-wrap the text, honouring explicit line breaks.
		while (tokenizer.hasMoreTokens()) {
			String word = tokenizer.nextToken();
			String combined = currentLine.length() > 0 ? currentLine + " " + word : word;

			// A "\n" token closes the current line, even if it is empty. This is how blank lines
			// and explicit breaks survive the wrap.
			if (combined.endsWith("\n")) {
				lines.add(currentLine);
				currentLine = "";
				continue;
			}

			// A word that would overflow starts a new line. A single word wider than maxWidth is
			// still placed whole on its own line.
			if (fm.stringWidth(combined) > maxWidth) {
				lines.add(currentLine);
				currentLine = word;
			} else {
				currentLine = combined;
			}
		}
		lines.add(currentLine);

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
			g2d.setStroke(new BasicStroke(borderWidth));
			// The border is inset by half the stroke width so the whole stroke stays inside the
			// image.
			g2d.drawRoundRect(borderWidth / 2, borderWidth / 2, newImage.getWidth() - borderWidth, newImage.getHeight() - borderWidth, 10, 10);
		}
		g2d.setColor(textOptions.textColor);
		// The first baseline sits one ascent below the top padding (charSize + borderWidth).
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
	 * Builds the speech-bubble triangle for a text overlay from three container-space points. A
	 * null array removes any callout. The callout is always kept directly before its text overlay
	 * in the list, which findCalloutBefore relies on.
	 */
	private void updateCallout(Overlay overlay, Point[] pointArray) {
		Overlay callout = findCalloutBefore(overlay);
		if (pointArray == null) {
			if (callout != null) {
				overlays.remove(callout);
			}
			return;
		}
		// Without a background there is no bubble colour to draw, so no callout is made or
		// changed.
		if (!overlay.textOptions.showBackground) {
			return;
		}
		// Subtract the container offsets so the points are relative to the drawn frame, not the
		// component.
		Point[] actualPoints = {
				new Point(pointArray[0].x - overlayContainer.getScaleX(), pointArray[0].y - overlayContainer.getScaleY()),
				new Point(pointArray[1].x - overlayContainer.getScaleX(), pointArray[1].y - overlayContainer.getScaleY()),
				new Point(pointArray[2].x - overlayContainer.getScaleX(), pointArray[2].y - overlayContainer.getScaleY()) };
		int maxWidth;
		int maxHeight;
		int minX;
		int minY;
		// When points 0 and 2 share a y the triangle's base is horizontal: the width is the
		// largest x spread and the height is the tip's distance. Otherwise the base is vertical
		// and the roles swap.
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
		// Divide by the display scale to get frame pixels. At scale 0.5, a 40-pixel span on screen
		// is 80 frame pixels.
		float scale = overlayContainer.getScale();
		maxWidth /= scale;
		maxHeight /= scale;
		int scaledX = (int) (minX / scale);
		int scaledY = (int) (minY / scale);
		// Keep each dimension at least 1, since a BufferedImage cannot have a zero size.
		maxWidth = Math.max(1, maxWidth);
		maxHeight = Math.max(1, maxHeight);
		BufferedImage newImage = new BufferedImage(maxWidth + borderWidth * 2, maxHeight + borderWidth * 2, BufferedImage.TYPE_INT_ARGB);
		// This is the part of the triangle covered by the text box at the current time. It is
		// cleared below so the triangle only shows outside the box.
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

		int atX = intersection.x - scaledX;
		int atY = intersection.y - scaledY;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2d.fillRect(atX, atY, intersection.width, intersection.height);
		g2d.dispose();
		if (callout == null) {
			Overlay newOverlay = new Overlay(newImage, new Point(scaledX, scaledY));
			newOverlay.isCallOut = true;
			newOverlay.callOutPoints = actualPoints;
			// Insert at the text overlay's index so the callout lands immediately before it.
			overlays.add(overlays.indexOf(overlay), newOverlay);
		} else {
			callout.position = new Point(scaledX, scaledY);
			callout.callOutPoints = actualPoints;
			callout.setImage(newImage);
		}
	}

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
		Overlay existingCallout = null;
		int index = overlays.indexOf(overlay);
		// Index 0 has nothing before it, and indexOf gives -1 for an overlay not in the list. Both
		// cases yield null.
		if (index > 0 && overlays.size() > 1) {
			existingCallout = (Overlay) overlays.get(index - 1);
			if (!existingCallout.isCallOut) {
				existingCallout = null;
			}
		}
		return existingCallout;
	}

	final void openTextEditor(Overlay overlay) {
		closeTextEditor();
		selectedOverlay = overlay;
		// With no overlay, a new text with empty content is started from the preferred font and
		// colours.
		OverlayTextOptions options = overlay != null ? overlay.textOptions : createTextOptions("");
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
		if (textEditor.isVisible()) {
			textEditor.toFront();
			return;
		}
		textEditor.pack();
		textEditor.setResizable(true);
		textEditor.setVisible(true);
		// The position is set after pack and setVisible, once the editor's size is known. The
		// editor is centred horizontally and straddles the container's bottom edge.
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
	 * Returns 0 until the player window exists.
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

	final void openColorDialog(Overlay overlay) {
		closeColorDialog();
		// A copy of the drawing is taken before editing so the cancel listener can restore it.
		Overlay$Drawing previousState = new Overlay$Drawing(overlay.drawing);
		WidthSliderPanel panel = new WidthSliderPanel(overlay.drawing.thickness, overlay.drawing.color, overlay.drawing.type, new OverlayIntListener(
				this, overlay));
		JColorChooser chooser = new JColorChooser(overlay.drawing.color);
		chooser.getSelectionModel().addChangeListener(new OverlayColorChangeListener(this, chooser, panel, overlay));
		chooser.setPreviewPanel(panel.getPanel());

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
		// Adds ThicknessListener to any JButton found exactly five levels deep that is at index 2
		// among its siblings.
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
	 * Draws the part of the source image under renderBounds into partial, then draws the overlay
	 * into full. Both are clipped to the image edges. The factor offsets record how far each edge
	 * was cut.
	 */
	final void drawOverlayRegion(Graphics2D full, Graphics2D partial, BufferedImage overlay, BufferedImage image, Rectangle renderBounds) {
		int imageX = 0;
		int imageY = 0;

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
			// Left overflow: for x = -15 and width 100, this draws from x 0 with width 85 at
			// offset 15 in partial.
			factorXOff = -x;
			width += x;
			x = 0;
		}
		if (y < 0) {
			factorYOff = -y;
			height += y;
			y = 0;
		}
		if ((x + width) > image.getWidth()) {
			// factorWidthOff is negative here. For an image 800 wide with x 750 and width 100, it
			// is -50 and the width becomes 50.
			factorWidthOff = image.getWidth() - x - width;
			width = image.getWidth() - x;
		}
		if ((y + height) > image.getHeight()) {
			factorHeightOff = image.getHeight() - y - height;
			height = image.getHeight() - y;
		}
		// After clipping, a region lying wholly outside the image has no positive width or height
		// and draws nothing.
		if (x >= 0 && y >= 0 && width > 0 && height > 0) {
			partial.drawImage(image.getSubimage(x, y, width, height), factorXOff, factorYOff, null);
			// The overlay is placed back from the region centre using the unclipped size, then
			// nudged by the cut amounts. Math.max keeps the base coordinate from going negative.
			full.drawImage(overlay, Math.max(0, at.x - (width + factorWidthOff) / 2) - imageX - factorXOff + factorWidthOff,
					Math.max(0, at.y - (height + factorHeightOff) / 2) - imageY - factorYOff + factorHeightOff, null);
		}

	}

	/**
	 * Arrow points are stored with a 50-pixel margin inside the overlay box, which is why the box
	 * is 100 larger than the span of the points. This step moves one point, shifts the overlay so
	 * the box follows the new top-left point, then rebuilds the margin. For example, points
	 * (50,50) and (100,150), with point 0 moved by (-20,0): without the margin the points are
	 * (0,0) and (50,100). Point 0 becomes (-20,0), so the position shifts 20 left, the points
	 * become (0,0) and (70,100), the size becomes 170x200, and the stored points become (50,50)
	 * and (120,150).
	 */
	private void moveDrawingPoint(int index, int deltaX, int deltaY) {
		Point offset1 = activeOverlay.drawing.points[0];
		Point offset2 = activeOverlay.drawing.points[1];
		// Remove the margin so the min/max arithmetic works on the real corner coordinates.
		offset1.translate(-50, -50);
		offset2.translate(-50, -50);
		int currentX = Math.min(offset1.x, offset2.x);
		int currentY = Math.min(offset1.y, offset2.y);
		Point oldPoint = activeOverlay.drawing.points[index];
		oldPoint.translate(deltaX, deltaY);
		// The change in the top-left corner is how far the overlay position must move so the
		// unmoved point stays put on screen.
		int newX = Math.min(offset1.x, offset2.x);
		int newY = Math.min(offset1.y, offset2.y);
		activeOverlay.position.translate(newX - currentX, newY - currentY);
		offset1.translate(-newX, -newY);
		offset2.translate(-newX, -newY);

		int width = Math.abs(offset1.x - offset2.x);
		int height = Math.abs(offset1.y - offset2.y);
		activeOverlay.size = new Dimension(width, height);
		// Put the 50-pixel margin back on both the points and the size (50 on each side, so 100
		// per dimension).
		offset1.translate(50, 50);
		offset2.translate(50, 50);
		activeOverlay.size.width += 100;
		activeOverlay.size.height += 100;
	}
}
