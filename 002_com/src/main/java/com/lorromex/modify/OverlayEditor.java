/*
 * Runs one interactive session for placing image, text, dim, blur and drawn overlays on a paused
 * screencast, and blocks the calling thread until the session ends. editOverlays reads editor
 * settings from the global "overlay_prefs" store, the clip label and a per-title PropertyStore,
 * may seed an image or text overlay, builds a PlayerControlsController, then waits on this
 * object's monitor until notified or interrupted. All overlays live in one ordered list that is
 * also stored in the per-title state, and the order carries meaning: dim overlays go first, blur
 * overlays follow them, and a call-out sits directly before the text overlay it belongs to. The
 * add, remove and toggle methods change that list and then refresh the display and rebuild the
 * image container's off-screen buffer before repainting. Text overlays are turned into images by
 * measuring and word-wrapping their text, and call-outs are drawn as triangles whose part under
 * the text box is cleared.
 */
package com.lorromex.modify;

import com.lorromex.common.Log;
import com.lorromex.common.HttpUtil;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.FileChooser;
import com.lorromex.common.KeyListeners;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.PropertyStore;
import com.lorromex.display.MainFrame;
import com.lorromex.display.PlayerControlsController;
import com.lorromex.display.PositionAware;
import com.lorromex.display.ScreencastFrameDisplay;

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
import java.awt.HeadlessException;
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

public class OverlayEditor implements Recorder {

    /**
     * Key prefix for every icon loaded in editOverlays, e.g. "modoverlay.resize_drag"; setPrefix
     * only has an effect if it is called before editOverlays.
     */
    private String prefix = "modoverlay";

    /**
     * Created late in editOverlays; until then getCurrentMs reports 0 instead of asking it.
     */
    com.lorromex.display.PlayerControlsController display;

    ModifyHost host;

    /**
     * Read after the wait in editOverlays and, together with the host's enabled flag, decides that
     * method's return value.
     */
    boolean finished;

    /**
     * Playback engine that startPlay seeks and starts, restartPlay re-seeks and stopPlay stops.
     */
    com.lorromex.MediaPlayer player;

    OverlayEditorImageContainer imageContainer;

    OverlayOptionsPanel animator;

    Container container;

    /**
     * Ordered list of overlays, also stored in the per-title state under the overlays key. Dim
     * overlays stay at the front, blur overlays follow them, and each call-out sits directly
     * before its text overlay, which findCallOutFor depends on.
     */
    ArrayList<Overlay> overlays = new ArrayList<>();

    /**
     * Per-title store; if setState supplies one before editOverlays, the session counts as editing
     * existing overlays.
     */
    PropertyStore state;

    /**
     * Starts as the clip's end time and is replaced by the stored delay (default 0) when existing
     * state is loaded; a positive value becomes playStartMs.
     */
    long delayMs;

    float dimValue;

    /**
     * Play start and end handed to the controller: delayMs when positive, otherwise the host's
     * full duration.
     */
    long playStartMs;

    EditorState settings;

    /**
     * Pixel inset used around text boxes and call-out images and as the width of the text box
     * border stroke.
     */
    int padding = 4;

    /**
     * At most one text editor is open at a time; editText closes any previous one, and stopPlay
     * disposes it on the event thread.
     */
    TextAndFontEditor textEditor;

    Overlay textEditedOverlay;

    /**
     * This icon and the ones below stay null until editOverlays loads them by prefix; whether
     * animateDisabledImg is null is passed to the options panel.
     */
    Image resizeDragImg;

    Image removeImg;

    Image editImg;

    Image animateDisabledImg;

    Image animateEnabledImg;

    Image animateHideImg;

    Image animateShowImg;

    Image animateHoldImg;

    Image animateNoHoldImg;

    Image dragPointImg;

    Image resizeCornerImg;

    /**
     * Global preference store shared by all titles; it holds the default settings, text styling,
     * the drawing template and the last browse folder.
     */
    PropertyStore prefs;

    /**
     * Set when state was supplied or already saved under the host's title.
     */
    boolean editingExisting = false;

    Rectangle bounds;

    /**
     * Raised by restartPlay just before it seeks to the current position.
     */
    boolean restartRequested = false;

    Overlay selectedOverlay;
    Overlay lastOverlay;

    JDialog dialog;

    /**
     * When null, editOverlays gives the controller a new MainFrame instead.
     */
    private Frame parentFrame;

    boolean showOverlay = true;

    PositionAware frameListener;

    boolean dragging;

    /**
     * True from the moment a dim, blur or drawn overlay is added; if another one is requested
     * while it is still set, the currently selected overlay is removed first so only one pending
     * overlay exists.
     */
    boolean creatingOverlay;

    /**
     * Initial size for dim, blur and square overlays; each overlay gets its own copy, so resizing
     * an overlay never changes this constant.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(30, 30);

    /**
     * Registered globally only while editOverlays waits, and removed before playback stops.
     */
    private KeyListener keyListener = new OverlayKeyHandler(this);

    /**
     * An image or a file list on the system clipboard both count as pasteable; with no display
     * available it logs a warning and reports false.
     */
    final boolean isImageInClipboard() {
        try {
            Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            return systemClipboard.isDataFlavorAvailable(DataFlavor.imageFlavor) || systemClipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor);
        } catch (HeadlessException ex) {
            Log.warn("Failed to check if image is in clipboard.");
            return false;
        }
    }

    /**
     * The paste itself runs later on the AWT event thread, not in the caller.
     */
    final void pasteFromClipboard() {
        EventQueue.invokeLater(new OverlayEditorPasteTask(this));
    }

    /**
     * Seeking to the position the player already has, with the flag raised, lets listeners tell
     * this seek apart from an ordinary one.
     */
    final void restartPlay() {
        this.restartRequested = true;
        this.player.seek(this.player.getPosition());
    }

    /**
     * Copying the image onto the overlays is queued on the AWT event thread.
     */
    void applyImageLater(Image image) {
        EventQueue.invokeLater(new ImageCopyTask(this, image));
    }

    private static String formatFromUrl(String url) {
        String path = url.split("[?#]", 2)[0];
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return url.substring(url.length() - 3);
        }
        return path.substring(dot + 1);
    }

    public void setPrefix(String str) {
        this.prefix = str;
    }

    public void setShowOverlay(boolean showOverlay) {
        this.showOverlay = showOverlay;
    }

    public void setParentFrame(Frame frame) {
        this.parentFrame = frame;
    }

    public void setState(PropertyStore state) {
        this.state = state;
    }

    public void setFrameListener(PositionAware positionAware) {
        this.frameListener = positionAware;
    }

    /**
     * Runs the whole editing session on the calling thread and returns only after notify or
     * interrupt on this object; it returns false early if browsing is cancelled or a URL image
     * cannot be loaded.
     */
    public boolean editOverlays(ModifyHost modifyHost) {
        this.host = modifyHost;
        // The screencast is paused before any overlay work so editing happens on a still frame.
        this.host.getDisplay().setPlayerState(ScreencastFrameDisplay.State.pause);
        this.imageContainer = new OverlayEditorImageContainer(this);
        this.imageContainer.addMouseListener(new ImagePopupListener(this));
        this.prefs = PropertyStore.load("overlay_prefs");
        this.settings = new EditorState();
        // Preference keys map to settings fields as they stand: fillInAnimation to locked, fadeIn
        // to muted, fadeOut to looping, showmouse to enabled and dropshadow to count; fadeIn and
        // fadeOut each fall back to the combined fadeInOut key and then to true.
        this.settings.locked = ((Boolean) this.prefs.get("fillInAnimation", (Object) Boolean.valueOf(false))).booleanValue();
        this.settings.muted = ((Boolean) this.prefs.get("fadeIn", this.prefs.get("fadeInOut", (Object) Boolean.valueOf(true)))).booleanValue();
        this.settings.looping = ((Boolean) this.prefs.get("fadeOut", this.prefs.get("fadeInOut", (Object) Boolean.valueOf(true)))).booleanValue();
        this.settings.enabled = ((Boolean) this.prefs.get("showmouse", (Object) Boolean.valueOf(true))).booleanValue();
        this.settings.count = ((Integer) this.prefs.get("dropshadow", (Object) Integer.valueOf(10))).intValue();
        this.resizeDragImg = this.host.getDisplay().loadImage(this.prefix + ".resize_drag", true);
        this.resizeCornerImg = this.host.getDisplay().loadImage(this.prefix + ".resize_corner_drag", true);
        this.removeImg = this.host.getDisplay().loadImage(this.prefix + ".remove_img", true);
        this.editImg = this.host.getDisplay().loadImage(this.prefix + ".edit_img", true);
        this.animateDisabledImg = this.host.getDisplay().loadImage(this.prefix + ".animate_disabled_img", false);
        this.animateEnabledImg = this.host.getDisplay().loadImage(this.prefix + ".animate_enabled_img", false);
        this.animateHideImg = this.host.getDisplay().loadImage(this.prefix + ".animate_hide_img", false);
        this.animateShowImg = this.host.getDisplay().loadImage(this.prefix + ".animate_show_img", false);
        this.animateHoldImg = this.host.getDisplay().loadImage(this.prefix + ".animate_hold_img", false);
        this.animateNoHoldImg = this.host.getDisplay().loadImage(this.prefix + ".animate_nohold_img", false);
        this.dragPointImg = this.host.getDisplay().loadImage(this.prefix + ".drag_point_img", false);
        // The host label carries clip metadata whose flags override the preference defaults read
        // above.
        ClipMetadata clip = OverlayModifier.parseClipMetadata(this.host.getLabel());
        this.delayMs = clip.endMS;
        // A single fade-in flag sets both muted and looping.
        if (clip.fadeInFlag != null) {
            this.settings.muted = clip.fadeInFlag.booleanValue();
            this.settings.looping = clip.fadeInFlag.booleanValue();
        }
        if (clip.fadeOutFlag != null) {
            this.settings.enabled = clip.fadeOutFlag.booleanValue();
        }
        this.dimValue = 0.75f;
        // A store passed in through setState counts as existing state; otherwise a new store named
        // after the host's title is created.
        boolean hadState = this.state != null;
        if (!hadState) {
            this.state = new PropertyStore(this.host.getTitle());
        }
        // Existing state is loaded when it was supplied or has already been saved under this
        // title.
        if (hadState || PropertyStore.exists(this.host.getTitle())) {
            if (!hadState) {
                Log.info((Object) ("Editing existing overlay with name: " + this.host.getTitle()));
            }
            this.editingExisting = true;
            // The list taken from the store becomes the live overlay list; after the loop,
            // selectedOverlay is the last overlay that is not a call-out, and afterLoad has run on
            // every overlay.
            this.overlays = (ArrayList) this.state.getValue((Enum) ModSelectedOverlayImg.StateValue.overlays, (Object) new ArrayList());
            if (!this.overlays.isEmpty()) {
                Iterator<Overlay> it = this.overlays.iterator();
                while (it.hasNext()) {
                    Overlay next = it.next();
                    if (!next.isCallOut) {
                        this.selectedOverlay = next;
                    }
                    next.afterLoad();
                }
            }
            // Stored values win, and the values from the preferences and clip are used only as
            // fallbacks; delay falls back to 0 rather than the clip's end time, and dimValue to
            // 0.75.
            this.settings.locked = ((Boolean) this.state.getValue((Enum) ModSelectedOverlayImg.StateValue.fillinanimation, (Object) Boolean.valueOf(this.settings.locked))).booleanValue();
            this.settings.muted = ((Boolean) this.state.getValue((Enum) ModSelectedOverlayImg.StateValue.fadein, this.state.getValue((Enum) ModSelectedOverlayImg.StateValue.fadeinout, (Object) Boolean.valueOf(this.settings.muted)))).booleanValue();
            this.settings.looping = ((Boolean) this.state.getValue((Enum) ModSelectedOverlayImg.StateValue.fadeout, this.state.getValue((Enum) ModSelectedOverlayImg.StateValue.fadeinout, (Object) Boolean.valueOf(this.settings.looping)))).booleanValue();
            this.settings.enabled = ((Boolean) this.state.getValue((Enum) ModSelectedOverlayImg.StateValue.showmouse, (Object) Boolean.valueOf(this.settings.enabled))).booleanValue();
            this.settings.count = ((Integer) this.state.getValue((Enum) ModSelectedOverlayImg.StateValue.dropshadow, (Object) Integer.valueOf(this.settings.count))).intValue();
            this.delayMs = ((Long) this.state.getValue((Enum) ModSelectedOverlayImg.StateValue.delay, (Object) 0L)).longValue();
            this.dimValue = ((Float) this.state.getValue((Enum) ModSelectedOverlayImg.StateValue.dimValue, (Object) Float.valueOf(0.75f))).floatValue();
        } else {
            // A new title gets the current settings written into its store, so they are saved with
            // its overlays.
            this.state.putValue(ModSelectedOverlayImg.StateValue.fillinanimation, Boolean.valueOf(this.settings.locked));
            this.state.putValue(ModSelectedOverlayImg.StateValue.delay, Long.valueOf(this.delayMs));
            this.state.putValue(ModSelectedOverlayImg.StateValue.fadein, Boolean.valueOf(this.settings.muted));
            this.state.putValue(ModSelectedOverlayImg.StateValue.fadeout, Boolean.valueOf(this.settings.looping));
            this.state.putValue(ModSelectedOverlayImg.StateValue.showmouse, Boolean.valueOf(this.settings.enabled));
            this.state.putValue(ModSelectedOverlayImg.StateValue.dropshadow, Integer.valueOf(this.settings.count));
        }
        this.imageContainer.setMouseDrawEnabled(this.settings.enabled);
        // For example, a stored delay of 5000 starts play at 5000 ms, while a delay of 0 uses the
        // host's whole duration.
        this.playStartMs = this.delayMs > 0 ? this.delayMs : this.host.getDuration();
        // Clip text chooses the seed image: "none" adds nothing, "browse" opens a file chooser, a
        // "color:" prefix makes a solid fill, and any other value is fetched as a URL.
        if (clip.text != null) {
            BufferedImage bufferedImage = null;
            if (!clip.text.equals("none")) {
                if (clip.text.equals("browse")) {
                    bufferedImage = browseForImage();
                    if (bufferedImage == null) {
                        return false;
                    }
                } else if (clip.text.startsWith("color:")) {
                    // One pixel larger than the output size in each direction, so the fill reaches
                    // the edges.
                    bufferedImage = new BufferedImage(this.host.getNewSize().width + 1, this.host.getNewSize().height + 1, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D createGraphics = bufferedImage.createGraphics();
                    // The text after "color:" goes to Color.decode, so "color:#000000" gives a
                    // black fill.
                    createGraphics.setColor(Color.decode(clip.text.substring("color:".length())));
                    createGraphics.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
                    createGraphics.dispose();
                } else {
                    try {
                        Log.info((Object) ("Loading img from url: " + clip.text));
                        InputStream stream = HttpUtil.openStream(clip.text);
                        // The extension of the URL path, ignoring any query string, names the image
                        // format, e.g. "logo.png" gives "png".
                        bufferedImage = ImageUtils.readImageStream(formatFromUrl(clip.text), stream);
                    } catch (Exception e2) {
                        // A throwaway frame parents the error message box and is disposed once the
                        // box closes.
                        Frame frame = new Frame();
                        JOptionPane.showMessageDialog(frame, "Failed to load image from url.", "", JOptionPane.ERROR_MESSAGE);
                        frame.dispose();
                        return false;
                    }
                }
            }
            // The image is applied later on the event thread, not during setup.
            if (bufferedImage != null) {
                applyImageLater(bufferedImage);
            }
        }
        if (clip.name != null && clip.name.length() > 0) {
            OverlayTextOptions createTextOptions = createTextOptions(clip.name);
            addImageOverlay(textImageForOverlay(createTextOptions, null)).textOptions = createTextOptions;
        }
        // The options panel gets the current render flags, whether animation icons were loaded,
        // whether the host has a title, and a callback that keeps settings in step with it.
        this.animator = new OverlayOptionsPanel(this.settings.toRenderFlags(), this.animateDisabledImg != null, this.host.getTitle() != null, new EditorStateSync(this));
        Panel panel = new Panel(null);
        this.host.getDisplay().addStateListener(new ScreencastStateListener(this));
        // Playback is bounded by playStartMs, and the selected overlay's animation marks, if there
        // is a selected overlay, are shown on the timeline.
        this.display = new PlayerControlsController(this.prefix, this.parentFrame != null ? this.parentFrame : new MainFrame(), this.host.getContainer(), null, this.host.getCaptureSource(), this.host.getDisplay(), panel, 0L, this.playStartMs, this.playStartMs, 0L, this.selectedOverlay != null ? this.selectedOverlay.animations : null, this.frameListener, new OverlayEditorDisplayHandler(this, panel));
        // Either button may be absent from the controller, so each lookup is null-checked before
        // the button is set.
        if (this.display.getButton("toggleMouse") != null) {
            this.display.getButton("toggleMouse").setSelected(this.settings.enabled);
        }
        if (this.display.getButton("toggleShadow") != null) {
            this.display.getButton("toggleShadow").setSelected(this.settings.count != 0);
        }
        this.display.addMarkListener(new AnimationMarkAdapter(this));
        // The image container, and with it mouse editing of overlays, is attached only when the
        // host has a title.
        if (this.host.getTitle() != null) {
            this.display.setOverlayComponent(this.imageContainer);
        }
        this.display.setControlsEnabled(false);
        this.display.refresh();
        KeyListeners.add(this.keyListener);
        // wait releases this object's monitor, so synchronized methods such as startPlay can run
        // while the session is open; an interrupt is treated like a normal end of the session.
        synchronized (this) {
            try {
                wait();
            } catch (InterruptedException e3) {
                Log.info((Object) "Interrupted ModSelectedAudio so must be time to stop.");
            }
        }
        // The key listener is removed before playback stops, so no key events reach the editor
        // after it closes.
        KeyListeners.remove(this.keyListener);
        stopPlay();
        // Traced through: an enabled host always gets true. A disabled host with no overlays marks
        // the session finished and gets false, and a disabled host with overlays gets the inverse
        // of finished.
        if (this.host.isEnabled() && this.finished) {
            return true;
        }
        if (!this.host.isEnabled() && this.overlays.isEmpty()) {
            this.finished = true;
        }
        return !this.finished;
    }

    /**
     * Stops the player, closes the controller display, and disposes any open text editor on the
     * event thread.
     */
    private void stopPlay() {
        Log.info((Object) "Stopping play.");
        this.player.stop();
        this.display.close();
        if (this.textEditor != null) {
            EventQueue.invokeLater(new DisposeWindowTask(this));
        }
    }

    /**
     * Synchronized on this object, which editOverlays releases while waiting; it does nothing if
     * already playing, and any exception is logged rather than thrown.
     */
    final synchronized void startPlay() {
        try {
            if (this.player.isPlaying()) {
                Log.warn("Asking to start play but we're already playing");
                return;
            }
            long startMs = this.display.getPositionMs();
            // Near the end, start over from the beginning
            if (this.display.getPositionMs() + 1000 >= this.display.getEndMs()) {
                startMs = 0;
            }
            Log.info((Object) ("Starting play. (ms: " + startMs + ")"));
            this.player.seek(startMs);
            this.player.play();
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * For a text overlay, any open text editor for it is closed, and its call-out is found and
     * removed while the overlay is still in the list, because findCallOutFor needs the overlay's
     * index.
     */
    void removeOverlay(Overlay overlay) {
        if (overlay.textOptions != null) {
            if (this.textEditedOverlay == overlay) {
                closeTextEditor();
            }
            Overlay findCallOutFor = findCallOutFor(overlay);
            if (findCallOutFor != null) {
                this.overlays.remove(findCallOutFor);
            }
        }
        this.overlays.remove(overlay);
        if (overlay == this.selectedOverlay) {
            this.selectedOverlay = null;
        }
        // The off-screen buffer has to be rebuilt before repainting, or the removed overlay would
        // still be drawn.
        this.imageContainer.updateOffScreen();
        this.imageContainer.repaint();
    }

    /**
     * Flips hidden at the current playback position, then refreshes the timeline marks and the
     * image.
     */
    void toggleAnimateHide(Overlay overlay) {
        overlay.setHidden(this.display.getPositionMs(), !overlay.isHidden());
        this.display.refresh();
        this.imageContainer.updateOffScreen();
        this.imageContainer.repaint();
    }

    /**
     * Flips hold at the current playback position, refreshing in the same way as
     * toggleAnimateHide.
     */
    final void toggleAnimateHold(Overlay overlay) {
        overlay.setHold(this.display.getPositionMs(), !overlay.isHold());
        this.display.refresh();
        this.imageContainer.updateOffScreen();
        this.imageContainer.repaint();
    }

    /**
     * Confirmation is asked only when the overlay is animated with more than one position; answer
     * index 1 (Cancel) leaves everything unchanged. Turning animation on for a text overlay
     * removes its call-out, and the timeline then shows the overlay's marks.
     */
    final void toggleAnimations(Overlay overlay) {
        if (overlay.isAnimated() && overlay.animations.getPositions().size() > 1 && this.display.askQuestion("Remove all animations for this overlay?", new String[]{"OK", "Cancel"}, 1) == 1) {
            Log.info((Object) "Canceling animation press since they choose not to.");
            return;
        }
        overlay.setAnimated(!overlay.isAnimated());
        if (overlay.textOptions != null && overlay.isAnimated()) {
            Overlay findCallOutFor = findCallOutFor(overlay);
            if (findCallOutFor != null) {
                this.overlays.remove(findCallOutFor);
            }
        }
        this.display.setMarks(overlay.animations);
        this.display.refresh();
        this.imageContainer.updateOffScreen();
        this.imageContainer.repaint();
    }

    /**
     * Opens the chooser in the last folder used and saves the chosen folder before reading the
     * file; it returns null if the user cancels, or after an error dialog if the file cannot be
     * read.
     */
    final BufferedImage browseForImage() {
        this.prefs.lookup("lastBrowseNewImgDir");
        File file = FileChooser.chooseOpenFile(this.host.getContainer(), "Choose Overlay Image...", "Images", new String[]{"png", "gif", "jpeg", "jpg", "bmp"}, null, (File) this.prefs.lookup("lastBrowseNewImgDir"));
        if (file == null) {
            return null;
        }
        this.prefs.put("lastBrowseNewImgDir", file);
        this.prefs.save();
        try {
            return ImageUtils.readImageFile(file);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this.host.getContainer(), "Failed to load image in file.  Please select a .gif, .png, or .jpg file.", "", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Plain image overlays are scaled down to fit the output size when they are larger.
     */
    Overlay addImageOverlay(BufferedImage bufferedImage) {
        return addOverlay(bufferedImage, null, true);
    }

    /**
     * Same as addImageOverlay, but attaches text options so the overlay is handled as text.
     */
    Overlay addOverlayWithOptions(BufferedImage bufferedImage, OverlayTextOptions overlayTextOptions) {
        return addOverlay(bufferedImage, overlayTextOptions, true);
    }

    /**
     * Places the new overlay at (10,10), or 10 px to the right of the first overlay when that one
     * is narrower than the output, e.g. x=220 after a 200 px wide first overlay on a 640 px
     * output; an image at least as wide as the output goes to (0,0). Only the overlay's size is
     * scaled to fit, and the image itself is kept. The overlay is appended, saved to state,
     * selected, timeline marks are cleared and the player is paused.
     */
    private Overlay addOverlay(BufferedImage bufferedImage, OverlayTextOptions overlayTextOptions, boolean scaleToFit) {
        Log.info((Object) "Saving new image to state.");
        Point point = new Point(10, 10);
        if (!this.overlays.isEmpty() && this.overlays.get(0).size.width < this.host.getNewSize().width) {
            point.x += this.overlays.get(0).size.width + 10;
        }
        if (bufferedImage.getWidth() >= this.host.getNewSize().width) {
            point = new Point(0, 0);
        }
        Overlay overlay = new Overlay(bufferedImage, point);
        overlay.textOptions = overlayTextOptions;
        if (scaleToFit && (bufferedImage.getWidth() > this.host.getNewSize().width || bufferedImage.getHeight() > this.host.getNewSize().height)) {
            overlay.size = ImageUtils.scaleToFit(new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight()), this.host.getNewSize()).bounds.getSize();
        }
        this.overlays.add(overlay);
        this.state.putValue(ModSelectedOverlayImg.StateValue.overlays, this.overlays);
        this.selectedOverlay = overlay;
        this.display.setMarks((MarkPositions) null);
        this.display.refresh();
        // The container can be null here because this method can run before editOverlays creates
        // it.
        if (this.imageContainer != null) {
            this.imageContainer.updateOffScreen();
            this.imageContainer.repaint();
        }
        this.host.getDisplay().setPlayerState(ScreencastFrameDisplay.State.pause);
        return overlay;
    }

    /**
     * Dim overlays go to the front of the list; the crosshair cursor shows that the new overlay's
     * area is now being placed.
     */
    final Overlay addDimOverlay() {
        if (this.creatingOverlay) {
            removeOverlay(this.selectedOverlay);
        }
        Overlay overlay = new Overlay();
        overlay.isDimOver = true;
        overlay.position = new Point(50, 50);
        overlay.size = new Dimension(DEFAULT_SIZE);
        this.overlays.add(0, overlay);
        this.state.putValue(ModSelectedOverlayImg.StateValue.overlays, this.overlays);
        this.selectedOverlay = overlay;
        this.creatingOverlay = true;
        this.display.setMarks((MarkPositions) null);
        this.display.refresh();
        this.host.getDisplay().setPlayerState(ScreencastFrameDisplay.State.pause);
        this.display.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        return overlay;
    }

    /**
     * Inserted after the leading dim overlays, so [dim, dim, image] puts the blur at index 2.
     */
    final Overlay addBlurOverlay() {
        if (this.creatingOverlay) {
            removeOverlay(this.selectedOverlay);
        }
        Overlay overlay = new Overlay();
        overlay.isBlur = true;
        overlay.position = new Point(50, 50);
        overlay.size = new Dimension(DEFAULT_SIZE);
        // Insert after any dim overlays at the front of the list
        int index = 0;
        while (index < this.overlays.size() && this.overlays.get(index).isDimOver) {
            index++;
        }
        this.overlays.add(index, overlay);
        this.state.putValue(ModSelectedOverlayImg.StateValue.overlays, this.overlays);
        this.selectedOverlay = overlay;
        this.creatingOverlay = true;
        this.display.setMarks((MarkPositions) null);
        this.display.refresh();
        this.host.getDisplay().setPlayerState(ScreencastFrameDisplay.State.pause);
        this.display.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        return overlay;
    }

    /**
     * The stored drawing template provides color and thickness (red and 3 by default), and its
     * type is forced to Square so a template saved from an arrow still yields a square.
     */
    final Overlay addShapeOverlay() {
        if (this.creatingOverlay) {
            removeOverlay(this.selectedOverlay);
        }
        Overlay.Drawing drawing = (Overlay.Drawing) this.prefs.get("drawing", (Object) new Overlay.Drawing(Overlay.Drawing.Type.Square, Color.RED, 3));
        Overlay overlay = new Overlay();
        overlay.position = new Point(50, 50);
        overlay.size = new Dimension(DEFAULT_SIZE);
        overlay.drawing = new Overlay.Drawing(drawing);
        overlay.drawing.type = Overlay.Drawing.Type.Square;
        overlay.renderDrawing();
        this.overlays.add(overlay);
        this.state.putValue(ModSelectedOverlayImg.StateValue.overlays, this.overlays);
        this.selectedOverlay = overlay;
        this.creatingOverlay = true;
        this.display.setMarks((MarkPositions) null);
        this.display.refresh();
        this.host.getDisplay().setPlayerState(ScreencastFrameDisplay.State.pause);
        this.display.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        return overlay;
    }

    /**
     * Starts 150x150 with its end points at (50,50) and (100,100), 50 px inside each edge, the
     * inset that moveDrawingPoint keeps; the template defaults to red with thickness 5.
     */
    final Overlay addArrowOverlay() {
        if (this.creatingOverlay) {
            removeOverlay(this.selectedOverlay);
        }
        Overlay.Drawing drawing = (Overlay.Drawing) this.prefs.get("drawing", (Object) new Overlay.Drawing(Overlay.Drawing.Type.Arrow, Color.RED, 5));
        Overlay overlay = new Overlay();
        overlay.position = new Point(50, 50);
        overlay.size = new Dimension(150, 150);
        overlay.drawing = new Overlay.Drawing(drawing);
        overlay.drawing.type = Overlay.Drawing.Type.Arrow;
        overlay.drawing.points = new Point[]{new Point(50, 50), new Point(overlay.size.width - 50, overlay.size.height - 50)};
        overlay.renderDrawing();
        this.overlays.add(overlay);
        this.state.putValue(ModSelectedOverlayImg.StateValue.overlays, this.overlays);
        this.selectedOverlay = overlay;
        this.creatingOverlay = true;
        this.display.setMarks((MarkPositions) null);
        this.display.refresh();
        this.host.getDisplay().setPlayerState(ScreencastFrameDisplay.State.pause);
        this.display.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        return overlay;
    }

    /**
     * Box width is the widest line plus two widths of "T" plus twice the padding, e.g. 120 + 24 +
     * 8 = 152. For an overlay at x=500 on a 640 px output, 652 is more than 630, so the width
     * becomes 130. An overlay waiting for a redraw keeps its current width instead.
     */
    BufferedImage textImageForOverlay(OverlayTextOptions overlayTextOptions, Overlay overlay) {
        if (overlay == null || !overlay.pendingRedraw) {
            Graphics2D createGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            createGraphics.setFont(overlayTextOptions.font);
            FontMetrics fontMetrics = createGraphics.getFontMetrics();
            int stringWidth = fontMetrics.stringWidth("T");
            int maxLineWidth = 0;
            for (String str : overlayTextOptions.text.split("\n")) {
                maxLineWidth = Math.max(maxLineWidth, fontMetrics.stringWidth(str));
            }
            int boxWidth = maxLineWidth + (stringWidth * 2) + (this.padding * 2);
            // Keep the text box inside the video frame
            if (overlay != null && boxWidth + overlay.position.x > this.host.getNewSize().width - 10) {
                boxWidth = (this.host.getNewSize().width - 10) - overlay.position.x;
            }
            return renderTextImage(overlayTextOptions, boxWidth);
        }
        return renderTextImage(overlayTextOptions, overlay.size.width);
    }

    /**
     * Lays out lines inside the given box width and returns a transparent ARGB image whose height
     * is the number of lines times the line height, plus two widths of "T" and twice the padding.
     */
    BufferedImage renderTextImage(OverlayTextOptions overlayTextOptions, int boxWidth) {
        int i3;
        Graphics2D createGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        createGraphics.setFont(overlayTextOptions.font);
        FontMetrics fontMetrics = createGraphics.getFontMetrics();
        int height = fontMetrics.getHeight();
        int stringWidth = fontMetrics.stringWidth("T");
        int textWidth = (boxWidth - (stringWidth * 2)) - (this.padding * 2);
        // Word-wrap the text to the available width, honouring explicit line breaks
        StringTokenizer stringTokenizer = new StringTokenizer(overlayTextOptions.text.replaceAll("\n", " \n "), " ");
        List<String> arrayList = new ArrayList<>();
        String str = "";
        while (stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();
            String candidate = str.length() > 0 ? str + " " + nextToken : nextToken;
            if (candidate.endsWith("\n")) {
                arrayList.add(str);
                str = "";
            } else if (fontMetrics.stringWidth(candidate) > textWidth) {
                arrayList.add(str);
                str = nextToken;
            } else {
                str = candidate;
            }
        }
        // The last partial line is kept even when it is empty.
        arrayList.add(str);
        int size = height * arrayList.size();
        BufferedImage bufferedImage = new BufferedImage(boxWidth, (size + (stringWidth * 2)) + (this.padding * 2), BufferedImage.TYPE_INT_ARGB);
        createGraphics.dispose();
        Graphics2D createGraphics2 = bufferedImage.createGraphics();
        createGraphics2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        createGraphics2.setFont(overlayTextOptions.font);
        // The background is filled (rounded when roundedCorners is above 0), then a border stroke
        // padding wide is drawn in the same color, inset by half the padding so it stays inside
        // the image.
        if (overlayTextOptions.showBackground) {
            createGraphics2.setColor(overlayTextOptions.backColor);
            if (overlayTextOptions.roundedCorners > 0) {
                createGraphics2.fillRoundRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight(), overlayTextOptions.roundedCorners, overlayTextOptions.roundedCorners);
            } else {
                createGraphics2.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
            }
            createGraphics2.setStroke(new BasicStroke(this.padding));
            createGraphics2.drawRoundRect(this.padding / 2, this.padding / 2, bufferedImage.getWidth() - this.padding, bufferedImage.getHeight() - this.padding, 10, 10);
        }
        createGraphics2.setColor(overlayTextOptions.textColor);
        // The first baseline sits below one width of "T" plus the padding, and each further line
        // moves down one line height; lines start at the same horizontal inset.
        int ascent = fontMetrics.getAscent() + stringWidth + this.padding;
        for (String line : arrayList) {
            createGraphics2.drawString(line, stringWidth + this.padding, ascent);
            ascent += height;
        }
        createGraphics2.dispose();
        return bufferedImage;
    }

    /**
     * A null point array removes any existing call-out; a text overlay without a background gets
     * no call-out.
     */
    void updateCallOut(Overlay overlay, Point[] pointArr) {
        int width;
        int height;
        int left;
        int top;
        Overlay findCallOutFor = findCallOutFor(overlay);
        if (pointArr == null) {
            if (findCallOutFor != null) {
                this.overlays.remove(findCallOutFor);
                return;
            }
            return;
        }
        if (!overlay.textOptions.showBackground) {
            return;
        }
        // Convert the triangle's screen points to image coordinates
        Point[] imagePoints = {new Point(pointArr[0].x - this.imageContainer.getImageX(), pointArr[0].y - this.imageContainer.getImageY()), new Point(pointArr[1].x - this.imageContainer.getImageX(), pointArr[1].y - this.imageContainer.getImageY()), new Point(pointArr[2].x - this.imageContainer.getImageX(), pointArr[2].y - this.imageContainer.getImageY())};
        // When the first and third points share a y, the box width is the largest x spread between
        // any two points and the height runs from point 0 to point 1; otherwise the roles of x and
        // y are swapped.
        if (imagePoints[0].y == imagePoints[2].y) {
            width = Math.max(Math.max(Math.abs(imagePoints[0].x - imagePoints[2].x), Math.abs(imagePoints[1].x - imagePoints[0].x)), Math.abs(imagePoints[2].x - imagePoints[1].x));
            height = Math.abs(imagePoints[1].y - imagePoints[0].y);
            left = Math.min(imagePoints[0].x, imagePoints[1].x);
            top = Math.min(imagePoints[0].y, imagePoints[1].y);
        } else {
            height = Math.max(Math.max(Math.abs(imagePoints[0].y - imagePoints[2].y), Math.abs(imagePoints[1].y - imagePoints[0].y)), Math.abs(imagePoints[2].y - imagePoints[1].y));
            width = Math.abs(imagePoints[1].x - imagePoints[0].x);
            top = Math.min(imagePoints[0].y, imagePoints[1].y);
            left = Math.min(imagePoints[0].x, imagePoints[1].x);
        }
        // Dividing by the container scale converts to image pixels, so at scale 0.5 a 40 px wide
        // box becomes 80; each size is at least 1 before the padding is added.
        float scale = this.imageContainer.getScale();
        int imageWidth = (int) (width / scale);
        int imageHeight = (int) (height / scale);
        int imageX = (int) (left / scale);
        int imageY = (int) (top / scale);
        int max = Math.max(1, imageWidth);
        int max2 = Math.max(1, imageHeight);
        int boxWidth = max + (this.padding * 2);
        int boxHeight = max2 + (this.padding * 2);
        // The part of the call-out box that lies under the text overlay's current bounds is found
        // here and cleared below.
        Rectangle intersection = overlay.getBounds(getCurrentMs()).intersection(new Rectangle(imageX, imageY, boxWidth, boxHeight));
        BufferedImage bufferedImage = new BufferedImage(boxWidth, boxHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D createGraphics = bufferedImage.createGraphics();
        createGraphics.setColor(overlay.textOptions.backColor);
        createGraphics.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        createGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        createGraphics.drawPolygon(new int[]{((int) ((imagePoints[0].x - imageX) / scale)) + (this.padding / 2), ((int) ((imagePoints[1].x - imageX) / scale)) + (this.padding / 2), ((int) ((imagePoints[2].x - imageX) / scale)) + (this.padding / 2)}, new int[]{((int) ((imagePoints[0].y - imageY) / scale)) + (this.padding / 2), ((int) ((imagePoints[1].y - imageY) / scale)) + (this.padding / 2), ((int) ((imagePoints[2].y - imageY) / scale)) + (this.padding / 2)}, 3);
        createGraphics.fillPolygon(new int[]{((int) ((imagePoints[0].x - imageX) / scale)) + (this.padding / 2), ((int) ((imagePoints[1].x - imageX) / scale)) + (this.padding / 2), ((int) ((imagePoints[2].x - imageX) / scale)) + (this.padding / 2)}, new int[]{((int) ((imagePoints[0].y - imageY) / scale)) + (this.padding / 2), ((int) ((imagePoints[1].y - imageY) / scale)) + (this.padding / 2), ((int) ((imagePoints[2].y - imageY) / scale)) + (this.padding / 2)}, 3);
        // Clear the part of the pointer that lies under the text box
        createGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
        int clearX = intersection.x - imageX;
        int clearY = intersection.y - imageY;
        createGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        createGraphics.fillRect(clearX, clearY, intersection.width, intersection.height);
        createGraphics.dispose();
        // A new call-out is inserted at the text overlay's index, which places it directly before
        // the text overlay; an existing one is moved and its image replaced in place.
        if (findCallOutFor == null) {
            Overlay overlay2 = new Overlay(bufferedImage, new Point(imageX, imageY));
            overlay2.isCallOut = true;
            overlay2.callOutPoints = imagePoints;
            this.overlays.add(this.overlays.indexOf(overlay), overlay2);
            return;
        }
        findCallOutFor.position = new Point(imageX, imageY);
        findCallOutFor.callOutPoints = imagePoints;
        findCallOutFor.setImage(bufferedImage);
    }

    /**
     * Fills the styling from the global preferences, falling back to Arial 20, black text on a
     * yellow background, corner radius 10 and a visible background.
     */
    private OverlayTextOptions createTextOptions(String str) {
        OverlayTextOptions overlayTextOptions = new OverlayTextOptions();
        overlayTextOptions.font = (Font) this.prefs.get("font", (Object) new Font("Arial", Font.PLAIN, 20));
        overlayTextOptions.textColor = (Color) this.prefs.get("textColor", (Object) Color.BLACK);
        overlayTextOptions.backColor = (Color) this.prefs.get("backColor", (Object) Color.YELLOW);
        overlayTextOptions.roundedCorners = ((Integer) this.prefs.get("roundedCorners", (Object) Integer.valueOf(10))).intValue();
        overlayTextOptions.showBackground = ((Boolean) this.prefs.get("showBackground", (Object) Boolean.valueOf(true))).booleanValue();
        overlayTextOptions.text = str;
        return overlayTextOptions;
    }

    // A call-out overlay sits directly before the overlay it belongs to
    final Overlay findCallOutFor(Overlay overlay) {
        Overlay overlay2 = null;
        // An overlay missing from the list (-1) or at index 0 has no call-out and gets null.
        int indexOf = this.overlays.indexOf(overlay);
        if (indexOf > 0 && this.overlays.size() > 1) {
            overlay2 = this.overlays.get(indexOf - 1);
            if (!overlay2.isCallOut) {
                overlay2 = null;
            }
        }
        return overlay2;
    }

    /**
     * A null overlay starts a new text overlay with default styling; the callback receives both
     * the overlay and the options it edits.
     */
    final void editText(Overlay overlay) {
        closeTextEditor();
        this.textEditedOverlay = overlay;
        // A null overlay starts a new text overlay with default options. The wait
        // cursor shows while the editor is built.
        OverlayTextOptions options = overlay != null ? overlay.textOptions : createTextOptions("");
        this.host.getContainer().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.textEditor = new TextAndFontEditor(options, new OverlayTextCallback(this, overlay, options));
        try {
            Image icon = this.host.getDisplay().getIcon("overlaytextedit", "icon");
            if (icon != null) {
                ((Frame) this.textEditor.getOwner()).setIconImage(icon);
            }
        } catch (Exception e) {
            Log.error("Failing to put icon on dialog.", e);
        }
        if (this.textEditor.isVisible()) {
            this.textEditor.toFront();
            return;
        }
        this.textEditor.pack();
        this.textEditor.setResizable(true);
        this.textEditor.setVisible(true);
        // Centers the editor horizontally over the image container and puts its vertical middle on
        // the container's bottom edge; for an 800x600 container and a 400x300 editor, the offset
        // is (200, 450).
        Point point = new Point(this.imageContainer.getLocationOnScreen());
        point.translate((this.imageContainer.getSize().width / 2) - (this.textEditor.getSize().width / 2), this.imageContainer.getSize().height - (this.textEditor.getSize().height / 2));
        this.textEditor.setLocation(point);
        this.host.getContainer().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Clears both the editor and the overlay it was editing, so removeOverlay no longer links
     * them.
     */
    private void closeTextEditor() {
        if (this.textEditor != null) {
            this.textEditor.setVisible(false);
            this.textEditor.dispose();
            this.textEditor = null;
            this.textEditedOverlay = null;
        }
    }

    /**
     * Returns the controller's position, or 0 before the controller exists.
     */
    final long getCurrentMs() {
        return this.display != null ? this.display.getPositionMs() : 0L;
    }

    private void closeShapeDialog() {
        if (this.dialog != null) {
            this.dialog.setVisible(false);
            this.dialog.dispose();
            this.dialog = null;
        }
    }

    /**
     * A copy of the drawing is taken before any change and handed to the cancel listener of the
     * non-modal color dialog, while the OK listener receives the overlay itself.
     */
    final void editShape(Overlay overlay) {
        closeShapeDialog();
        Overlay.Drawing drawing = new Overlay.Drawing(overlay.drawing);
        WidthSliderPanel panel = new WidthSliderPanel(overlay.drawing.thickness, overlay.drawing.color, overlay.drawing.type, new OverlayAlphaListener(this, overlay));
        JColorChooser jColorChooser = new JColorChooser(overlay.drawing.color);
        jColorChooser.getSelectionModel().addChangeListener(new ShapeColorChangeListener(this, panel, jColorChooser, overlay));
        jColorChooser.setPreviewPanel(panel.getPanel());
        this.dialog = JColorChooser.createDialog(null, "Edit Shape Overlay", false, jColorChooser, new DrawingSaveListener(this, overlay), new DrawingActionListener(this, overlay, drawing));
        try {
            Image icon = this.host.getDisplay().getIcon("overlaytextedit", "icon");
            if (icon != null) {
                ((Frame) this.dialog.getOwner()).setIconImage(icon);
            }
        } catch (Exception e) {
            Log.error("Failing to put icon on dialog.", e);
        }
        // Walk the dialog's component tree to hook the third button of the button row
        Component[] components = this.dialog.getComponents();
        for (int i2 = 0; i2 < components.length; i2++) {
            Component[] components2 = ((JComponent) components[i2]).getComponents();
            for (int i3 = 0; i3 < components2.length; i3++) {
                Component[] components3 = ((JComponent) components2[i3]).getComponents();
                for (int i4 = 0; i4 < components3.length; i4++) {
                    Component[] components4 = ((JComponent) components3[i4]).getComponents();
                    for (int i5 = 0; i5 < components4.length; i5++) {
                        JComponent jComponent = (JComponent) components4[i5];
                        if ((jComponent instanceof JButton) && i5 == 2) {
                            ((JButton) jComponent).addActionListener(new DrawingThicknessListener(this, panel, drawing));
                        }
                    }
                }
            }
        }
        this.dialog.pack();
        this.dialog.setVisible(true);
    }

    /**
     * Copies the source region around the rectangle's center from the second image into the second
     * graphics context, and draws the first image into the first context at a matching offset.
     */
    final void drawZoomedRegion(Graphics2D graphics2D, Graphics2D graphics2D2, BufferedImage bufferedImage, BufferedImage bufferedImage2, Rectangle rectangle) {
        Point point = new Point(rectangle.x + (rectangle.width / 2), rectangle.y + (rectangle.height / 2));
        int baseX = 0;
        int baseY = 0;
        int width = rectangle.width;
        int height = rectangle.height;
        int left = point.x - (width / 2);
        int top = point.y - (height / 2);
        int destX = 0;
        int destY = 0;
        int overflowX = 0;
        int overflowY = 0;
        // Clip the region to the source image bounds
        if (left < 0) {
            destX = -left;
            width += left;
            left = 0;
        }
        if (top < 0) {
            destY = -top;
            height += top;
            top = 0;
        }
        // overflowX is the negative amount cut from the right, e.g. left 70 and width 50 on a 100
        // px image gives -20 and a width of 30.
        if (left + width > bufferedImage2.getWidth()) {
            overflowX = (bufferedImage2.getWidth() - left) - width;
            width = bufferedImage2.getWidth() - left;
        }
        if (top + height > bufferedImage2.getHeight()) {
            overflowY = (bufferedImage2.getHeight() - top) - height;
            height = bufferedImage2.getHeight() - top;
        }
        // Nothing is drawn when clipping leaves no area.
        if (left < 0 || top < 0 || width <= 0 || height <= 0) {
            return;
        }
        graphics2D2.drawImage(bufferedImage2.getSubimage(left, top, width, height), destX, destY, null);
        // baseX and baseY are always zero here, so only the clip offsets and overflow adjust the
        // center-based position.
        graphics2D.drawImage(bufferedImage, ((Math.max(0, point.x - ((width + overflowX) / 2)) - baseX) - destX) + overflowX, ((Math.max(0, point.y - ((height + overflowY) / 2)) - baseY) - destY) + overflowY, null);
    }

    // Drawing points are kept 50px inside the overlay's bounds on every side
    void moveDrawingPoint(int index, int dx, int dy) {
        // The points are changed in place. Removing the 50 px inset and tracking the minimum
        // corner lets the overlay's position follow the moved point while the other point stays
        // put on screen. Example: points (50,50),(100,100), moving index 1 by (30,-70), shifts the
        // position by (0,-20) and gives size 180x120 with points (50,70),(130,50).
        Point point = this.selectedOverlay.drawing.points[0];
        Point point2 = this.selectedOverlay.drawing.points[1];
        point.translate(-50, -50);
        point2.translate(-50, -50);
        int min = Math.min(point.x, point2.x);
        int min2 = Math.min(point.y, point2.y);
        this.selectedOverlay.drawing.points[index].translate(dx, dy);
        int min3 = Math.min(point.x, point2.x);
        int min4 = Math.min(point.y, point2.y);
        this.selectedOverlay.position.translate(min3 - min, min4 - min2);
        point.translate(-min3, -min4);
        point2.translate(-min3, -min4);
        int abs = Math.abs(point.x - point2.x);
        int abs2 = Math.abs(point.y - point2.y);
        this.selectedOverlay.size = new Dimension(abs, abs2);
        point.translate(50, 50);
        point2.translate(50, 50);
        this.selectedOverlay.size.width += 100;
        this.selectedOverlay.size.height += 100;
    }
}
