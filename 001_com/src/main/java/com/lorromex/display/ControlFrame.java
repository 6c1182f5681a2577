/*
 * Builds and runs the floating control bar of a screen and webcam recorder. It reads an ordered
 * list of tool items from display text keys and binds each item type to handler objects that call
 * back into this class. It paints the items into one offscreen image and places the bar next to,
 * above or inside the capture frame. Playback and recording go through the FrameController, which
 * seeks, starts recording from the playhead and receives the opened mic and internal-audio lines.
 * The timeline values (position, duration, endPosition, maxTime), the audio lines and monitors,
 * and the webcam window and mode flags are shared by the item handlers and the layout code, while
 * item state is rebuilt from scratch on every relayout and stopRecording is the teardown that
 * stops monitors, saves webcam state and closes the webcam and audio lines.
 */
package com.lorromex.display;

import com.lorromex.FrameConsumer;
import com.lorromex.FrameProvider;
import com.lorromex.MediaSourceRegistry;
import com.lorromex.MouseInputTracker;
import com.lorromex.Native;
import com.lorromex.NativeAudioHelper;
import com.lorromex.PositionListener;
import com.lorromex.capture.MicLineManager;
import com.lorromex.capture.BooleanProvider;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.ConfigService.FullscreenControlBarOption;
import com.lorromex.capture.ConfigService.LastWebCamState;
import com.lorromex.capture.MicMonitor;
import com.lorromex.capture.ReservedMarker;
import com.lorromex.common.Analytics;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.CaptureState;
import com.lorromex.common.CaptureState.CaptureWebcamWithScreenType;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ScreenUtils;
import com.lorromex.common.ValueSink;
import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.common.swing.ComponentUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.TargetDataLine;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import com.lorromex.common.HtmlPaneButtons;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import java.awt.Cursor;
import java.awt.Graphics;
import javax.swing.JComponent;

/**
 * Constructing an instance does real work: it sets the Swing look and feel, shows the bar window,
 * registers listeners on the capture frame and display, and may reopen the last webcam.
 */
public class ControlFrame {
    /**
     * 640x480; the starting pipSize, the size webcam-only falls back to when the fitted size is
     * not a listed webcam size, and the size restored when webcam-only ends by closing the camera.
     */
    protected static final Dimension defaultSize;
    /**
     * Capture rate handed to Native.startWebCamListener in webcam-only mode; screen-plus-webcam
     * uses AppConstants.shortWaitSeconds instead.
     */
    public static final int defaultFps;
    /**
     * True only on Mac (set in the static block); when set, the rectangles used to place the bar
     * and the fullscreen overlay are cut down to the screen or work area.
     */
    protected static boolean clampToDisplay;
    /**
     * Prefix of every display text, font and background lookup for the bar; "controlframe" unless
     * the constructor gets a non-null name.
     */
    public String controlName;
    /**
     * Frame view of parentFrame from PlatformUtils.asFrame; stopRecording disposes it only when it
     * is a different object from parentFrame.
     */
    Frame frameWindow;
    protected DraggableFrame draggableFrame;
    /** The same window as draggableFrame, as the control bar's frame. */
    protected ContentFrame controlWindow;
    protected PauseOverlayWindow pauseOverlay;
    /**
     * Set only when capture starts while the bar overlaps the capture region, which is when the
     * pause overlay replaces the bar; reset on every handled state change.
     */
    protected boolean overlayShown;
    /**
     * Registered with MediaSourceRegistry while the pause overlay is up and removed again by
     * clearOverlay.
     */
    protected FrameProvider fullscreenHandle;
    protected CaptureFrame captureFrame;
    protected ScreencastFrameDisplay display;
    private ReservedMarker captureManager;
    /**
     * Pixel gap between the capture frame and the bar, from the "margin" text (default "0");
     * Integer.valueOf throws on text that is not a whole number.
     */
    private int margin;
    /**
     * The background now painted; computeAnchoredPoint swaps it between normalBackground and
     * onTopBackground (when that one exists) and re-renders when it changes.
     */
    protected TiledBackground currentBackground;
    private TiledBackground normalBackground;
    private TiledBackground onTopBackground;
    /**
     * True after computeAnchoredPoint put the bar above the frame; false for below or inside.
     */
    boolean placedAbove;
    /**
     * Name given to the bar's content panel, built in the static block from this class name.
     */
    public static final String frameNameKey;
    /**
     * Name every DragHandle gives itself; isPreviewMoveAllowed compares the focus owner's name
     * with it.
     */
    public static String dragHandleNameKey;
    ItemService itemService;
    /**
     * One spacing per accepted item, added in the same step as the item, so index n here belongs
     * to item n of itemService even when dropped config entries leave gaps in the itemN numbering.
     */
    List itemSpacings;
    /**
     * Output of renderControls; each call builds a new image and replaces this reference only once
     * painting is done.
     */
    BufferedImage renderedImage;
    protected MicLineManager lineProvider;
    protected ConfigService config;
    private Font overlayFont;
    List itemOffsets;
    protected TargetDataLine micLine;
    protected TargetDataLine internalAudioLine;
    protected FrameController recorder;
    /**
     * Playhead in milliseconds (the formatters divide by 1000); seekNext and seekPrevious compare
     * it with duration and the recorder's marks.
     */
    protected long position;
    protected long duration;
    /**
     * Stored by setEndPosition and copied into duration by resetPosition.
     */
    protected long endPosition;
    protected boolean ready;
    /**
     * Longest recording in milliseconds; the time displays are capped at it.
     */
    protected long maxTime;
    /**
     * When non-null, formatPosition returns it instead of a formatted time whenever hundredths are
     * not asked for.
     */
    private String positionText;
    /**
     * ValueSink listeners that follow the playhead: rebuildItems clears it, configureItem adds
     * per-item listeners and a ProgressListener goes last, and resetPosition pushes the new
     * position to each. The copy-on-write list lets iteration run on a snapshot while entries are
     * added or removed.
     */
    protected List listeners;
    ValueSink seekListener;
    /**
     * Gets the configured device name each time configureItem opens a mic line from it.
     */
    protected Set usedAudioDevices;
    protected AudioFormatListener micSelect;
    protected AudioFormatListener internalAudioSelect;
    /**
     * Feeds mic levels to the mic item's indicator outside capture; stopped before each
     * reconfigure, in startCapture before the line goes to the recorder, and in stopRecording.
     */
    protected MicMonitor micMonitor;
    protected MicMonitor internalAudioMonitor;
    private DisplayListener windowStateListener;
    private String alignment;
    protected PreviewWindow webCamWindow;
    /**
     * Position of the open webcam in Native.getWebCamNames(), or -1 (the value getNoWebCamIndex
     * returns) when none is open; isWebCamOpen tests for -1.
     */
    protected int webCamIndex;
    protected String webCamName;
    protected boolean webCamPending;
    protected boolean hideWebCam;
    /**
     * When true the ShowPosition item is forced to 80 px wide.
     */
    protected boolean compactLayout;
    protected boolean webCamOnly;
    protected boolean resizeEnabled;
    /**
     * Records that the capture frame was hidden on entering webcam-only, or that the saved region
     * no longer matches the screen, so leaving webcam-only shows the frame again instead of muting
     * the recorder.
     */
    protected boolean sizeDirty;
    /**
     * Webcam window location taken on entering webcam-only and passed to snapToScreen on leaving
     * it.
     */
    protected Point savedLocation;
    /**
     * Frame sizes the open webcam reports, filled by loadWebCamSizes and sorted with
     * DimensionComparator; when empty, webcam-only mode leaves out the SizeSelect item.
     */
    protected List webCamSizes;
    /**
     * Size asked of the webcam by Native.startWebCamListener and, in webcam-only mode, the capture
     * size used by startCapture.
     */
    protected Dimension pipSize;
    /**
     * Chosen by loadWebCamSizes together with smallPipSize: defaultHdSize and smallSize when the
     * camera lists defaultHdSize, else vgaSize and qvgaSize.
     */
    protected Dimension bigPipSize;
    protected Dimension smallPipSize;
    protected CaptureState.CaptureWebcamWithScreenType captureType;
    /**
     * Size-to-name map rebuilt each time a SizeSelect item is configured, from the entries that
     * passed the size filters.
     */
    private Map sizeNames;
    /**
     * Set only for an FpsSelect item during capture and nulled at the start of every rebuild.
     */
    PositionListener fpsTask;
    /**
     * Kept so a rebuild removes the previous SizeSelect frame listener before adding the new one,
     * leaving a single one registered.
     */
    private DraggableFrameListener sizeSelectListener;
    /**
     * Reference size for percentage entries of SizeSelect and for MouseInputTracker; startCapture
     * replaces it with the capture size when nothing is recorded yet or it is null.
     */
    protected Dimension webCamNativeSize;
    protected ToolTipService controlOverlay;
    ToolItem defaultItem;
    /**
     * Set by configureItem; stays null when the layout has no such item, which makes triggerRecord
     * and triggerCancel return false.
     */
    protected ToolItem recordButton;
    protected ToolItem cancelButton;
    /**
     * Set at the start of stopRecording; no shown code clears it.
     */
    protected boolean closing;
    /**
     * Runnables run, from a copy, at the start of stopRecording.
     */
    protected List closeHooks;
    /**
     * Run once at the end of the constructor, from a copy, then cleared; rebuildItems also empties
     * it.
     */
    protected List startupTasks;
    /**
     * Whether the last handled display state was capture; lets repeated capture notifications
     * return early.
     */
    private boolean wasCapturing;
    protected boolean suppressed;
    protected CaptureState captureState;
    protected boolean hidden;
    protected BufferedImage pauseImage;
    protected Frame parentFrame;
    private KeyListener playbackKeyListener;
    private ChromaKeyImageFilter chromaKeyFilter;
    ResultCallback statusSink;
    private boolean enabled;
    /**
     * Key suffix for the Status item text, read as "message." plus this value, so "message.init"
     * at start.
     */
    private String lastStatus;
    /**
     * When false, items whose "advanced" text is "true" are left off the bar.
     */
    boolean advancedMode;

    /**
     * With the "item.previewpos" flag off, moving is always allowed; with it on, only while a
     * DragHandle, matched by its component name, holds keyboard focus, and a null focus owner
     * gives false.
     */
    public static boolean isPreviewMoveAllowed() {
        boolean allowed;
        if(ComponentUtil.isFlagSet("item.previewpos"))
        {
            Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if(component != null && dragHandleNameKey.equals(component.getName()))
                allowed = true;
            else
                allowed = false;
        } else
        {
            allowed = true;
        }
        return allowed;
    }

    /**
     * Order matters here: field defaults come first because the calls below read them, items are
     * built before the bar window exists, and the window is sized, drawn and placed before it is
     * shown.
     */
    public ControlFrame(String s, Frame frame, CaptureFrame captureframe, CaptureState capturestate, MicLineManager micLineManager, ConfigService configService, ReservedMarker reservedMarker, ScreencastFrameDisplay screencastFrameDisplay, 
        long position, long duration, long maxTime, Dimension dimension, FrameController frameController)
    {
        bigPipSize = AppConstants.defaultHdSize;
        smallPipSize = AppConstants.smallSize;
        itemService = new ControlItemService(this);
        itemSpacings = new ArrayList();
        webCamSizes = new ArrayList();
        enabled = true;
        webCamIndex = -1;
        webCamName = null;
        hideWebCam = false;
        compactLayout = false;
        webCamOnly = false;
        resizeEnabled = false;
        sizeDirty = false;
        pipSize = defaultSize;
        captureType = CaptureState.CaptureWebcamWithScreenType.small;
        wasCapturing = false;
        suppressed = false;
        statusSink = null;
        lastStatus = "init";
        advancedMode = false;
        itemOffsets = new ArrayList();
        controlName = "controlframe";
        listeners = new CopyOnWriteArrayList();
        usedAudioDevices = new HashSet();
        sizeNames = new HashMap();
        closeHooks = new ArrayList();
        startupTasks = new ArrayList();
        // A look-and-feel failure is logged and construction goes on with the current one.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception exception)
        {
            Logger3.error(exception);
        }
        if(s != null)
        {
            controlName = s;
        }
        parentFrame = frame;
        frameWindow = PlatformUtils.asFrame(parentFrame);
        display = screencastFrameDisplay;
        captureManager = reservedMarker;
        captureFrame = captureframe;
        captureState = capturestate;
        lineProvider = micLineManager;
        config = configService;
        margin = Integer.valueOf(display.getTextOr(controlName, "margin", "0")).intValue();
        normalBackground = display.loadBackground(controlName, true);
        onTopBackground = display.loadBackground(controlName + ".ontop", false);
        currentBackground = normalBackground;
        overlayFont = display.getFont(controlName);
        recorder = frameController;
        this.position = position;
        this.duration = duration;
        this.maxTime = maxTime;
        webCamNativeSize = dimension;
        // MouseInputTracker gets the same reference size that SizeSelect uses for its percentage
        // entries.
        MouseInputTracker.setReferenceSize(dimension);
        // Runs before draggableFrame exists; a SizeSelect item then reads getCaptureRect, which
        // falls back to the default screen size while the frame is null.
        rebuildItems();
        alignment = display.getTextOr(controlName, "align", "left");
        controlOverlay = new ToolTipService(frameWindow, display);
        // The bar starts at the top-left of the capture bounds, or of the webcam-only bounds when
        // the last session ended in webcam-only mode.
        Rectangle rectangle = captureFrame.getCaptureBounds(false);
        if(config.getLastWebCamState() == ConfigService.LastWebCamState.WebCamOnly)
        {
            rectangle = captureFrame.getWebCamOnlyBounds(false);
        }
        Point point = rectangle.getLocation();
        // Created 1 px wide with the background's height; resizeControlBar below sets the real
        // width from the items.
        draggableFrame = new ContentFrame(this, frame, new Dimension(1, currentBackground.getSize().height), point, currentBackground, false, true);
        controlWindow = (ContentFrame) draggableFrame;
        // Items are placed into the bar's content panel, which also gets frameNameKey as its
        // component name.
        itemService.setContainer(draggableFrame.getContentPanel());
        draggableFrame.getContentPanel().setName(ControlFrame.frameNameKey);
        draggableFrame.onUpdate();
        itemService.addPropertyChangeListener(new ItemPropertyListener(this));
        itemService.addChangeListener(new ControlFrameRefreshListener(this));
        // Queued with SwingUtilities.invokeLater, so it runs as a later event rather than inside
        // this constructor.
        SwingUtilities.invokeLater(new ControlsRepositioner(this));
        playbackKeyListener = new PlaybackKeyListener(this);
        resizeControlBar();
        renderControls();
        // Centered alignment example: capture rect x 100, width 800, border 4 and a 300 px bar
        // give x = 100 + 400 + 4 - 150 = 354.
        if(alignment.equalsIgnoreCase("center"))
        {
            point.setLocation(point.x + rectangle.width / 2 + captureFrame.getBorderWidth() - draggableFrame.getWidth2() / 2, point.y);
            draggableFrame.setLocation3(point);
        }
        // With the capture frame hidden and not webcam-only, the bar goes to the bottom-left spot
        // of the screen-fitted capture region and the recorder is muted.
        if(!captureFrame.isFrameVisible() && config.getLastWebCamState() != ConfigService.LastWebCamState.WebCamOnly)
        {
            Rectangle screenRegion = ScreenUtils.fitToScreen(captureFrame.getCaptureRegion());
            Point cornerPoint = computeOptionPoint(draggableFrame.getSize2(), ConfigService.FullscreenControlBarOption.bottom_left, screenRegion);
            draggableFrame.setLocation3(cornerPoint);
            recorder.setMuted(true);
        }
        draggableFrame.setVisible2(true);
        captureFrame.addAttachedFrame(draggableFrame);
        captureFrame.addFrameListener(new DragPositionListener(this));
        captureFrame.addFrameListener(new ControlFrameRefresher(this));
        // The display listener is kept in windowStateListener so stopRecording can remove it.
        display.addListener(windowStateListener = new ControlFrameStateListener(this));
        // Places the bar again now that its final size is known; computeAnchoredPoint may switch
        // to the on-top background and re-render.
        centerControls();
        seekListener = new FrameTimeListener(this);
        // getLastFolder holds the webcam name that stopRecording saved with setLastFolder, so the
        // last webcam and its mode come back unless the saved state is Off.
        ConfigService.LastWebCamState lastWebCamState = config.getLastWebCamState();
        if(lastWebCamState != ConfigService.LastWebCamState.Off)
        {
            openLastWebCam(config.getLastFolder(), lastWebCamState == ConfigService.LastWebCamState.WebCamOnly);
        }
        Runnable runnable;
        // Iterates a copy so a task may add to startupTasks; run() sits in the for loop's update
        // clause, so each task runs right after it is read. The list is then cleared so tasks run
        // once.
        for(Iterator iterator = (new ArrayList(startupTasks)).iterator(); iterator.hasNext(); runnable.run()) {
            runnable = (Runnable)iterator.next();
        }
        startupTasks.clear();
    }

    public void setDuration(long l)
    {
        duration = l;
    }

    /**
     * End of the recording, kept for resetPosition, which makes it the new duration.
     */
    public void setEndPosition(long l)
    {
        endPosition = l;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    /**
     * relayout rebuilds every item here, since many item types read the display state (setup,
     * capture or others) while being configured.
     */
    protected void onDisplayStateChanged(ScreencastFrameDisplay.State state)
    {
        display.getInt(controlName, "availHeight", Integer.valueOf(0)).intValue();
        // Width before relayout; on Mac a change in width also queues a MacRelayoutTask.
        int j = draggableFrame.getSize2().width;
        relayout();
        if(j != draggableFrame.getSize2().width && PlatformUtils.isMac())
        {
            EventQueue.invokeLater(new MacRelayoutTask(this));
        }
        EventQueue.invokeLater(new StateRefreshTask(this));
        // Any non-capture state is handled; capture is handled only on the first notification
        // after another state, so setup then capture runs the block and a second capture returns
        // early.
        if(state != ScreencastFrameDisplay.State.capture || !wasCapturing)
        {
            wasCapturing = state == ScreencastFrameDisplay.State.capture;
            overlayShown = false;
            if(state == ScreencastFrameDisplay.State.capture)
            {
                // The pause overlay stands in for the bar only when the bar overlaps the capture
                // region; webcam-only never uses it.
                if(!webCamOnly && captureFrame.getCaptureRegion().intersects(new Rectangle(draggableFrame.getLocation3(), draggableFrame.getSize2())))
                {
                    overlayShown = true;
                    showFullscreenOverlay();
                }
            } else
            {
                clearOverlay();
            }
            // The global play/seek key listener is removed in setup and capture, and added in
            // other states only when config.isStartPaused() is true.
            if(state == ScreencastFrameDisplay.State.setup || state == ScreencastFrameDisplay.State.capture)
            {
                AwtGlobalState.removeKeyListener(playbackKeyListener);
            } else
            if(config.isStartPaused())
            {
                Logger3.info((Object) "Adding ControlFrame global KeyListener for play/seek");
                AwtGlobalState.addKeyListener(playbackKeyListener);
            }
        } else
        {
            return;
        }
    }

    /**
     * Both fields are nulled after release, so a second call only queues another
     * FrameLayoutRunnable.
     */
    protected void clearOverlay()
    {
        EventQueue.invokeLater(new FrameLayoutRunnable(this));
        if(pauseOverlay != null)
        {
            pauseOverlay.setWindowVisible(false);
            pauseOverlay.dispose();
            pauseOverlay = null;
        }
        if(fullscreenHandle != null)
        {
            MediaSourceRegistry.removeSource(fullscreenHandle);
            fullscreenHandle = null;
        }
    }

    protected void showFullscreenOverlay()
    {
        ConfigService.FullscreenControlBarOption controlBarOption = config.getFullscreenControlBarOption();
        // With the "hide" option the bar is just hidden and no overlay is made.
        if(controlBarOption == ConfigService.FullscreenControlBarOption.hide)
        {
            draggableFrame.setVisible2(false);
            return;
        }
        BufferedImage pauseOverlayImage = display.getImageResource(controlName, "fullscreen.pauseoverlay");
        // Without an overlay image nothing changes and the bar stays visible.
        if(pauseOverlayImage == null)
        {
            return;
        }
        // Bold 36-point fallback font when the theme sets none for the overlay.
        Font font = display.getFontOr(controlName + ".fullscreen.pauseoverlay", new Font("Ariel", Font.BOLD, 36));
        // The third argument is true for options whose names end in "right" (top_right,
        // bottom_right); FrameResetRunnable goes to the overlay.
        pauseOverlay = new PauseOverlayWindow(pauseOverlayImage, font, controlBarOption.name().endsWith("right"), new FrameResetRunnable(this));
        Rectangle rectangle = captureFrame.getCaptureRegion();
        // On Mac the capture region is cut to the work area of its screen before the corner is
        // chosen.
        if(clampToDisplay)
        {
            Rectangle workArea = ScreenUtils.getWorkAreaFor(rectangle);
            if(workArea != null)
            {
                rectangle = rectangle.intersection(workArea);
            }
        }
        // The spot is computed from the overlay's size; animateTo then slides the still-visible
        // bar there, blocking about 500 ms, before hiding it, and the overlay takes the bar's
        // final location.
        Point point = computeOptionPoint(pauseOverlay.getWindowSize(), controlBarOption, rectangle);
        animateTo(point);
        draggableFrame.setVisible2(false);
        fullscreenHandle = new CaptureRegionSource(this);
        MediaSourceRegistry.addSource(fullscreenHandle);
        pauseOverlay.setLocation(draggableFrame.getLocation3());
        // Overlay text is the recording duration without hundredths.
        pauseOverlay.setText(formatTime(duration, false));
        pauseOverlay.setWindowVisible(true);
    }

    /**
     * outputPath is the device configureItem opens as the mic line ("NONE" means none) and
     * isCursorVisible gates the internal audio line, so the four tip keys cover mic and system
     * audio, mic only, system only and neither.
     */
    public void showStartTip()
    {
        String outputPath = config.getOutputPath();
        boolean outputSet = outputPath != null && !outputPath.equals("NONE");
        boolean cursorVisible = config.isCursorVisible();
        if(outputSet && cursorVisible)
        {
            showTip("audioBoth");
        } else
        if(outputSet)
        {
            showTip("audioJustMic");
        } else
        if(cursorVisible)
        {
            showTip("audioJustSystem");
        } else
        {
            showTip("audioNone");
        }
    }

    private void showTip(String s)
    {
        // Shown only when both "starttip.<s>.html" and "starttip.<s>.item" texts exist; the item
        // is selected with the tip later on the event queue.
        String tipText = display.formatText(controlName, "starttip." + s + ".html");
        String itemName = display.formatText(controlName, "starttip." + s + ".item");
        if(tipText != null && itemName != null)
        {
            EventQueue.invokeLater(new SelectItemTask(this, itemName, tipText));
        }
    }

    public CaptureState.CaptureWebcamWithScreenType getCaptureType()
    {
        return captureType;
    }

    public boolean isWebCamOnly()
    {
        return webCamOnly;
    }

    public boolean isWebCamOpen()
    {
        return webCamIndex != -1;
    }

    public String getWebCamName()
    {
        return webCamName;
    }

    public void openLastWebCam(String s, boolean webCamOnlyMode)
    {
        // null or "NoneSelected" does nothing, as does a name no longer among
        // Native.getWebCamNames(); i counts positions in that array, so the match's position
        // becomes the webcam index.
        if(s == null || s.equals("NoneSelected"))
        {
            return;
        }
        Logger3.info((Object) (new StringBuilder()).append("Trying to open webcam last used: ").append(s).append(" (only: ").append(webCamOnlyMode).append(")").toString());
        String names[] = Native.getWebCamNames();
        int i = 0;
        String namesCopy[] = names;
        int j = namesCopy.length;
        for(int k = 0; k < j; k++)
        {
            String name = namesCopy[k];
            if(name.equals(s))
            {
                // The webcam-only path sets index and name directly and flips the mode through
                // toggleWebCamOnly, which opens the camera at the fitted size.
                if(webCamOnlyMode)
                {
                    webCamIndex = i;
                    webCamName = s;
                    loadWebCamSizes(i);
                    toggleWebCamOnly();
                    // Marks sizeDirty when the saved region size differs from the screen bounds,
                    // so leaving webcam-only shows the capture frame again.
                    if(!config.getRegion().getSize().equals(getCaptureRect().getSize()))
                    {
                        sizeDirty = true;
                    }
                } else
                {
                    selectWebCam(i, name, false);
                }
                return;
            }
            i++;
        }

    }

    public Dimension getPipSize()
    {
        return pipSize;
    }

    public PreviewWindow getWebCamWindow()
    {
        return webCamWindow;
    }

    /** The webcam preview is centered on the capture area in webcam-only mode. */
    public boolean isPreviewCentered()
    {
        return webCamOnly;
    }

    public PauseOverlayWindow getPauseOverlay()
    {
        return pauseOverlay;
    }

    public void setControlsVisible(boolean visible)
    {
        draggableFrame.setVisible2(visible);
    }

    public Dimension getControlSize()
    {
        return draggableFrame.getSize2();
    }

    public Point getControlLocation()
    {
        return draggableFrame.getLocation3();
    }

    public void setLocation(int i, int j)
    {
        draggableFrame.setLocation2(i, j);
    }

    public void setWebCamHidden(boolean hide)
    {
        // Pass-through on the webcam window follows hide; when hiding, the bar window and a
        // visible screen-plus-webcam preview are hidden and shown again at once.
        hideWebCam = hide;
        if(webCamWindow != null)
        {
            webCamWindow.setPassThrough(hide);
        }
        if(hide)
        {
            draggableFrame.getWindow().setVisible(false);
            draggableFrame.getWindow().setVisible(true);
            if(webCamWindow != null && webCamWindow.isWindowVisible() && !webCamOnly)
            {
                webCamWindow.setVisible2(false);
                webCamWindow.setVisible2(true);
            }
        }
    }

    public boolean triggerRecord()
    {
        // Runs the record item's action with a null event; false when the layout has no record
        // item.
        if(recordButton != null)
        {
            recordButton.performAction((InputEvent) null);
            return true;
        } else
        {
            return false;
        }
    }

    public boolean triggerCancel()
    {
        if(cancelButton != null)
        {
            cancelButton.performAction((InputEvent) null);
            return true;
        } else
        {
            return false;
        }
    }

    public boolean triggerPlayback()
    {
        // Runs the first PauseButton or PlaybackButton item; types are compared case-sensitively
        // here, while configureItem matches them ignoring case.
        for(Iterator iterator = itemService.getItems().iterator(); iterator.hasNext();)
        {
            ToolItem toolItem = (ToolItem)iterator.next();
            if(toolItem.getType().equals("PauseButton") || toolItem.getType().equals("PlaybackButton"))
            {
                toolItem.performAction((InputEvent) null);
                return true;
            }
        }

        return false;
    }

    public boolean stopRecordingSafely()
    {
        // On the event thread stopRecording runs at once; elsewhere a LayoutTask is posted and
        // stopRecording runs directly only if posting throws. Every path returns false.
        if(EventQueue.isDispatchThread())
        {
            stopRecording();
        } else
        {
            try
            {
                EventQueue.invokeLater(new LayoutTask(this));
            }
            catch(Exception exception)
            {
                Logger3.info((Object) "Failed to execute action in event queue so doing here.");
                stopRecording();
            }
        }
        return false;
    }

    public void setPositionText(String s)
    {
        positionText = s;
    }

    public void setMaxTime(long l)
    {
        maxTime = l;
    }

    public long getMaxTime()
    {
        return maxTime;
    }

    public void refreshWebCam()
    {
        // Hides and re-shows the pause overlay when one exists.
        if(pauseOverlay != null)
        {
            pauseOverlay.setWindowVisible(false);
            pauseOverlay.setWindowVisible(true);
        }
    }

    private void resizeControlBar()
    {
        // Width is the items' bounds plus the right cap image, height the background's: items 400
        // px wide with a 12 px right cap give a 412 px bar.
        Rectangle rectangle = itemService.getBounds();
        if(currentBackground.getRight() != null)
        {
            rectangle.width += currentBackground.getRight().getWidth(null);
        }
        draggableFrame.setSize2(rectangle.width, currentBackground.getSize().height);
    }

    protected Point getItemLocation(ToolItem toolItem)
    {
        // The item's location inside the bar shifted by the bar's screen location, giving screen
        // coordinates.
        Point point = draggableFrame.getLocation3();
        Point itemLocation = itemService.getItemLocation(toolItem);
        itemLocation.translate(point.x, point.y);
        return itemLocation;
    }

    /** Sizes the bar to its items and draws it again, keeping the items as they are. */
    protected void refreshLayout()
    {
        resizeControlBar();
        renderControls();
    }

    /** The bounds of the screen the capture frame stands on (the default screen when none holds it). */
    protected Rectangle captureFrame_size()
    {
        Rectangle rect = captureFrame.getRect();
        for(GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
        {
            Rectangle bounds = device.getDefaultConfiguration().getBounds();
            if(bounds.contains(rect.getLocation()))
                return bounds;
        }
        return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
    }

    protected void relayout()
    {
        // Full rebuild: new item objects, new size, new image, then a window repaint.
        rebuildItems();
        resizeControlBar();
        renderControls();
        draggableFrame.repaintWindow();
    }

    private void rebuildItems()
    {
        // Resets and drops the old items and every per-item record (buttons, spacings, listeners,
        // queued startup tasks, fpsTask), then reads item0.id, item1.id and so on until the first
        // missing key, so a gap ends the list.
        for(Iterator iterator = itemService.getItems().iterator(); iterator.hasNext(); ((ToolItem)iterator.next()).reset()) { }
        recordButton = null;
        cancelButton = null;
        itemService.getItems().clear();
        itemSpacings.clear();
        listeners.clear();
        startupTasks.clear();
        // Default gap between items from "itemspacing" (default 5), used when "itemN.space" is
        // missing.
        int i = Integer.valueOf(display.getTextOr(controlName, "itemspacing", "5")).intValue();
        fpsTask = null;
        String s;
        for(int j = 0; (s = display.formatText(controlName, (new StringBuilder()).append("item").append(j).append(".id").toString())) != null; j++)
        {
            // Each id becomes an item named "item.<id>", whose own texts are looked up under that
            // name.
            ToolItem toolItem = new ToolItem((new StringBuilder()).append("item.").append(s).toString(), display);
            String type = toolItem.getType();
            toolItem.setTipProvider(createItemCallback());
            if(configureItem(type, toolItem))
            {
                itemService.getItems().add(toolItem);
                // The spacing key uses the config index j, while the list only grows for accepted
                // items.
                itemSpacings.add(Integer.valueOf(display.getTextOr(controlName, (new StringBuilder()).append("item").append(j).append(".space").toString(), String.valueOf(i))));
            }
        }

        // Added after every item listener, so it is the last sink notified.
        listeners.add(new ProgressListener(this));
    }

    protected ItemTipProvider createItemCallback()
    {
        return new ConfirmPresenter(this);
    }

    protected boolean isRecordButton(ToolItem toolItem)
    {
        return toolItem == recordButton;
    }

    protected void seekNext()
    {
        // Nothing happens at or past the end. Otherwise it seeks to the first recorder mark, in
        // list order and rounded up to a frame at the recorder's level, that lies after the
        // playhead, else to duration: marks 1000 and 2500 with position 1200 give 2500, with
        // position 2600 give duration.
        if(position >= duration)
        {
            return;
        }
        List list = recorder.getItems();
        long l = duration;
        long mark;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            mark = ((Long)iterator.next()).longValue();
            mark = AnimationUtils.roundUpToFrame(mark, true, recorder.getLevel());
            if(mark > position)
            {
                l = mark;
                break;
            }
        }

        seekTo(l, false, seekListener);
    }

    protected void seekPrevious()
    {
        // Nothing happens at 0. Otherwise the marks are scanned in reverse for the first one
        // before the playhead, else 0: marks 1000 and 2500 with position 3000 give 2500, with
        // position 800 give 0. Collections.reverse reorders the list getItems returned.
        if(position == 0L)
        {
            return;
        }
        List list = recorder.getItems();
        Collections.reverse(list);
        long l = 0L;
        long mark;
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            mark = ((Long)iterator.next()).longValue();
            mark = AnimationUtils.roundUpToFrame(mark, true, recorder.getLevel());
            if(mark < position)
            {
                l = mark;
                break;
            }
        }

        seekTo(l, false, seekListener);
    }

    protected void seekTo(long value, boolean withPause, ValueSink callback)
    {
        // withPause and callback go to the recorder's scheduleAction unchanged.
        recorder.scheduleAction(value, withPause, callback);
    }

    protected boolean configureItem(String s, ToolItem toolItem)
    {
        // Items marked advanced are left out unless advancedMode is on. advanced is reused below by the
        // InternalAudioSelect and FpsSelect checks.
        String advanced = display.getTextOr(toolItem.getName(), "advanced", "false");
        // configureItem binds one item by its type s, ignoring case, and returns true to keep it
        // or false to leave it off the bar; an unknown type throws IllegalArgumentException, which
        // leaves rebuildItems, and so relayout or the constructor, unfinished.
        if(!advancedMode && advanced.equals("true"))
        {
            return false;
        }
        if(s.equalsIgnoreCase("RecordButton"))
        {
            recordButton = toolItem;
            toolItem.setText(new String[0]);
            // Toggled while the playhead is before the end of the recording.
            toolItem.setToggled(position < duration);
            toolItem.setAction(new ClickHandler(this));
            listeners.add(new PlaybackListener(this, toolItem));
            // getVariant() is cast to Exceptional; a blocking variant shows its
            // "errortip.<variant>" text on this item later, when that text exists.
            ScreencastFrameDisplay.Exceptional exceptional = (ScreencastFrameDisplay.Exceptional)display.getVariant();
            if(exceptional != null && exceptional.isBlocking())
            {
                String errorTip = display.formatText(toolItem.getName(), (new StringBuilder()).append("errortip.").append(exceptional.name()).toString());
                if(errorTip != null)
                {
                    EventQueue.invokeLater(new ShowItemTask(this, toolItem, errorTip));
                }
            }
        } else
        if(s.equalsIgnoreCase("PlaybackButton"))
        {
            toolItem.setAction(new PlaybackHandler(this));
        } else
        if(s.equalsIgnoreCase("SeekFFButton"))
        {
            toolItem.setAction(new SeekForwardHandler(this));
        } else
        if(s.equalsIgnoreCase("SeekRWButton"))
        {
            toolItem.setAction(new SeekBackHandler(this));
        } else
        if(s.equalsIgnoreCase("PauseButton"))
        {
            toolItem.setAction(new PauseHandler(this));
        } else
        if(s.equalsIgnoreCase("ToggleDragbox"))
        {
            toolItem.setAction(new ToggleHandler(this));
            TiledBackground toggledBackground = display.getBackground((new StringBuilder()).append(toolItem.getName()).append(".toggled").toString());
            if(toggledBackground != null)
            {
                TiledBackground hoverBackground = display.getBackground((new StringBuilder()).append(toolItem.getName()).append(".toggled.hover").toString());
                TiledBackground downBackground = display.getBackground((new StringBuilder()).append(toolItem.getName()).append(".toggled.down").toString());
                toolItem.setDecorator(new FrameRenderer(this, downBackground, hoverBackground, toggledBackground));
            }
        } else
        if(s.equalsIgnoreCase("Status"))
        {
            // Text from "message." plus lastStatus, for example "message.init" at start.
            String statusText = display.formatText(toolItem.getName(), (new StringBuilder()).append("message.").append(lastStatus).toString());
            toolItem.setText(new String[] {
                statusText
            });
        } else
        if(s.equalsIgnoreCase("RecorderTime"))
        {
            toolItem.setText(new String[] {
                formatCurrentTime(position, toolItem), formatMaxTime()
            });
            listeners.add(new DeferredRefreshListener(this, toolItem));
        } else
        if(s.equalsIgnoreCase("RecorderMaxTime"))
        {
            // Whole minutes of maxTime: 90000 ms gives 1 minute; 45000 ms gives 0 and the text
            // "45s".
            int j = (int)((maxTime / 1000L) / 60L);
            if(j == 0)
            {
                int k = (int)(maxTime / 1000L);
                toolItem.setText(new String[] {
                    (new StringBuilder()).append(k).append("s").toString()
                });
            } else
            if(config.getVolume() == 0 && j > 120)
            {
                Logger3.info((Object) (new StringBuilder()).append("Not adding max time since nothing configured and maxMin is more than 2 hours: ").append(j).append(" minutes").toString());
                return false;
            } else
            {
                toolItem.setText(new String[] {
                    formatMaxTime()
                });
            }
        } else
        if(s.equalsIgnoreCase("PositionTime"))
        {
            // Outside capture the total is the recording length, during capture the limit, and
            // never above maxTime.
            long l = Math.min(display.getState() != ScreencastFrameDisplay.State.capture ? duration : maxTime, maxTime);
            toolItem.setText(new String[] {
                formatCurrentTime(position, toolItem), formatTotalTime(l, toolItem)
            });
            listeners.add(new DelayedUpdateListener(this, toolItem, l));
        } else
        if(s.equalsIgnoreCase("ShowPosition"))
        {
            boolean withPlay = display.getBoolean(toolItem.getName(), "withplay", Boolean.valueOf(false));
            // Playback timing needs "withplay" true and a display that is not capturing; otherwise
            // the item counts toward maxTime.
            boolean playbackTiming = withPlay && display.getState() != ScreencastFrameDisplay.State.capture;
            if(compactLayout)
            {
                toolItem.setWidth(80);
            }
            long total = Math.min(playbackTiming ? duration : maxTime, maxTime);
            long current = Math.min(position, maxTime);
            if(playbackTiming)
            {
                current = Math.min(position, duration);
                // Within 200 ms of the end the text snaps to the end: duration 10000 and position
                // 9850 show 10000.
                if(duration - position < 200L)
                {
                    current = duration;
                }
            }
            toolItem.setText(new String[] {
                formatTime(current, playbackTiming), formatTime(total, playbackTiming), formatPosition(total, playbackTiming)
            });
            int leftWidth = toolItem.getImages().getLeft() != null ? toolItem.getImages().getLeft().getWidth(null) : 0;
            int rightWidth = toolItem.getImages().getRight() != null ? toolItem.getImages().getRight().getWidth(null) : 0;
            // Track width is the item width minus its left and right cap images.
            int trackWidth = toolItem.getSize3().width - leftWidth - rightWidth;
            List list = recorder.getItems();
            // Pixels per millisecond; each mark's offset is f times the mark, so a 300 px track
            // over 60000 ms gives 0.005 and a mark at 30000 lands at 150 px.
            float f = ((float)trackWidth * 1.0F) / ((float)total * 1.0F);
            ArrayList markOffsets = new ArrayList();
            long mark;
            for(Iterator iterator = list.iterator(); iterator.hasNext(); markOffsets.add(Integer.valueOf((int)(f * (float)mark))))
            {
                mark = ((Long)iterator.next()).longValue();
            }

            TiledBackground fillBackground = display.loadBackground((new StringBuilder()).append(toolItem.getName()).append(".fill").toString(), true);
            TiledBackground truncateBackground = display.loadBackground((new StringBuilder()).append(toolItem.getName()).append(".fill.truncate").toString(), false);
            String truncateTip = display.formatText(toolItem.getName(), "fill.truncate.tooltip.html");
            toolItem.setDecorator(new TimelineRenderer(this, withPlay, trackWidth, fillBackground, leftWidth, truncateBackground, markOffsets));
            listeners.add(new CaptureCompletionListener(this, playbackTiming, toolItem));
            // Clicking and dragging the timeline is wired only outside capture, with the same
            // insets, mark offsets and marks as the painter.
            if(display.getState() != ScreencastFrameDisplay.State.capture)
            {
                int leftInset = toolItem.getImages().getLeft() != null ? toolItem.getImages().getLeft().getWidth(null) : 0;
                int rightInset = toolItem.getImages().getRight() != null ? toolItem.getImages().getRight().getWidth(null) : 0;
                toolItem.setAction(new TimelineClickHandler(this, toolItem, leftInset, rightInset, markOffsets, list, truncateTip));
                toolItem.setMouseHandler(new TimelineDragHandler(this, toolItem, leftInset, rightInset, markOffsets, list, truncateTip));
            }
        } else
        if(s.equalsIgnoreCase("MicMonitorSelect"))
        {
            // A previous monitor is stopped first, since every rebuild configures the item again.
            if(micMonitor != null)
            {
                micMonitor.stop();
                micMonitor = null;
            }
            // Outside setup the item appears only if a mic line was opened earlier.
            if(micLine == null && display.getState() != ScreencastFrameDisplay.State.setup)
            {
                Logger3.info((Object) "Not adding mic select since they didn't turn on in setup.");
                return false;
            }
            AudioLevelIndicator levelIndicator = new AudioLevelIndicator(this, toolItem);
            toolItem.setDecorator(levelIndicator);
            micSelect = levelIndicator;
            if(display.getState() == ScreencastFrameDisplay.State.setup)
            {
                String name = toolItem.getName();
                String noAudioText = display.getText((new StringBuilder()).append(name).append(".menu.entry.noaudio").toString(), new String[0]);
                // Fallback texts "None Found." and "Detecting..." when the theme sets none.
                String noneFoundText = display.getText((new StringBuilder()).append(name).append(".menu.entry.nonefound").toString(), new String[0]) != null ? display.getText((new StringBuilder()).append(name).append(".menu.entry.nonefound").toString(), new String[0]) : "None Found.";
                TiledBackground noneFoundBackground = display.getBackground((new StringBuilder()).append(name).append(".menu.entry.nonefound").toString());
                String detectingText = display.getText((new StringBuilder()).append(name).append(".menu.entry.detecting").toString(), new String[0]) != null ? display.getText((new StringBuilder()).append(name).append(".menu.entry.detecting").toString(), new String[0]) : "Detecting...";
                TiledBackground detectingBackground = display.getBackground((new StringBuilder()).append(name).append(".menu.entry.detecting").toString());
                toolItem.setAction(new MicMenu(this, toolItem, detectingText, detectingBackground, noAudioText, noneFoundText, noneFoundBackground));
            }
            // Outside capture the configured device, unless null or "NONE", is opened as the mic
            // line once, and a monitor feeds its levels to the indicator; during capture no
            // monitor is started.
            if(display.getState() != ScreencastFrameDisplay.State.capture)
            {
                if(micLine == null)
                {
                    String outputPath = config.getOutputPath();
                    if(outputPath != null && !outputPath.equals("NONE"))
                    {
                        micLine = lineProvider.openLine(outputPath);
                        usedAudioDevices.add(outputPath);
                    }
                }
                if(micLine != null && micMonitor == null)
                {
                    levelIndicator.onAudioFormat(micLine.getFormat());
                    micMonitor = new MicMonitor(micLine, levelIndicator);
                    micMonitor.start();
                }
            }
        } else
        if(s.equalsIgnoreCase("InternalAudioSelect"))
        {
            if(internalAudioMonitor != null)
            {
                internalAudioMonitor.stop();
                internalAudioMonitor = null;
            }
            if(!NativeAudioHelper.isSupported())
            {
                Logger3.info((Object) "Not adding InternalAudioSelect since this platform can't handle it.");
                return false;
            }
            if(internalAudioLine == null && display.getState() != ScreencastFrameDisplay.State.setup)
            {
                Logger3.info((Object) "Not adding InternalAudioSelect since they didn't turn on in setup.");
                return false;
            }
            // Without advancedMode, reaching here means "advanced" is not "true" (the top check
            // dropped that), so any value other than "false" keeps the item only while internal
            // audio is on.
            if(!advancedMode && !advanced.equals("false") && !config.isCursorVisible())
            {
                return false;
            }
            AudioLevelIndicator internalIndicator = new AudioLevelIndicator(this, toolItem);
            internalIndicator.lockLevels();
            toolItem.setDecorator(internalIndicator);
            internalAudioSelect = internalIndicator;
            if(display.getState() == ScreencastFrameDisplay.State.setup)
            {
                String name = toolItem.getName();
                toolItem.setAction(new InternalAudioToggle(this, name));
            }
            if(display.getState() != ScreencastFrameDisplay.State.capture)
            {
                // If the internal line cannot be opened the error is logged and internal audio is
                // turned off in config, so later rebuilds do not try again.
                if(config.isCursorVisible() && internalAudioLine == null)
                {
                    try
                    {
                        internalAudioLine = NativeAudioHelper.openDefaultLine();
                    }
                    catch(Exception e)
                    {
                        Logger3.error("Failed to start internal audio capture even though its setup in prefs to start recording.", e);
                        config.setCursorVisible(false);
                    }
                }
                if(internalAudioLine != null && internalAudioMonitor == null)
                {
                    internalIndicator.onAudioFormat(internalAudioLine.getFormat());
                    internalAudioMonitor = new MicMonitor(internalAudioLine, internalIndicator);
                    internalAudioMonitor.start();
                }
            }
        } else
        if(s.equalsIgnoreCase("SizeSelect"))
        {
            // SizeSelect is left out for a non-resizable frame, for webcam-only without known
            // sizes, and while annotating.
            if(!captureFrame.isResizable())
            {
                Logger3.info((Object) "Not adding SizeSelect since capture frame isn't resizeable.");
                return false;
            }
            if(webCamOnly && webCamSizes.isEmpty())
            {
                Logger3.info((Object) "Not adding SizeSelect since web cam only and we don't have sizes.");
                return false;
            }
            if(display.getVariant() == ScreencastFrameDisplay.Exceptional.annotating)
            {
                Logger3.info((Object) "Not adding SizeSelect since annotating active.");
                return false;
            }
            int index = 0;
            Map map = new HashMap();
            ArrayList sizeKeys = new ArrayList();
            Rectangle rectangle = getCaptureRect();
            Dimension dimension = captureFrame.getMaxSize();
            sizeNames.clear();
            if(!webCamOnly)
            {
                String name;
                // Entries select0, select1 and so on are read until a name is missing; continue
                // still runs index++ because this is a for loop.
                for(; (name = display.formatText((new StringBuilder()).append(toolItem.getName()).append(".select").append(index).toString(), "name")) != null; index++)
                {
                    String sizeText = display.formatText((new StringBuilder()).append(toolItem.getName()).append(".select").append(index).toString(), "size");
                    // "FULLSCREEN" gives a zero size; "50%" scales webCamNativeSize, so 1920x1080
                    // becomes 960x540, skipped silently when equal to the screen bounds; other
                    // text such as "1280 x 720" splits on x with optional spaces.
                    boolean fullScreen = sizeText.equalsIgnoreCase("FULLSCREEN");
                    Dimension size;
                    if(fullScreen)
                    {
                        size = new Dimension();
                    } else
                    if(sizeText.endsWith("%"))
                    {
                        float scale = 1.0F * (float)Integer.valueOf(sizeText.substring(0, sizeText.length() - 1)).intValue() / 100F;
                        size = new Dimension((int)(scale * (float)webCamNativeSize.width), (int)(scale * (float)webCamNativeSize.height));
                        if(size.equals(rectangle.getSize()))
                        {
                            continue;
                        }
                    } else
                    {
                        String parts[] = sizeText.split("\\s*x\\s*");
                        size = new Dimension(Integer.valueOf(parts[0]).intValue(), Integer.valueOf(parts[1]).intValue());
                    }
                    // && binds before ||, so the height test (which adds the bar's height) and the
                    // equal-size test skip fullscreen entries, while the width test applies to
                    // every entry; matches are logged and dropped.
                    if(size.width > rectangle.width || size.height + currentBackground.getSize().height > rectangle.height && !fullScreen || size.equals(rectangle.getSize()) && !fullScreen)
                    {
                        Logger3.info((Object) (new StringBuilder()).append("Ignoring size select that is too big or equal to current display: ").append(name).toString());
                    } else
                    if(dimension != null && (size.width > dimension.width || size.height > dimension.height))
                    {
                        Logger3.info((Object) (new StringBuilder()).append("Ignoring size select that is bigger than our max resize: ").append(name).append(" (max: ").append(dimension.width).append("x").append(dimension.height).append(")").toString());
                    } else
                    {
                        sizeNames.put(size, name);
                        map.put(name, size);
                        sizeKeys.add(name);
                    }
                }

            } else
            {
                // Webcam-only lists the camera's sizes, labelled "W x H" unless sizeNames holds a
                // name for that size.
                for(Iterator sizeIterator = webCamSizes.iterator(); sizeIterator.hasNext();)
                {
                    Dimension webCamSize = (Dimension)sizeIterator.next();
                    String label = (new StringBuilder()).append(webCamSize.width).append(" x ").append(webCamSize.height).toString();
                    if(sizeNames.containsKey(webCamSize))
                    {
                        label = (String)sizeNames.get(webCamSize);
                    }
                    map.put(label, webCamSize);
                    sizeKeys.add(label);
                }

            }
            if(map.isEmpty())
            {
                Logger3.info((Object) "Not adding SizeSelect since there are no SizeSelect params set.");
                return false;
            }
            // The label shows the current size, replaced by an entry name whose size equals it;
            // with several such entries the one met last in the map's iteration order wins.
            Dimension currentSize = webCamOnly ? pipSize : captureFrame.getCaptureRegion().getSize();
            toolItem.setText(new String[] {
                (new StringBuilder()).append(currentSize.width).append(" x ").append(currentSize.height).toString()
            });
            for(Iterator entryIterator = map.entrySet().iterator(); entryIterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry)entryIterator.next();
                if(((Dimension)entry.getValue()).equals(currentSize))
                {
                    toolItem.setText(new String[] {
                        (String)entry.getKey()
                    });
                }
            }

            toolItem.setAction(new ResolutionMenu(this, toolItem, sizeKeys, map, toolItem));
            if(sizeSelectListener != null)
            {
                captureFrame.removeFrameListener(sizeSelectListener);
            }
            sizeSelectListener = new FrameResizeListener(this, toolItem);
            captureFrame.addFrameListener(sizeSelectListener);
        } else
        if(s.equalsIgnoreCase("FpsSelect"))
        {
            if(webCamOnly)
            {
                return false;
            }
            // Same "advanced" rule as InternalAudioSelect, but here the item stays only while
            // config.scaleForDisplay(10) is not 10.
            if(!advancedMode && !advanced.equals("false") && config.scaleForDisplay(10) == 10)
            {
                return false;
            }
            if(display.getState() == ScreencastFrameDisplay.State.capture)
            {
                // During capture the item shows "0" and the configured fps, and WindowSizeCallback
                // is kept as fpsTask.
                int fps = config.scaleForDisplay(10);
                toolItem.setText(new String[] {
                    String.valueOf(0), String.valueOf(fps)
                });
                fpsTask = new WindowSizeCallback(this, toolItem, fps);
            } else
            {
                int index = 0;
                Map fpsByName = new HashMap();
                Map labelByFps = new HashMap();
                ArrayList names = new ArrayList();
                String name;
                while((name = display.formatText((new StringBuilder()).append(toolItem.getName()).append(".select").append(index).toString(), "name")) != null) 
                {
                    String fpsText = display.formatText((new StringBuilder()).append(toolItem.getName()).append(".select").append(index).toString(), "fps");
                    String label = display.formatText((new StringBuilder()).append(toolItem.getName()).append(".select").append(index).toString(), "display");
                    index++;
                    // fps must be an integer. fpsByName maps name to fps and labelByFps maps fps to display
                    // text; a duplicate fps keeps the last display text.
                    fpsByName.put(name, Integer.valueOf(fpsText));
                    labelByFps.put(Integer.valueOf(fpsText), label);
                    names.add(name);
                }
                // Names are reversed, so the menu lists the last entry first.
                Collections.reverse(names);
                if(fpsByName.isEmpty())
                {
                    Logger3.info((Object) "Not adding FpsSelect since there are no SizeSelect params set.");
                    return false;
                }
                // The label is the display text for the current fps, or null when no entry has
                // that fps.
                int currentFps = config.scaleForDisplay(10);
                toolItem.setText(new String[] {
                    (String)labelByFps.get(Integer.valueOf(currentFps))
                });
                toolItem.setAction(new FpsMenu(this, toolItem, names, fpsByName, toolItem, labelByFps));
            }
        } else
        if(s.equalsIgnoreCase("RestartButton") || s.equalsIgnoreCase("CancelButton"))
        {
            // RestartButton and CancelButton both fill cancelButton; with both present the later
            // one wins.
            cancelButton = toolItem;
            toolItem.setAction(new CancelHandler(this));
        } else
        if(s.equalsIgnoreCase("DoneButton"))
        {
            toolItem.setText(new String[0]);
            toolItem.setAction(new DoneButtonHandler(this));
        } else
        if(s.equalsIgnoreCase("MicVolume"))
        {
            toolItem.setAction(new MicVolumeButtonHandler(this, toolItem));
            // A "<name>.noaudio" item, when defined, is handed to NoMicPaintHandler with the
            // normal item.
            ToolItem noAudioItem = ToolItem.isDefined((new StringBuilder()).append(toolItem.getName()).append(".noaudio").toString(), display) ? new ToolItem((new StringBuilder()).append(toolItem.getName()).append(".noaudio").toString(), display) : null;
            if(noAudioItem != null)
            {
                toolItem.setDecorator(new NoMicPaintHandler(this, noAudioItem, toolItem));
            }
        } else
        if(s.equalsIgnoreCase("ScreenShot"))
        {
            toolItem.setAction(new ScreenCaptureHandler(this));
        } else
        if(s.equalsIgnoreCase("WebCamOnly"))
        {
            TiledBackground offBackground = display.getBackground((new StringBuilder()).append(toolItem.getName()).append(".off").toString());
            toolItem.setToggled(webCamOnly);
            toolItem.setDecorator(new ImagePaintHandler(this, offBackground));
            toolItem.setAction(new ControlActionHandler(this));
        } else
        if(s.equalsIgnoreCase("WebCamSelect"))
        {
            toolItem.setAction(new WebCamMenu(this, toolItem));
        } else
        if(s.equalsIgnoreCase("PlaceHolder"))
        {
            toolItem.setText(new String[0]);
        } else
        if(s.equalsIgnoreCase("Skip"))
        {
            // Skip entries are always dropped.
            return false;
        } else
        if(s.equalsIgnoreCase("ControlButton"))
        {
            String controlId = display.formatText(toolItem.getName(), "controlId");
            toolItem.setText(new String[0]);
            toolItem.setAction(new ControlButtonHandler(this, controlId));
        } else
        if(s.equalsIgnoreCase("ToggleAdvanced"))
        {
            toolItem.setText(new String[0]);
            toolItem.setToggled(advancedMode);
            toolItem.setAction(new ToggleAdvancedHandler(this));
        } else
        if(s.equalsIgnoreCase("ConfigButton"))
        {
            toolItem.setText(new String[0]);
            toolItem.setAction(new ConfigAction(this));
        } else
        if(s.equalsIgnoreCase("ToggleAnnotate"))
        {
            // Left out in webcam-only mode or when draw and zoom is disabled; toggled from
            // recorder.isPaused().
            if(webCamOnly || !AppSettings.isDrawAndZoomEnabled())
            {
                return false;
            }
            toolItem.setText(new String[0]);
            toolItem.setToggled(recorder.isPaused());
            toolItem.setAction(new ToggleAnnotateHandler(this));
        } else
        if(s.equalsIgnoreCase("FlagTime"))
        {
            toolItem.setText(new String[0]);
            toolItem.setAction(new FlagTimeHandler(this));
        } else
        if(s.equalsIgnoreCase("DragHandle"))
        {
            toolItem.setWidth(100);
        } else
        {
            // Any type not matched above ends here.
            throw new IllegalArgumentException((new StringBuilder()).append("Control type isn't recognized: ").append(s).toString());
        }
        return true;
    }

    protected void hideRecorder()
    {
        // The bar is rebuilt after hiding the recorder.
        recorder.hide();
        relayout();
    }

    protected void restoreControls()
    {
        // Reattaches seekListener as the recorder's time listener before showing the bar.
        recorder.setTimeListener(seekListener);
        draggableFrame.setVisible2(true);
    }

    /**
     * Plays the recording from the playhead.
     */
    protected void resumeControls()
    {
        seekTo(position, true, seekListener);
    }

    /**
     * Stops the playback; the playhead stays where it stopped.
     */
    protected void stopPlayback()
    {
        recorder.stop();
    }

    /**
     * After the recording was discarded: the recorder starts over at 0 and the bar is laid out
     * again.
     */
    public void resetRecorder()
    {
        recorder.reset();
        resetPosition();
        relayout();
    }

    protected void startCapture(ToolItem toolItem)
    {
        // startCapture records from the playhead, which may cut off what follows it; within 100 ms
        // of the end counts as the end, so duration 5000 and position 4950 become 5000 and no
        // prompt appears.
        if(position + 100L >= duration)
        {
            position = duration;
        }
        // "allowtruncate" (default true) on the item; when false the recording always continues
        // from the end.
        if(display.getBoolean(toolItem.getName(), "allowtruncate", Boolean.valueOf(true)))
        {
            // Asked only when the playhead is inside the recording and before maxTime.
            if(position != duration && position < maxTime)
            {
                String s = formatTime(position, true);
                String warning = display.getText((new StringBuilder()).append(toolItem.getName()).append(".warning.msg").toString(), new String[] {
                    s
                });
                String truncateText = display.getText((new StringBuilder()).append(toolItem.getName()).append(".warning.truncate").toString(), new String[] {
                    s
                });
                String continueText = display.getText((new StringBuilder()).append(toolItem.getName()).append(".warning.continue").toString(), new String[] {
                    s
                });
                boolean defaultContinue = display.getTextOr(toolItem.getName(), "warning.default", "continue").equals("continue");
                if(warning != null)
                {
                    // Option 0 truncates at the playhead and 1 continues from the end;
                    // "warning.default" picks the default, continue unless set otherwise.
                    // askChoice returns that default without a dialog when either option text is
                    // missing.
                    int choice = askChoice(warning, new String[] {
                        truncateText, continueText
                    }, defaultContinue == true ? 1 : 0);
                    if(choice != 0)
                    {
                        // -1 means the dialog was closed; capture is not started and nothing has
                        // changed yet.
                        if(choice == -1)
                        {
                            Logger3.info((Object) "They closed warning box so not starting capture.");
                            return;
                        }
                        Logger3.info((Object) "Not truncating after playback");
                        position = duration;
                    } else
                    {
                        Logger3.info((Object) (new StringBuilder()).append("Truncating to position: ").append(s).toString());
                    }
                } else
                {
                    // With no warning text the recording is cut at the playhead without asking.
                    Logger3.info((Object) (new StringBuilder()).append("Truncating to position: ").append(s).toString());
                }
            }
        } else
        {
            Logger3.info((Object) "Forcing no truncate since we're configured not to allow it.");
            position = duration;
        }
        Dimension dimension = webCamOnly ? pipSize : captureFrame.getCaptureRegion().getSize();
        // The native size is set on the first recording (duration 0) or when missing, then kept
        // for later takes.
        if(duration == 0L || webCamNativeSize == null)
        {
            webCamNativeSize = new Dimension(dimension);
            MouseInputTracker.setReferenceSize(webCamNativeSize);
        }
        // fullScreen when the capture size equals the screen bounds.
        boolean fullScreen = !webCamOnly && dimension.equals(getCaptureRect().getSize());
        // Level monitors stop before the lines are handed to the recorder.
        if(micMonitor != null)
        {
            micMonitor.stop();
            micMonitor = null;
        }
        if(internalAudioMonitor != null)
        {
            internalAudioMonitor.stop();
            internalAudioMonitor = null;
        }
        // The region is saved only for windowed screen capture.
        if(!webCamOnly && !fullScreen)
        {
            config.setRegion(captureFrame.getCaptureRegion());
        }
        // The value goes to the front of the recent list unless already there, and the list is cut
        // to 3: [30, 60, 10] with 45 becomes [45, 30, 60].
        if(config.getVolume() > 0)
        {
            int volume = config.getVolume();
            ArrayList recentVolumes = config.getRecentFiles();
            if(!recentVolumes.contains(Integer.valueOf(volume)))
            {
                recentVolumes.add(0, Integer.valueOf(volume));
                if(recentVolumes.size() > 3)
                {
                    recentVolumes = new ArrayList(recentVolumes.subList(0, 3));
                }
                config.setRecentFiles(recentVolumes);
            }
        }
        // A true "narration" text on the bar turns NativeAudioHelper off.
        boolean narration = display.getBoolean(controlName, "narration", Boolean.valueOf(false));
        NativeAudioHelper.setEnabled(!narration);
        // Internal audio gets its own startAudioCapture only when a mic line also exists or
        // narration is on; otherwise recorder.refreshLayout is called.
        if(internalAudioLine != null && (micLine != null || narration))
        {
            if(internalAudioSelect != null)
            {
                internalAudioSelect.onAudioFormat(internalAudioLine.getFormat());
            }
            recorder.startAudioCapture(internalAudioLine, new FormatSettingListener(this));
        } else
        {
            recorder.refreshLayout();
        }
        // The main record line is the mic; with no mic and no narration, internal audio takes its
        // place. So mic plus internal uses both paths, internal alone without narration goes
        // through startRecording, and internal alone with narration goes through startAudioCapture
        // with a null record line.
        TargetDataLine recordLine = micLine;
        if(recordLine == null && !narration)
        {
            recordLine = internalAudioLine;
        }
        controlOverlay.hide(true);
        recorder.startRecording(position, recordLine, new PlaybackEventBroadcaster(this), new AltFormatSettingListener(this), new ResizeForwarder(this));
        Frame frame = captureFrame.getFrame();
        // Old DeiconifyListeners are removed first, so one stays registered across repeated
        // starts.
        for(WindowStateListener stateListener : frame.getWindowStateListeners())
        {
            if(stateListener instanceof DeiconifyListener)
            {
                frame.removeWindowStateListener(stateListener);
            }
        }
        frame.addWindowStateListener(new DeiconifyListener(this));
    }

    protected void resumeRecorder()
    {
        // Re-enables the recorder, unpins the webcam window and shows it if hidden.
        recorder.setEnabled(true);
        if(webCamWindow != null)
        {
            webCamWindow.setPinned(false);
            if(!webCamWindow.isWindowVisible())
            {
                webCamWindow.setVisible2(true);
            }
        }
    }

    protected void stopRecording()
    {
        // Teardown order: close hooks and listeners first, then monitors, then webcam state is
        // saved while the window still exists (its position is read), then the webcam and the
        // audio lines are closed.
        closing = true;
        Runnable runnable;
        for(Iterator iterator = (new ArrayList(closeHooks)).iterator(); iterator.hasNext(); runnable.run()) {
            runnable = (Runnable)iterator.next();
        }
        display.removeListener(windowStateListener);
        AwtGlobalState.removeKeyListener(playbackKeyListener);
        if(micMonitor != null)
        {
            micMonitor.stop();
            micMonitor = null;
        }
        if(internalAudioMonitor != null)
        {
            internalAudioMonitor.stop();
            internalAudioMonitor = null;
        }
        if(isWebCamOpen())
        {
            // The saved mode and name (via setLastFolder) are what the constructor's
            // openLastWebCam restores; the position is saved only for screen-plus-webcam.
            config.setLastWebCamState(isWebCamOnly() ? ConfigService.LastWebCamState.WebCamOnly : ConfigService.LastWebCamState.WebCamPlusScreen);
            config.setLastFolder(getWebCamName());
            if(!isWebCamOnly() && getWebCamWindow() != null)
            {
                config.setLocation(getWebCamWindow().getDisplayPosition());
            }
        } else
        {
            config.setLastWebCamState(ConfigService.LastWebCamState.Off);
        }
        if(webCamWindow != null)
        {
            Native.stopWebCamListener();
            webCamWindow.setVisible2(false);
            webCamWindow.close();
            webCamWindow = null;
        }
        recorder.validate();
        Logger3.info((Object) "Checking if target line should be closed.");
        if(micLine != null)
        {
            // The mic line goes back through the line manager that opened it; the internal line is
            // closed directly.
            lineProvider.closeLine(micLine);
            micLine = null;
        }
        if(internalAudioLine != null)
        {
            internalAudioLine.close();
            internalAudioLine = null;
        }
        if(frameWindow != null && frameWindow != parentFrame)
        {
            frameWindow.dispose();
        }
    }

    protected void renderControls()
    {
        // Does nothing before the bar window exists. Otherwise the background fills the bar,
        // itemService places the items, and each item paints in a copy of the graphics translated
        // to its bounds, so it draws in its own coordinates.
        if(draggableFrame == null)
        {
            return;
        }
        BufferedImage frameImage = new BufferedImage(draggableFrame.getWidth2(), draggableFrame.getHeight2(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)frameImage.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        currentBackground.paint(g2, 0, 0, draggableFrame.getWidth2(), draggableFrame.getHeight2());
        itemService.relayoutItems2();
        for(Iterator iterator = itemService.getItems().iterator(); iterator.hasNext();)
        {
            ToolItem toolItem = (ToolItem)iterator.next();
            Rectangle rectangle = toolItem.getBounds4();
            Graphics2D itemGraphics = (Graphics2D)g2.create();
            itemGraphics.translate(rectangle.x, rectangle.y);
            toolItem.paint(itemGraphics);
            itemGraphics.dispose();
        }

        g2.dispose();
        renderedImage = frameImage;
    }

    /** The max time text while no limit has been chosen: the "maxtime.value" "unset" text, else the default limit. */
    protected String getMaxTimeUnset()
    {
        return display.getValueOr("maxtime.value", "unset", formatMaxTime());
    }

    protected String formatMaxTime()
    {
        // maxTime in seconds, cut to config.getVolume() minutes when that is set and smaller:
        // 3,600,000 ms is 3600 s, and a value of 45 gives 2700 s, "00:45:00".
        int i = (int)maxTime / 1000;
        int j = config.getVolume();
        if(j > 0 && j < i / 60)
        {
            i = j * 60;
        }
        return formatDuration(i);
    }

    protected String formatMinutes(int i)
    {
        return formatDuration(i * 60);
    }

    protected String formatDuration(int i)
    {
        // Seconds as zero-padded hours, minutes and seconds: 3725 gives "01:02:05".
        int j = i / 60 / 60;
        int k = i / 60 % 60;
        int l = i % 60;
        return String.format("%02d:%02d:%02d", new Object[] {
            Integer.valueOf(j), Integer.valueOf(k), Integer.valueOf(l)
        });
    }

    String formatPosition(long l, boolean withHundredths)
    {
        // Hundredths always format the time; otherwise positionText, when set, is returned first.
        if(withHundredths)
        {
            return formatTime(l, true);
        }
        if(positionText != null)
        {
            return positionText;
        } else
        {
            return formatTime(l, false);
        }
    }

    String formatTime(long l, boolean withHundredths)
    {
        // Milliseconds as m:ss, switching to h:mm:ss above 60 minutes, with optional hundredths:
        // 75,250 gives "1:15" or "1:15.25", and 3,725,430 gives "1:02:05" or "1:02:05.43". The
        // test is k > 60, so 60 whole minutes still print as "60:ss".
        int totalSeconds = (int)l / 1000;
        int j = totalSeconds % 60;
        int k = totalSeconds / 60;
        int hundredths = (int)(l % 1000L) / 10;
        if(k > 60)
        {
            int hours = k / 60;
            int minutes = k % 60;
            if(!withHundredths)
            {
                Object args[] = new Object[3];
                args[0] = Integer.valueOf(hours);
                args[1] = Integer.valueOf(minutes);
                args[2] = Integer.valueOf(j);
                return String.format("%d:%02d:%02d", args);
            }
            Object args[] = new Object[4];
            args[0] = Integer.valueOf(hours);
            args[1] = Integer.valueOf(minutes);
            args[2] = Integer.valueOf(j);
            args[3] = Integer.valueOf(hundredths);
            return String.format("%d:%02d:%02d.%02d", args);
        }
        if(!withHundredths)
        {
            Object args[] = new Object[2];
            args[0] = Integer.valueOf(k);
            args[1] = Integer.valueOf(j);
            return String.format("%d:%02d", args);
        } else
        {
            Object args[] = new Object[3];
            args[0] = Integer.valueOf(k);
            args[1] = Integer.valueOf(j);
            args[2] = Integer.valueOf(hundredths);
            return String.format("%d:%02d.%02d", args);
        }
    }

    String formatCurrentTime(long l, ToolItem toolItem)
    {
        // 0x36ee80 is 3,600,000 ms; above it the item's "format.withhours" pattern is used, else
        // "format", with "%d:%02d" as fallback.
        String s = l > 0x36ee80L ? "format.withhours" : "format";
        return formatWithPattern(l, display.getTextOr((new StringBuilder()).append(toolItem.getName()).append(".current").toString(), s, "%d:%02d"));
    }

    String formatTotalTime(long l, ToolItem toolItem)
    {
        String s = l > 0x36ee80L ? "format.withhours" : "format";
        return formatWithPattern(l, display.getTextOr((new StringBuilder()).append(toolItem.getName()).append(".total").toString(), s, "%d:%02d"));
    }

    private String formatWithPattern(long l, String s)
    {
        // The pattern gets hours, minutes, seconds and tenths from 60 minutes up, else minutes,
        // seconds and tenths; String.format ignores unused arguments, so "%d:%02d" drops the
        // tenths. 83,450 ms gives 1, 23, 4.
        int i = (int)l / 1000;
        int j = i % 60;
        int k = i / 60;
        int tenths = (int)(l % 1000L) / 100;
        if(k >= 60)
        {
            int hours = k / 60;
            int minutes = k % 60;
            Object args[] = new Object[4];
            args[0] = Integer.valueOf(hours);
            args[1] = Integer.valueOf(minutes);
            args[2] = Integer.valueOf(j);
            args[3] = Integer.valueOf(tenths);
            return String.format(s, args);
        }
        Object args[] = new Object[3];
        args[0] = Integer.valueOf(k);
        args[1] = Integer.valueOf(j);
        args[2] = Integer.valueOf(tenths);
        return String.format(s, args);
    }

    protected void centerControls()
    {
        placeControls(false);
    }

    protected void placeControls(boolean animate)
    {
        Rectangle rectangle = getCaptureRect();
        Point point = computeControlPoint(rectangle);
        // A null point leaves the bar where it is.
        if(point == null)
        {
            return;
        }
        if(animate)
        {
            animateTo(point);
        } else
        {
            draggableFrame.setLocation3(point);
        }
    }

    protected Point computeControlPoint(Rectangle rectangle)
    {
        Rectangle anchor = captureFrame.getCaptureBounds(false);
        int i = captureFrame.getBorderWidth();
        // In webcam-only mode with a window open the bar anchors to the webcam window with no
        // border.
        if(webCamOnly && webCamWindow != null)
        {
            anchor = new Rectangle(webCamWindow.getLocation3(), webCamWindow.getSize2());
            i = 0;
        }
        return computeAnchoredPoint(rectangle, anchor, i);
    }

    protected Point computeAnchoredPoint(Rectangle screenRect, Rectangle frameRect, int i)
    {
        // Returns null when the bar is already at the computed place. When the screen rect equals
        // the anchor, the result is the bottom-left point, or null in webcam-only mode.
        Point point = frameRect.getLocation();
        Dimension dimension = frameRect.getSize();
        boolean capturing = display.getState() == ScreencastFrameDisplay.State.capture;
        if(screenRect.equals(frameRect))
        {
            return webCamOnly ? null : getBottomLeftPoint();
        }
        Rectangle visibleBounds;
        if(clampToDisplay)
        {
            Rectangle screenBounds = getScreenBounds(true);
            screenRect = screenRect.intersection(screenBounds);
            frameRect = frameRect.intersection(screenBounds);
        }
        // Below the frame by default; inside it when there is no room outside, or above it otherwise.
        Point barLocation = new Point(point.x - i, point.y + dimension.height + i + margin);
        TiledBackground newBackground = normalBackground;
        placedAbove = false;
        // Outside capture, if the frame leaves less vertical room than the bar's height, the bar
        // sits inside the frame's bottom-left corner, 15 px in past the border.
        if(!capturing && screenRect.height - frameRect.height < draggableFrame.getHeight2())
        {
            barLocation = new Point(point.x + i + 15, (point.y + frameRect.height) - draggableFrame.getHeight2() - i - 15);
        } else
        if(barLocation.y + draggableFrame.getHeight2() <= screenRect.y + screenRect.height && (barLocation.y + draggableFrame.getHeight2() > screenRect.y + screenRect.height || !config.isPreviewEnabled()))
        {
            if(alignment.equalsIgnoreCase("center"))
            {
                barLocation.setLocation(barLocation.x + frameRect.width / 2 + i - draggableFrame.getWidth2() / 2, barLocation.y);
            }
        } else
        if(point.y - draggableFrame.getHeight2() - margin > screenRect.y || barLocation.y - margin >= screenRect.y + screenRect.height)
        {
            barLocation = new Point(point.x - i, point.y - draggableFrame.getHeight2() - i - margin);
            if(onTopBackground != null)
            {
                newBackground = onTopBackground;
            }
            placedAbove = true;
        }
        // Shifts the bar back onto the screen: x -20 with the screen at 0 moves by +20; a 300 px
        // bar at x 1300 on a 1440 px screen keeps 140 px visible and moves left by 160 to 1140.
        if(clampToDisplay)
        {
            Rectangle screenBounds = getScreenBounds(true);
            Rectangle barBounds = new Rectangle(barLocation, draggableFrame.getSize2());
            visibleBounds = barBounds.intersection(screenBounds);
            barLocation.x += visibleBounds.x - barBounds.x;
            barLocation.y += visibleBounds.y - barBounds.y;
            if(visibleBounds.x == barBounds.x)
            {
                barLocation.x += visibleBounds.width - barBounds.width;
            }
            if(visibleBounds.y == barBounds.y)
            {
                barLocation.y += visibleBounds.height - barBounds.height;
            }
        }
        if(barLocation.equals(draggableFrame.getLocation3()))
        {
            return null;
        }
        // A background change re-renders the bar image before the new point is returned.
        if(newBackground != currentBackground)
        {
            currentBackground = newBackground;
            renderControls();
        }
        return barLocation;
    }

    public int askChoice(String s, String options[], int i)
    {
        return askChoiceWithFrame(s, options, i, false);
    }

    public int askChoiceWithFrame(String message, String options[], int i, boolean centerOnCapture)
    {
        // Returns the default index i without asking when the message is null, fewer than two
        // options are given, or either of the first two is null. Otherwise a dialog parented to a
        // small always-on-top undecorated frame at the bar's center, or the capture region's
        // center, returns the chosen index or -1 when closed.
        if(message == null || options.length <= 1 || options[0] == null || options[1] == null)
        {
            return i;
        }
        Point point = draggableFrame.getLocation3();
        if(!centerOnCapture)
        {
            point.translate(draggableFrame.getSize2().width / 2, draggableFrame.getSize2().height / 2);
        } else
        {
            Rectangle rectangle = captureFrame.getCaptureRegion();
            point = new Point(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
        }
        Frame frame = new Frame();
        frame.setAlwaysOnTop(true);
        frame.setResizable(false);
        frame.setUndecorated(true);
        frame.setLocation(point);
        frame.setVisible(true);
        try
        {
            return JOptionPane.showOptionDialog(frame, message, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[i]);
        }
        finally
        {
            // The helper frame is hidden and disposed even if the dialog throws.
            frame.setVisible(false);
            frame.dispose();
        }
    }

    public void showInfoMessage(String s)
    {
        // Same placement as askChoiceWithFrame: a blocking message parented to an always-on-top
        // frame at the bar's center.
        Point point = draggableFrame.getLocation3();
        point.translate(draggableFrame.getSize2().width / 2, draggableFrame.getSize2().height / 2);
        Frame frame = new Frame();
        frame.setAlwaysOnTop(true);
        frame.setResizable(false);
        frame.setUndecorated(true);
        frame.setLocation(point);
        frame.setVisible(true);
        JOptionPane.showMessageDialog(frame, s, "", JOptionPane.INFORMATION_MESSAGE);
        frame.setVisible(false);
        frame.dispose();
    }

    public void showErrorMessage(String s)
    {
        Point point = draggableFrame.getLocation3();
        point.translate(draggableFrame.getSize2().width / 2, draggableFrame.getSize2().height / 2);
        Frame frame = new Frame();
        frame.setAlwaysOnTop(true);
        frame.setResizable(false);
        frame.setUndecorated(true);
        frame.setLocation(point);
        frame.setVisible(true);
        JOptionPane.showMessageDialog(frame, s, "Error", JOptionPane.ERROR_MESSAGE);
        frame.setVisible(false);
        frame.dispose();
    }

    public void showPanel(JPanel panel)
    {
        // Builds a 500x500 webcam window at the origin holding the panel inside a border panel,
        // suspended; PreviewPanelPlacer places it later on the event queue.
        Point point = new Point();
        JPanel wrapper = FormUtils.createBorderPanel();
        wrapper.add(panel, "Center");
        webCamWindow = new PreviewWindow(parentFrame, display, captureFrame, webCamOnly, new Dimension(500, 500), point, wrapper);
        webCamWindow.setSuspended(true);
        EventQueue.invokeLater(new PreviewPanelPlacer(this));
    }

    protected JPanel createPanel()
    {
        // Null here; switchWebCam passes the result to every new PreviewWindow.
        return null;
    }

    protected void openWebCam(int i)
    {
        switchWebCam(i, null);
    }

    protected void switchWebCam(int i, Runnable runnable)
    {
        // Any open webcam window and its native listener are closed first. -1 only closes, and in
        // webcam-only mode also leaves that mode and restores pipSize to the default; runnable
        // goes on to the WebCamFrameHandler.
        if(webCamWindow != null)
        {
            if(captureFrame != null)
            {
                captureFrame.removeAttachedFrame(webCamWindow);
            }
            Native.stopWebCamListener();
            recorder.showMessage(webCamName, (FrameConsumer) null);
            webCamWindow.setVisible2(false);
            webCamWindow.close();
            webCamWindow = null;
        }
        if(i == -1 && webCamOnly)
        {
            webCamOnly = false;
            updateWebCamVisibility();
            pipSize = defaultSize;
        }
        webCamIndex = i;
        if(webCamIndex != -1)
        {
            // Screen-plus-webcam previews use the small size; webcam-only uses pipSize, with
            // fullHdSize shown as hdSize.
            Dimension dimension = smallPipSize;
            Rectangle rectangle = getCaptureRect();
            if(webCamOnly)
            {
                dimension = pipSize;
                if(dimension.equals(AppConstants.fullHdSize))
                {
                    dimension = AppConstants.hdSize;
                } else
                if(dimension.equals(AppConstants.hdSize))
                {
                    dimension = AppConstants.hdSize;
                }
                // A preview at 90% or more of the screen in either direction falls back to
                // quarterHdSize: on 1366x768 a 1280 px wide preview passes 1229.4 and drops.
                if((float)dimension.width >= (float)rectangle.width * 0.9F || (float)dimension.height >= (float)rectangle.height * 0.9F)
                {
                    dimension = AppConstants.quarterHdSize;
                }
                Logger3.info((Object) (new StringBuilder()).append("Using preview size for webcam only capture: ").append(dimension).toString());
            }
            Point point = webCamOnly ? centerInRect(rectangle, dimension) : config.getLocation();
            if(!webCamOnly)
            {
                // A saved location is discarded when it does not fit a screen (on Mac, the bar's
                // screen); with profile 0 it must also lie inside the capture region. Otherwise
                // the preview goes 10 px in from the region's bottom-right: a 1920x1080 region at
                // 0,0 with 320x240 gives (1590, 830).
                if(point != null && !isPointValid(point, dimension))
                {
                    point = null;
                }
                if(point == null || display.getProfile() == 0 && !captureFrame.getCaptureRegion().contains(point.x, point.y, dimension.width, dimension.height))
                {
                    Rectangle region = captureFrame.getCaptureRegion();
                    point = new Point(region.getLocation());
                    point.x += (region.width - dimension.width) - 10;
                    point.y += (region.height - dimension.height) - 10;
                }
            }
            webCamPending = false;
            webCamWindow = new PreviewWindow(parentFrame, display, captureFrame, webCamOnly, dimension, point, createPanel());
            // The screen-plus-webcam preview follows the frame unless editing is enabled.
            webCamWindow.setFollowFrame(!webCamOnly && !AppSettings.isEditingEnabled());
            // The chroma key filter is looked up per webcam name.
            setChromaKeyFilter(config.getChromaKeyFilter(webCamName));
            if(webCamOnly)
            {
                EventQueue.invokeLater(new LayoutApplier(this));
            }
            // On Mac, screen-plus-webcam previews are shown after 200 ms; index -5000 and
            // webcam-only show at once.
            if(PlatformUtils.isMac() && !webCamOnly && i != -5000)
            {
                DelayedRunner.runAfterDelay(200, new PanelShower(this));
            } else
            {
                webCamWindow.setVisible2(true);
            }
            recorder.showMessage(webCamName, new WebCamPreviewConsumer(this));
            // Index -5000 gets no native listener. The handler gets locals taken now (the window
            // reference, mode, index and a copy of pipSize), so later field changes do not reach
            // it; the rate is defaultFps in webcam-only, AppConstants.shortWaitSeconds otherwise.
            if(i != -5000)
            {
                PreviewWindow previewWindow = webCamWindow;
                boolean webCamOnlyMode = webCamOnly;
                int j = webCamIndex;
                Dimension expectedWebCamSize = new Dimension(pipSize);
                boolean useDefaultFps;
                int k;
                if(webCamOnly)
                {
                    useDefaultFps = true;
                } else
                {
                    useDefaultFps = false;
                }
                if(useDefaultFps)
                {
                    k = defaultFps;
                } else
                {
                    k = AppConstants.shortWaitSeconds;
                }
                Native.startWebCamListener(new WebCamFrameHandler(this, previewWindow, webCamOnlyMode, j, expectedWebCamSize, runnable), webCamIndex, k, pipSize.width, pipSize.height);
            }
        }
    }

    protected void setChromaKeyFilter(ChromaKeyImageFilter filter)
    {
        // Needs webCamWindow to exist; pixel copying is on only when the filter flips
        // horizontally.
        chromaKeyFilter = filter;
        webCamWindow.setCopyPixels(chromaKeyFilter != null && chromaKeyFilter.getFlipHorizontal());
    }

    public ChromaKeyImageFilter getChromaKeyFilter()
    {
        return chromaKeyFilter;
    }

    public boolean isChromaKeyActive()
    {
        return chromaKeyFilter != null && chromaKeyFilter.getChromaKeyActive();
    }

    protected void updateWebCamVisibility()
    {
        // Entering webcam-only hides a visible capture frame and marks sizeDirty, or, if it was
        // already hidden, clears sizeDirty and unmutes the recorder; the frame is then disabled.
        // Leaving shows the frame again when sizeDirty, else mutes, and re-places the bar either
        // way.
        if(webCamOnly)
        {
            if(captureFrame.isFrameVisible())
            {
                sizeDirty = true;
                captureFrame.setFrameVisible(false);
            } else
            {
                sizeDirty = false;
                recorder.setMuted(false);
            }
            captureFrame.setFrameEnabled(false);
        } else
        if(sizeDirty)
        {
            captureFrame.setFrameVisible(true);
            centerControls();
        } else
        {
            recorder.setMuted(true);
            centerControls();
        }
    }

    protected void positionControlsBelowWebCam()
    {
        // Needs webCamWindow. The webcam is centered on the screen bounds and the bar goes 10 px
        // below it, centered across the screen, or 50 px above the bottom if it would run off: on
        // 1366x768 a 640x480 webcam lands at y 144 and the bar at y 634.
        Rectangle rectangle = getCaptureRect();
        Point point = computeWebCamPoint(rectangle);
        webCamWindow.setLocation3(point);
        point.y += webCamWindow.getHeight2() + 10;
        point.x = rectangle.x + rectangle.width / 2 - draggableFrame.getSize2().width / 2;
        if(point.y + draggableFrame.getSize2().height > rectangle.y + rectangle.height)
        {
            point.y = (rectangle.y + rectangle.height) - 50 - draggableFrame.getSize2().height;
        }
        draggableFrame.setLocation3(point);
        draggableFrame.setVisible2(true);
    }

    protected Point computeWebCamPoint(Rectangle rectangle)
    {
        return centerInRect(rectangle, webCamWindow.getSize2());
    }

    protected Point centerInRect(Rectangle rectangle, Dimension dimension)
    {
        // The top is kept at least at y 20 in absolute coordinates: a 400 px high size in a 300 px
        // high rect at y 0 would give -50 and becomes 20.
        Point point = new Point((rectangle.x + rectangle.width / 2) - dimension.width / 2, (rectangle.y + rectangle.height / 2) - dimension.height / 2);
        if(point.y < 20)
        {
            point.y = 20;
        }
        return point;
    }

    protected void loadWebCamSizes(int i)
    {
        // Index -5000 gets the single size 854x480 and keeps the current pip pair. Otherwise
        // Native.findWebCamSizes fills webCamSizes through the collector, and the list as it
        // stands after the call picks the pip pair and is sorted.
        Logger3.info((Object) (new StringBuilder()).append("Loading webcam sizes for index: ").append(i).toString());
        webCamSizes.clear();
        if(i == -5000)
        {
            webCamSizes.add(new Dimension(854, 480));
            return;
        }
        Native.findWebCamSizes(new WebCamFormatCollector(this), i);
        if(webCamSizes.contains(AppConstants.defaultHdSize))
        {
            bigPipSize = AppConstants.defaultHdSize;
            smallPipSize = AppConstants.smallSize;
        } else
        {
            bigPipSize = AppConstants.vgaSize;
            smallPipSize = AppConstants.qvgaSize;
        }
        Logger3.info((Object) (new StringBuilder()).append("Setting PIP sizes: big=").append(bigPipSize).append(" small=").append(smallPipSize).toString());
        Collections.sort(webCamSizes, new DimensionComparator(this));
    }

    protected void selectWebCam(int i, String s, boolean userInitiated)
    {
        // -1 closes the webcam and clears its name. Every call resets pipSize to the big size, or
        // in webcam-only to the fitted default when the camera lists it; closing a
        // screen-plus-webcam preview saves its position first.
        if(i != -1)
        {
            loadWebCamSizes(i);
        }
        pipSize = bigPipSize;
        webCamName = i == -1 ? null : s;
        if(i != -1 && webCamOnly)
        {
            pipSize = config.fitDimension(defaultSize);
            if(!webCamSizes.contains(pipSize))
            {
                pipSize = defaultSize;
            }
        }
        if(webCamWindow != null && !webCamOnly && i == -1)
        {
            config.setLocation(webCamWindow.getDisplayPosition());
        }
        openWebCam(i);
        if(webCamOnly)
        {
            positionControlsBelowWebCam();
        }
        relayout();
    }

    protected void toggleWebCamOnly()
    {
        // Does nothing with no webcam open. Entering webcam-only hides the frame, picks the size,
        // remembers the preview spot and reopens the camera at that size; leaving reopens only
        // when the size must change back, restores the frame and snaps the preview to the
        // remembered spot.
        if(webCamIndex == -1)
        {
            return;
        }
        // The screen-plus-webcam position is saved before leaving that mode.
        if(webCamWindow != null && !webCamOnly)
        {
            config.setLocation(webCamWindow.getDisplayPosition());
        }
        webCamOnly = !webCamOnly;
        if(webCamOnly)
        {
            updateWebCamVisibility();
            pipSize = config.fitDimension(defaultSize);
            if(!webCamSizes.contains(pipSize))
            {
                pipSize = defaultSize;
            }
            if(webCamWindow != null)
            {
                savedLocation = webCamWindow.getLocation3();
            }
            openWebCam(webCamIndex);
            positionControlsBelowWebCam();
        } else
        {
            if(!pipSize.equals(bigPipSize))
            {
                pipSize = bigPipSize;
                openWebCam(webCamIndex);
            }
            updateWebCamVisibility();
            if(webCamWindow != null)
            {
                webCamWindow.snapToScreen(savedLocation);
            }
        }
        relayout();
    }

    public ToolTipService getControlOverlay()
    {
        return controlOverlay;
    }

    public void onWindowStateChanged(boolean minimized)
    {
    }

    public int getNoWebCamIndex()
    {
        // The same value webCamIndex holds when no webcam is open.
        return -1;
    }

    public void refreshOverlay()
    {
        controlOverlay.hideCurrent();
    }

    public Rectangle getCaptureRect()
    {
        // Taken from the screen the bar stands on (not the work area), not from the capture frame.
        return getScreenBounds(false);
    }

    /**
     * The bar rect is shrunk 5 px per side, then resolved to the work area (useWorkArea true) or the
     * fitted screen. Width and height are rounded down to even: 1367 becomes 1366.
     */
    public Rectangle getScreenBounds(boolean useWorkArea)
    {
        Rectangle rectangle;
        if(draggableFrame == null)
        {
            rectangle = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        } else
        {
            rectangle = new Rectangle(draggableFrame.getLocation3(), draggableFrame.getSize2());
            rectangle.grow(-5, -5);
            rectangle = useWorkArea ? ScreenUtils.getWorkAreaFor(rectangle) : ScreenUtils.fitToScreen(rectangle);
            // When neither lookup finds a screen, the bar window's graphics configuration bounds
            // are used; before the bar exists, the default screen size at the origin.
            if(rectangle == null)
            {
                rectangle = draggableFrame.getWindow().getGraphicsConfiguration().getBounds();
            }
        }
        if(rectangle.width % 2 != 0)
        {
            rectangle.width--;
        }
        if(rectangle.height % 2 != 0)
        {
            rectangle.height--;
        }
        return rectangle;
    }

    protected Point getBottomLeftPoint()
    {
        return getOptionPoint(ConfigService.FullscreenControlBarOption.bottom_left);
    }

    protected Point getBottomLeftPointIn(Rectangle rectangle)
    {
        return getOptionPointIn(ConfigService.FullscreenControlBarOption.bottom_left, rectangle);
    }

    protected Point getOptionPoint(ConfigService.FullscreenControlBarOption controlBarOption)
    {
        return getOptionPointIn(controlBarOption, getScreenBounds(true));
    }

    protected Point getOptionPointIn(ConfigService.FullscreenControlBarOption controlBarOption, Rectangle rectangle)
    {
        return computeOptionPoint(draggableFrame.getSize2(), controlBarOption, rectangle);
    }

    protected Point computeOptionPoint(Dimension dimension, ConfigService.FullscreenControlBarOption controlBarOption, Rectangle rectangle)
    {
        // Without a margin config the point is centered across and 80 px below the middle:
        // 1440x900 at 0,0 with a 400x50 bar gives (520, 530). With
        // "<controlName>.withframe.position" or ".fullscreen.position" (by frame visibility) the
        // four corner options use the margins, e.g. bottom_left with left 20 and bottom 30 gives
        // (20, 820); other options keep the centered point.
        Point point = new Point((rectangle.x + rectangle.width / 2) - dimension.width / 2, rectangle.y + rectangle.height / 2 + 80);
        String s = captureFrame.isFrameVisible() ? "withframe" : "fullscreen";
        DisplayProperties.Margin margin = display.getMargin((new StringBuilder()).append(controlName).append(".").append(s).append(".position").toString());
        if(margin != null)
        {
            if(controlBarOption == ConfigService.FullscreenControlBarOption.bottom_left)
            {
                point = new Point(rectangle.x + margin.getLeft(), (rectangle.y + rectangle.height) - dimension.height - margin.getBottom());
            } else
            if(controlBarOption == ConfigService.FullscreenControlBarOption.top_left)
            {
                point = new Point(rectangle.x + margin.getLeft(), rectangle.y + margin.getTop());
            } else
            if(controlBarOption == ConfigService.FullscreenControlBarOption.top_right)
            {
                point = new Point((rectangle.x + rectangle.width) - dimension.width - margin.getRight(), rectangle.y + margin.getTop());
            } else
            if(controlBarOption == ConfigService.FullscreenControlBarOption.bottom_right)
            {
                point = new Point((rectangle.x + rectangle.width) - dimension.width - margin.getRight(), (rectangle.y + rectangle.height) - dimension.height - margin.getBottom());
            }
        }
        return point;
    }

    protected void animateTo(Point point)
    {
        getCaptureRect();
        // Moves the bar in 10 steps of 50 ms on the calling thread, so the caller blocks about 500
        // ms; each step is a tenth of the distance in integer math, so dx 200 and dy -100 move 20
        // and -10 per step. An interrupt is logged and the steps go on.
        Point current = draggableFrame.getLocation3();
        int i = point.x - current.x;
        int j = point.y - current.y;
        int k = 500;
        int l = 50;
        int steps = k / l;
        int stepX = i / steps;
        int stepY = j / steps;
        for(int l1 = 0; l1 < steps; l1++)
        {
            try
            {
                Thread.sleep(l);
            }
            catch(InterruptedException interruptedException)
            {
                Logger3.error(interruptedException);
            }
            current.translate(stepX, stepY);
            draggableFrame.setLocation3(current);
        }

    }

    private boolean isPointValid(Point point, Dimension dimension)
    {
        // A spot is valid when its rectangle fits some screen; on Mac it must be the same screen
        // as the bar.
        Rectangle rectangle = ScreenUtils.fitToScreen(new Rectangle(point, dimension));
        Rectangle barScreen = ScreenUtils.fitToScreen(new Rectangle(getControlLocation(), getControlSize()));
        if(rectangle != null && barScreen != null && PlatformUtils.isMac())
        {
            return barScreen.equals(rectangle);
        } else
        {
            return rectangle != null;
        }
    }

    protected boolean checkRecordPermission(ToolItem toolItem)
    {
        // Returns true when recording is not allowed: BooleanProvider.isEnabled() is false, an
        // event is tracked and the item's action becomes a CleanupPromptAction.
        boolean flag = BooleanProvider.isEnabled();
        if(!flag)
        {
            Analytics.track("AppRecordingFailedAsInvalid", new Object[0]);
            toolItem.setAction(new CleanupPromptAction(this));
        }
        return !flag;
    }

    private void resetPosition()
    {
        // Playhead to 0, duration to the stored endPosition, audio indicator references dropped,
        // and every listener told the new position.
        position = 0L;
        duration = endPosition;
        internalAudioSelect = null;
        micSelect = null;
        ValueSink sink;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); sink.onLongValue(position))
        {
            sink = (ValueSink)iterator.next();
        }

    }

    static 
    {
        defaultSize = new Dimension(640, 480);
        defaultFps = AppConstants.warnSeconds;
        clampToDisplay = PlatformUtils.isMac();
        // The name keys are class names plus a suffix, which sets them apart from ordinary
        // component names.
        frameNameKey = (new StringBuilder()).append(ControlFrame.class.getName()).append("#name").toString();
        dragHandleNameKey = (new StringBuilder()).append(ControlFrame.DragHandle.class.getName()).append("#dragHandleName").toString();
    }

	/**
	 * A focusable move-cursor component that holds the frame to drag and names itself with
	 * dragHandleNameKey, so isPreviewMoveAllowed can tell when it has focus.
	 */
	public static class DragHandle extends JComponent
	{
	    protected final DraggableFrame m_draggableFrame;

	    public DragHandle(DraggableFrame frameToDrag)
	    {
	        m_draggableFrame = frameToDrag;
	        setName(ControlFrame.dragHandleNameKey);
	        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	        setFocusable(true);
	        addFocusListener(new DragHandleFocusListener(this));
	        addKeyListener(new DragHandleKeyListener(this));
	    }

	    @Override
	    public void paint(Graphics g)
	    {
	        // Paints only a focus ring, 1 px inside its bounds with 8 px corners, when it owns
	        // focus and a focus event was recent; otherwise nothing.
	        if(isFocusOwner() && SOMKeyboardFocusManager.isRecentFocusEvent())
	        {
	            Graphics2D g2d = (Graphics2D)g.create();
	            g2d.setColor(HtmlPaneButtons.focusColor);
	            g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
	            g2d.dispose();
	        }
	    }
	}
}
