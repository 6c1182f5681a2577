/*
 * Drives the recorder's control bar and the webcam window's overlay for three capture choices:
 * screen only, webcam only, or screen with webcam. configureItem binds each named toolbar item to
 * an action, an audio level overlay or a menu. rebuildControls recreates the webcam overlay
 * whenever the display state or the hidden flag changes. switchSelectOption is the central path:
 * it detaches the webcam window, saves or restores locations and regions through config, toggles
 * webCamOnly and refreshes the size label and the webcam visibility. Mic and computer audio each
 * run a chain of line, MicMonitor and AudioLevelOverlay; the stop methods take that chain down
 * from the monitor first. Size presets read from display texts feed resizeRecorder, which resizes
 * the capture frame and animates the control bar and the size window together.
 */
package com.lorromex.display;

import com.lorromex.CaptureSession;
import com.lorromex.ClickRegionFilter;
import com.lorromex.MouseInputTracker;
import com.lorromex.Native;
import com.lorromex.NativeAudioHelper;
import com.lorromex.capture.MicLineManager;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.MicMonitor;
import com.lorromex.capture.MicSetup;
import com.lorromex.capture.ReservedMarker;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.CaptureState;
import com.lorromex.common.CaptureState.CaptureWebcamWithScreenType;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ScreenUtils;
import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * Extends ControlFrame. Most state read here (webCamOnly, webCamIndex, pipSize, captureType,
 * micLine, internalAudioLine, recordButton and the windows) is inherited. This subclass adds the
 * menus, the size presets, the restart window and the webcam overlay controls.
 */
public class ControlFrameV2 extends ControlFrame {
    
    /**
     * The constant names double as the saved setting: loadSelectOption passes
     * AppSettings.getRecordType() to valueOf, so renaming a constant breaks settings that were
     * already saved.
     */
    enum SelectOptionType {
        screen, webcam, both;
    }
    
    /**
     * Keys of recordOptionButtons. isRecordOptionEnabled and createRecordOption both switch over
     * exactly these three values and throw a RuntimeException for anything else.
     */
    static enum RecordOptionType {
        voice, computeraudio, webcam;
    }
    
    private final int defaultWidth = 200;
    private final int defaultHeight = 340;
    
    /**
     * The StartInDraw item, set only when draw and zoom is enabled. isRecordButton counts it as a
     * record button, updateWebcamVisibility disables it, and resizeControlBar presses it
     * programmatically.
     */
    protected ToolItem webcamToggle;
    /**
     * Built only by createDelayWarning, which runs in webcam-only mode with a webcam index other
     * than -5000. It starts disabled, and a WebcamDelayCheckTask is scheduled 3000 ms after it is
     * created.
     */
    EditButton delayWarningButton;
    /** Set when computer audio failed to start; the next computer audio tooltip tells so and clears it. */
    boolean delayWarningShown;
    /** The settings menu's "show settings" button. */
    EditButton pauseButton;
    /** Set while the mic menu searches for mics. */
    boolean micDetecting;
    
    /**
     * Marker instance, not a real size. Preset maps hold this exact object, and matchesSize,
     * currentSizeLabel and resizeRecorder detect it with ==, so its width and height are never the
     * size that gets used.
     */
    Dimension activeWindowSize = new Dimension();
    /**
     * Marker instance for the full screen preset, compared by identity in the same way as
     * activeWindowSize. resizeRecorder swaps it for the actual screen dimensions.
     */
    Dimension fullScreenSize = new Dimension();
    
    /**
     * Keyed by RecordOptionType. updateWebcamVisibility casts the voice entry to EditButton and
     * calls isEnabled on it without a null check, so the voice entry has to be present before that
     * method runs, unless the mic is skipped.
     */
    Map recordOptionButtons = new HashMap();
    
    /**
     * Owner frame for the webcam menu and the chroma key dialog. refreshOverlay and
     * rebuildControls dispose it only when it is a different object from parentFrame, so the
     * parent frame itself is never disposed here.
     */
    Frame menuFrame;
    ToolItem settingsButton;
    EditButton menuButton;
    
    private ToolItem doneButton;
    
    EditButton chromaKeyButton;
    
    EditButton maxTimeButton;
    /**
     * Reset to false on every updateMaxTimeState call; it becomes true only when that call shows
     * the max time warning tooltip.
     */
    boolean maxTimeWarned;
    
    /**
     * Kept at the bottom-right corner of the capture frame by positionSizeWindow. hideSizeWindow
     * disposes it together with mainFrame.
     */
    JWindow sizeWindow;
    /**
     * Added to captureFrame once, the first time showRestartWindow runs, and reused by every later
     * restart window.
     */
    private DraggableFrameListener restartListener;
    /**
     * Where positionSizeWindow last put the size window. When it is null, the first placement does
     * not raise the full screen tooltip.
     */
    private Point lastSizeWindowLocation;
    /**
     * Created and added to captureFrame on the first switchWebCam that has a webcam window. It is
     * only set on the window itself outside webcam-only mode.
     */
    private DraggableFrameListener webcamListener;
    JWindow restartPendingWindow;
    /**
     * Maps CaptureWebcamWithScreenType to its toggle button. It is rebuilt only when
     * rebuildControls creates the three size buttons. toggleWebcamBig activates entries from it,
     * so it has to hold the big type and the last small type.
     */
    private Map sizeButtons;
    private EditButton minimizeButton;
    private EditButton webcamRecordingLabel;

    /**
     * The non-big type that toggleWebcamBig goes back to. setWebcamSize updates it for every type
     * except big, hide included.
     */
    private CaptureWebcamWithScreenType lastSmallWebcamSize = CaptureWebcamWithScreenType.small;
    
    /**
     * Passed to switchWebCam by toggleWebCamOnly. When no switch is needed it is run directly
     * instead. Null means there is nothing to run.
     */
    Runnable onSwitchDone = null;
    
    boolean initialized = false;
    /**
     * One-shot flag: when it is set, the next onDisplayStateChanged leaves the size window alone
     * and then clears the flag.
     */
    boolean popupPending = false;
    
    /**
     * When true, isRecordingHidden reports hidden whatever the state, so the size window is kept
     * hidden.
     */
    private boolean forceHidden = false;
    
    boolean bigToggled = false;

    /**
     * Capture frame position remembered when switching to webcam only. It is restored and cleared
     * on the next switch to screen or both.
     */
    private Point savedLocation;

    /** The webcam window's bounds when webcam-only mode was entered. */
    Rectangle webCamRegion;

    /** Cleared on every switch of the select option. */
    boolean fitDraggingDisabled;
    
    boolean enabled = true;
    
    boolean ready;
    
    static String entryToIndexKey = ControlFrameV2.class.getName() + "#entryToIndex";
    static String indexToTypeKey = ControlFrameV2.class.getName() + "#indexToType";
    static String itemKey = ControlFrameV2.class.getName() + "#item";

    EditButton webcamMenuButton;

    private JPanel controlOverlayPanel;

    private JPanel webcamControlsPanel;

    private MainFrame mainFrame;

    /**
     * Stays null until getSelectOption derives a value. switchSelectOption reads the previous
     * value in its branches and assigns the new one only afterwards.
     */
    SelectOptionType selectOptionType = null;
    
    EditButton sizeButton;
    
    EditButton audioButton;
    
    EditButton screenButton;
    
    /**
     * Several methods use micMenu.getWindow() or micMenu directly. runMicSetup and the false
     * branch of setWindowAlwaysOnTop dereference it without a null check.
     */
    MenuControl micMenu;
    
    MenuControl computerAudioMenu;
    
    MenuControl webcamMenu;
    
    MenuControl sizeMenu;
    
    EditButton sizeWindowButton;

    /** The settings under the name the menus use; the same service as config. */
    final ConfigService settings;
    
    public ControlFrameV2(String title, Frame parent, CaptureFrame captureFrame, CaptureState captureState,
            MicLineManager lineProvider, ConfigService config, ReservedMarker reservedMarker,
            ScreencastFrameDisplay display, long maxTime, long captureAttempt, long captureEnd, Dimension size,
            FrameController controller) {
        super(title, parent, captureFrame, captureState, lineProvider, config, reservedMarker, display, maxTime,
                captureAttempt, captureEnd, size, controller);
        // Runs right after the superclass constructor, before any listener or control of this
        // class exists.
        CaptureSession.setBlankFrames(false);
        settings = config;

        // Tooltips are installed on both parentFrame and the control window's main window;
        // unregisterListeners releases exactly the same pair.
        registerListeners();
    }
    
    private void registerListeners() {
        EditButton.installToolTips(display, parentFrame, controlOverlay);
        EditButton.installToolTips(display, controlWindow.getMainWindow(), controlOverlay);
    }
    
    private void unregisterListeners() {
        EditButton.releaseWindow(display, parentFrame);
        EditButton.releaseWindow(display, controlWindow.getMainWindow());
    }
    
    @Override
    protected ItemTipProvider createItemCallback() {
        // The superclass provider is kept and wrapped, so DelegatingPresenter receives both this
        // frame and the default behaviour.
        ItemTipProvider presenter = super.createItemCallback();
        
        return new DelegatingPresenter(this, presenter);
    }
    
    @Override
    protected boolean isRecordButton(ToolItem button) {
        // The webcam toggle counts as a record button as well, so any superclass logic that treats
        // record buttons specially also applies to it.
        return super.isRecordButton(button) || button == webcamToggle;
    }
    
    @Override
    protected boolean configureItem(String name, ToolItem button) {
        // Each known name is bound here and returns true. StartInDraw returns false when draw and
        // zoom is off, and bindComputerAudioMonitor can return false. Names not handled here fall
        // through to super. RecordButton, SettingMenuButton, DoneMenuButton and PauseMenuButton
        // match case-sensitively; the monitor and StartInDraw names match case-insensitively.
        if (name.equals("RecordButton")) {
            super.configureItem(name, button);
            
            // Until initialized is set, the record button stays disabled while the display is
            // still in setup.
            if (!initialized && display.getState() == ScreencastFrameDisplay.State.setup) {
                button.setDisabled(true);
            }
            return true;
        } else if (name.equals("SettingMenuButton")) {
            bindSettingsButton(button);
            
            return true;
        } else if (name.equals("DoneMenuButton")) {
            bindDoneButton(button);
            
            return true;
        } else if (name.equals("PauseMenuButton")) {
            bindWebcamStatus(button);
            
            return true;
        } else if (name.equalsIgnoreCase("MicMonitor")) {
            return bindMicMonitor(button);
        } else if (name.equalsIgnoreCase("ComputerAudioMonitor")) {
            return bindComputerAudioMonitor(button);
        } else if (name.equalsIgnoreCase("StartInDraw")) {
            if (!AppSettings.isDrawAndZoomEnabled()) {
                return false;
            }
            
            webcamToggle = button;
            // Like the record button, the toggle starts disabled until initialization; after that,
            // updateWebcamVisibility controls its disabled state.
            if (!initialized) {
                button.setDisabled(true);
            }
            button.setAction(new VoiceToggleAction(this));
            
            return true;
        }
        
        return super.configureItem(name, button);
    }
    
    @Override
    protected void onDisplayStateChanged(ScreencastFrameDisplay.State state) {
        // Entering capture without an open mic line, while audio is on and the mic was not
        // skipped, switches audio off in config, so the recording does not expect a mic that is
        // missing.
        if (state == ScreencastFrameDisplay.State.capture && !hasMic() && config.isAudioEnabled() && !display.isMicSkipped()) {
            config.setAudioEnabled(false);
        }
        // The play/pause update is queued on the event thread, not applied inline, so it runs
        // after this handler and the superclass have finished.
        EventQueue.invokeLater(new PlayPauseStateTask(this, state));
        
        // popupPending suppresses size window handling for exactly one state change; it is cleared
        // below whether or not it was used.
        if (sizeWindow != null && !popupPending) {
            if (isRecordingHidden(state)) {
                sizeWindow.setVisible(false);
            } else {
                positionSizeWindow();
                EventQueue.invokeLater(new FrameRefreshTask(this));
            }
        }
        popupPending = false;
        
        hideRestartWindow();
        
        // The overlay is rebuilt before super runs, so the webcam controls already match the new
        // state, for example the recording label in capture.
        rebuildControls();
        
        super.onDisplayStateChanged(state);
    }
    
    @Override
    public int getNoWebCamIndex() {
        // Returns the mic overlay's averageMinLevel, or -1 when no mic overlay was bound.
        return micSelect != null ? ((AudioLevelOverlay) micSelect).averageMinLevel() : -1;
    }
    
    @Override
    public void onWindowStateChanged(boolean minimized) {
        // Minimizing clears the overlay's tooltips and hides the size window. Restoring
        // repositions the size window only when recording controls are not hidden;
        // positionSizeWindow then decides its visibility.
        if (minimized) {
            this.controlOverlay.clear();
            
            if (sizeWindow != null) {
                sizeWindow.setVisible(false);
            }
        } else {
            if (!isRecordingHidden((ScreencastFrameDisplay.State)display.getState())) {
                positionSizeWindow();
            }
        }
    }
    
    public void setForceHidden(boolean hidden) {
        this.forceHidden = hidden;
    }
    
    @Override
    public void refreshOverlay() {
        // Tear-down order: the overlay is deactivated and the mouse region filter cleared before
        // the floating windows are hidden. The separate menu frame is disposed before super
        // refreshes, and tooltip registrations are released last.
        controlOverlay.setActive(false);
        
        MouseInputTracker.setRegionFilter((ClickRegionFilter)null);
        
        hideRestartWindow();
        hideSizeWindow();
        
        if (menuFrame != null && menuFrame != this.parentFrame) {
            this.menuFrame.dispose();
            this.menuFrame = null;
        }
        
        super.refreshOverlay();
        
        unregisterListeners();
    }
    
    private boolean isMicMenuVisible() {
        // True when the mic menu has a window at all, visible or not; toggleMicMenu makes the same
        // check before touching it.
        return micMenu != null && micMenu.getWindow() != null;
    }
    
    final void toggleMicMenu() {
        if (micMenu == null || micMenu.getWindow() == null) {
            return;
        }
            
        if (micMenu.getWindow().isVisible()) {
            micMenu.getWindow().setVisible(false);
        } else {
            // Showing goes through repositionWindow(true) rather than setVisible, so the menu is
            // placed again relative to the control bar's current position.
            micMenu.repositionWindow(true);
        }
    }
    
    final void showRestartWindow() {
        // Builds an undo button, plus a close button when the skin defines one, in a fresh
        // borderless window. It is shown later by a queued task, after pack() has fixed its size
        // for computeRestartLocation.
        JPanel window = FormUtils.createBorderPanel();
        
        EditButton undoButton = new EditButton(display, "restartpending.window.undo", new RefreshStateAction(this));
        window.add(undoButton, BorderLayout.WEST);
        
        if (EditButton.hasEditButtonHtml(display, "restartpending.window.close")) {
            EditButton closeButton = new EditButton(display, "restartpending.window.close", new HideRestartWindowAction(this));
            window.add(closeButton, BorderLayout.EAST);
        }
        
        restartPendingWindow = new JWindow();
        
        FloatingWindow.configureWindow(restartPendingWindow, true, true, false, null);
        
        restartPendingWindow.getContentPane().setLayout(new BorderLayout(0, 0));
        
        restartPendingWindow.getContentPane().add(window, BorderLayout.CENTER);
        restartPendingWindow.pack();
        
        EventQueue.invokeLater(new ShowRestartPendingTask(this));
        
        // The capture frame listener is added only once, so repeated restart windows do not stack
        // listeners.
        if (restartListener == null) {
            restartListener = new ControlFrameFrameListener(this);
            captureFrame.addListener(restartListener);
        }
    }
    
    final void refreshState() {
        // Resets the recorder and then removes the restart prompt, so undo leaves no stale window
        // behind.
        recorder.reset();
        
        hideRestartWindow();
    }
    
    final void showRestartPendingWindow() {
        // Does nothing when the window was hidden (and nulled) before the queued task ran.
        if (restartPendingWindow == null) {
            return;
        }
        
        Point p = computeRestartLocation();
        
        restartPendingWindow.setLocation(p);
        restartPendingWindow.setVisible(true);
    }

    private Point computeRestartLocation() {
        // The ".fullscreen" margin key is chosen when not in webcam-only mode and
        // captureFrame.isFullscreen() returns false. The anchor rectangle is the webcam window in
        // webcam-only mode, otherwise the capture rect.
        boolean fullscreen = !webCamOnly && !captureFrame.isFullscreen();
        
        DisplayProperties.Margin margins = display.getMargin(fullscreen ? "restartpending.window.fullscreen" : "restartpending.window");
        
        Dimension d = restartPendingWindow.getSize();
        
        Rectangle windowBounds = webCamOnly ? webCamWindow.getWindow().getBounds() : captureFrame.getRect();
        
        // Bottom-left anchoring: for bounds (100,50,800,600), a window height of 40, left margin
        // 10 and bottom margin 20, the result is (110, 50+600-40-20) = (110,590).
        return new Point(windowBounds.x + margins.getLeft(), (windowBounds.y + windowBounds.height) - d.height - margins.getBottom());
    }
    
    final void hideRestartWindow() {
        // The window is disposed and the field nulled, so every showRestartWindow builds a new
        // one. Calling this when nothing is shown is a no-op.
        if (restartPendingWindow == null) {
            return;
        }
        restartPendingWindow.setVisible(false);
        restartPendingWindow.dispose();
        restartPendingWindow = null;
    }
    
    JComponent createMaxTimeComponent(final Frame frame) {
        // The button title is computed once, when the component is built, from maxTimeText. On
        // profile 0 the button is disabled and its text comes from getMaxTimeUnset.
        maxTimeButton = new EditButton(display, "maxtime.button.top", FormUtils.textVars("TITLE", maxTimeText()), 
                new MaxTimeMenuAction(this, frame));
        
        if (display.getProfile() == 0) {
            maxTimeButton.setEnabled(false);
        }
        
        maxTimeButton.setToolTipHtmlService(new MaxTimeTooltip(this));
        
        return FormUtils.withMargin(maxTimeButton, display.getMargin("maxtime.button.top"));
    }

    void styleSpinners(DisplayProperties props, String key, JSpinner ... spinners) {
        // All spinners share one LineBorder instance and one Font. The border width comes from the
        // key's "border.width" property, defaulting to 0.
        LineBorder border = new LineBorder(Color.WHITE, props.getInt(key, "border.width", Integer.valueOf(0)));
        
        Font font = props.getFont(key);
        
        for (JSpinner spinner : spinners) {
            spinner.setBorder(border);
            spinner.setFont(font);
        }
    }
        
    final String maxTimeText() {
        // Profile 0 always shows the unset text. Otherwise config.getVolume() is read as minutes:
        // 0 or less gives the "None" text (skinnable through maxtime.value/none), and a positive
        // value goes through formatMinutes.
        if (display.getProfile() == 0) {
            return getMaxTimeUnset();
        }
        
        int minutes = config.getVolume();
        
        if (minutes <= 0) {
            return display.getTextOr("maxtime.value", "none", "None");
        }
        
        return formatMinutes(minutes);
    }
    
    /** A recording the Done item cannot finish: the item is disabled or nothing was recorded. */
    final boolean isInvalidRecording(ToolItem item) {
        return item.isDisabled() || duration <= 0;
    }

    /**
     * The user's time limit in minutes ends the recording (the recorder stops at the max time),
     * but never later than the max time already set. 0 or less leaves it as it is.
     */
    final void applyTimeLimit(int minutes) {
        if (minutes > 0) {
            // Example: minutes 5 gives 300000 ms. With a current max of 600000 the max becomes
            // 300000; with a current max of 120000 it stays 120000. The min keeps the existing
            // lower limit.
            setMaxTime(Math.min(getMaxTime(), minutes * 60000L));
        }
    }

    /** After the chroma key dialog: in webcam-only mode the controls are placed below the webcam again. */
    final void alignFrame() {
        if (webCamOnly && webCamWindow != null) {
            positionControlsBelowWebCam();
        }
    }

    /** The done type the settings preset (goto_preview gives preview), or null when the user is asked. */
    final CaptureState.DoneType getDoneType() {
        // A null setting or ask_whatsnext means no preset. Otherwise the part after the first
        // underscore names the DoneType. A name with no underscore would throw
        // ArrayIndexOutOfBoundsException, and a part that is not a DoneType constant would throw
        // IllegalArgumentException.
        ConfigService.OnDone onDone = config.getOnDone();
        if (onDone == null || onDone == ConfigService.OnDone.ask_whatsnext) {
            return null;
        }
        return CaptureState.DoneType.valueOf(onDone.name().split("_")[1]);
    }

    /** Syncs the current webcam to the saved one's index in the webcam menu's list. */
    final void selectWebCamEntry(int index) {
        webCamIndex = index;
    }

    /** Before the settings menu opens: the tip, the size menu and the audio menu close. */
    final void onMenuRequested() {
        controlOverlay.hideTooltip();
        closeSizeMenu();
        closeAudioMenu();
    }

    /**
     * The heading over the record option entries of the settings menu. position (top, middle or
     * only) picks its skin; without one there is no heading.
     */
    final JComponent createRecordOptionsPanel(Frame frame, String position) {
        String key = "recordoptions.heading." + position;
        // Without skin HTML for the heading, an empty border panel is returned, so callers always
        // get a component to add.
        if (!EditButton.hasEditButtonHtml(display, key)) {
            return FormUtils.createBorderPanel();
        }
        return FormUtils.withMargin(new EditButton(display, key), display.getMargin(key));
    }

    final boolean closeAudioMenu() {
        // Returns whether a menu was actually closed. Nulling the field makes a second call return
        // false, and the next open creates a new menu.
        if (computerAudioMenu != null) {
            computerAudioMenu.close();
            computerAudioMenu = null;
            
            return true;
        }
        
        return false;
    }

    private JComponent createSizeComponent(Frame frame, String key) {
        // Add titlebar elements
        JPanel window = FormUtils.createBorderPanel();
        EditButton label = new EditButton(display, "sizewindow.menu.titlebar.text");
        
        window.add(label, BorderLayout.WEST);
        
        EditButton close = new EditButton(display, "sizewindow.menu.titlebar.action", new ButtonCommitListener(this));
        
        window.add(close, BorderLayout.EAST);
        
        // The label is computed once, at build time; refreshSizeButton updates it after later size
        // changes.
        sizeWindowButton = new EditButton(display, "sizewindow.button." + key, FormUtils.textVars("TITLE", currentSizeLabel()),
                new SizeMenuAction(this, window, frame));
        sizeWindowButton.setToolTipHtmlService(new SizeTooltipProvider(this));
        
        return FormUtils.withMargin(sizeWindowButton, display.getMargin("sizewindow.button." + key));
    }
    
    private boolean matchesSize(Dimension size) {
        // Webcam-only compares pipSize. The two marker instances are detected by identity:
        // fullScreenSize matches when captureFrame.isFullscreen() is false; activeWindowSize
        // matches when the even-rounded active window size equals the capture size, and fails when
        // there is no active window. Any other size is compared by value.
        if (isWebCamOnly()) {
            return pipSize.equals(size);
        }
        
        Dimension frameSize = captureFrame.getCaptureSize();
        
        if (size == fullScreenSize) {
            return !captureFrame.isFullscreen();
        } else if (size ==  activeWindowSize) {
            Rectangle r = activeWindowRect();
            
            if (r == null) {
                return false;
            }
            
            return r.getSize().equals(frameSize);
        } else {
            return frameSize.equals(size);
        }
    }

    @Override
    public void setMaxTime(long time) {
        // Logs the total hours and the remaining minutes: 5400000 ms prints hours 1 and min 30.
        // Then the superclass stores the value and the warning state is re-evaluated.
        Logger3.info("Updating MaxMS: " + time + " (hours: " + (
                (time / 1000 / 60 / 60)) + " min: " + ((time / 1000 / 60) % 60) + ")");
        
        super.setMaxTime(time);
        
        updateMaxTimeState();
    }
    
    final boolean updateMaxTimeState() {
        // Only applies during setup with both the max time button and the record button bound;
        // otherwise it returns false without touching maxTimeWarned.
        if (maxTimeButton == null || recordButton == null) {
            return false;
        }
        
        if (display.getState() != ScreencastFrameDisplay.State.setup) {
            return false;
        }
        
        int configVolume = config.getVolume();
        // Integer division truncates: 3599999 ms gives 59 minutes.
        int maxTime = (int)(this.maxTime / 1000 / 60);
        
        maxTimeWarned = false;
        
        // Warn cases: config volume 0 with a max of 60 minutes or less, or a positive config
        // volume greater than the max. Example: volume 30 and max 1200000 ms (20 minutes) warns;
        // volume 0 and max 3600000 ms (60 minutes) also warns. Profile 0 never warns.
        if (!recordButton.isDisabled() && ((configVolume == 0 && maxTime <= 60) || (configVolume > 0 && maxTime < configVolume))) {
            if (display.getProfile() != 0) {
                maxTimeWarned = true;
                
                maxTimeButton.showToolTip();
                
                return true;
            }
        }
        
        return false;
    }
    
    boolean isRecordingHidden(ScreencastFrameDisplay.State state) {
        // Any one condition hides the recording controls: the forced flag, webcam-only mode, a
        // visible recorder, the capture state, or an annotation session.
        return forceHidden || webCamOnly || recorder.isVisible() ||
                state == ScreencastFrameDisplay.State.capture || 
                display.getExceptionalState() == ScreencastFrameDisplay.Exceptional.annotating;
    }
    
    final void showFullscreenTooltip() {
        // Skipped when captureFrame.isFullscreen() is true, in webcam-only mode, and when the
        // webcam is big.
        if (captureFrame.isFullscreen() || webCamOnly || captureType == CaptureWebcamWithScreenType.big) {
            return;
        }
        
        String tip = display.formatText("sizewindow.fullscreen.tooltip", "html");
        
        // The display time comes from the tooltip's "duration" property, defaulting to 0, and is
        // handed to DelayedTask. No tip text means no tooltip.
        int delay = display.getInt("sizewindow.fullscreen.tooltip", "duration", 0);
        
        if (tip != null) {
            this.controlOverlay.show(tip, this.sizeWindowButton, null, 
                    new DelayedTask(this, delay));
        }
    }
    
    /**
     * A bar without a size button (the V2 bar builds none) has no label to refresh. Repacking is
     * deferred to the event queue.
     */
    final void refreshSizeButton() {
        if (this.sizeWindowButton != null)
            this.sizeWindowButton.setText(FormUtils.textVars("TITLE", currentSizeLabel()));
        
        EventQueue.invokeLater(new PackFrameTask(this));
    }
    
    final Map sizeOptions() {
        // Webcam-only mode lists the camera's supported sizes; otherwise the skin's screen presets
        // are used. Both maps keep insertion order, which is the order the size menu shows.
        if (isWebCamOnly()) {
            return buildWebcamOnlyOptions("sizewindow.menu.webcamonly");
        }
        
        return this.showTip("sizewindow.menu");
    }
    
    private String currentSizeLabel() {
        // When captureFrame.isFullscreen() is false, size is the fullScreenSize marker, which only
        // matches the preset holding that same instance. Otherwise the capture rect's size is
        // used. Webcam-only mode overrides both with the PIP size.
        Dimension size = captureFrame.isFullscreen() ? captureFrame.getRect().getSize() : fullScreenSize;
        
        if (isWebCamOnly()) {
            size = getPipSize();
        }
        
        String selection = null;
        Iterator itr = sizeOptions().entrySet().iterator();
        
        // The first entry in option order wins. Marker entries are matched by identity, all others
        // with equals.
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry)itr.next();
            if (size == fullScreenSize && entry.getValue() == fullScreenSize) {
                selection = (String)entry.getKey();
                break;
            } else if (size != fullScreenSize && ((Dimension) entry.getValue()).equals(size)) {
                selection = (String)entry.getKey();
                break;
            }
        }
        
        if (selection == null) {
            // Sizes without a preset get a plain label: 1366x768 becomes "1366 x 768".
            selection = size.width + " x " + size.height;
        }
        
        return selection;
    }
    
    private Point sizeWindowLocation() {
        if (sizeWindow == null) {
            return new Point();
        }
        
        // The ".fullscreen" margin key is chosen when captureFrame.isFullscreen() returns false.
        boolean fullscreen = !captureFrame.isFullscreen();
        
        DisplayProperties.Margin margins = display.getMargin(fullscreen ? "sizewindow.fullscreen" : "sizewindow");
        
        Dimension d = sizeWindow.getSize();
        
        Rectangle bounds = captureFrame.getRect();
        
        // Bottom-right anchoring: for bounds (0,0,1920,1080), a window of 120x40 and margins right
        // 10 and bottom 10, the result is (1920-120-10, 1080-40-10) = (1790,1030).
        return new Point((bounds.x + bounds.width - d.width) - margins.getRight(), 
                (bounds.y + bounds.height - d.height) - margins.getBottom());
    }
    
    final void positionSizeWindow() {
        if (sizeWindow == null) {
            return;
        } else if (display.getState() == ScreencastFrameDisplay.State.capture) {
            return;
        }
        
        Point location = sizeWindowLocation();
        
        sizeWindow.setLocation(location);
        // The window is always placed, but it is visible only outside webcam-only mode.
        sizeWindow.setVisible(!webCamOnly);
        
        // The full screen tooltip is shown only when the window is visible and actually moved from
        // the last recorded spot, so the first placement and a repeated placement at the same spot
        // stay silent.
        if (sizeWindow.isVisible() && lastSizeWindowLocation != null && !lastSizeWindowLocation.equals(location)) {
            showFullscreenTooltip();
        }
        
        lastSizeWindowLocation = location;
    }
    
    final boolean closeSizeMenu() {
        if (sizeMenu != null) {
            sizeMenu.close();
            sizeMenu = null;
            
            return true;
        }
        
        return false;
    }
    
    private void hideSizeWindow() {
        // The size menu is closed first, because it belongs to the window that is disposed next.
        closeSizeMenu();
        
        if (sizeWindow != null) {
            sizeWindow.setVisible(false);
            sizeWindow.dispose();
            sizeWindow = null;
            
            // mainFrame is disposed whenever a size window existed, so a non-null sizeWindow
            // implies a non-null mainFrame here.
            mainFrame.dispose();
            mainFrame = null;
        }
    }
    
    private boolean bindMicMonitor(final ToolItem button) {
        // Without a mic line the item is kept but marked inactive, and true is still returned.
        if (micLine == null) {
            button.setInactive(true);
            
            return true;
        }
        
        micSelect = new AudioLevelOverlay(this, button);
        // In capture the recorder feeds the new overlay its levels, so it needs the line's format
        micSelect.onAudioFormat(micLine.getFormat());
        
        // Outside capture the overlay is fed by this class's own MicMonitor; in capture the
        // recorder supplies levels, so no monitor is started.
        if (display.getState() != ScreencastFrameDisplay.State.capture) {
            startMicCapture();
        }
        
        return true;
    }
    
    private boolean bindComputerAudioMonitor(final ToolItem button) {
        if (internalAudioLine == null) {
            // Without a computer audio line, the item is dropped (false) when native audio capture
            // is unsupported. When it is supported, the item is kept but marked inactive.
            if (!NativeAudioHelper.isSupported()) {
                return false;
            }
            
            button.setInactive(true);
            
            return true;
        }
        
        // A rebuilt bar brings a new overlay; the monitor feeding the old one is stopped first.
        if (internalAudioMonitor != null) {
            internalAudioMonitor.stop();
            internalAudioMonitor = null;
        }
        
        internalAudioSelect = new AudioLevelOverlay(this, button);
        
        // As with the mic, a monitor is started only outside capture; startComputerAudioCapture
        // skips it when one already runs.
        if (display.getState() != ScreencastFrameDisplay.State.capture) {
            startComputerAudioCapture();
        }
        
        return true;
    }
    
    private void bindWebcamStatus(ToolItem button) {
        // The PauseMenuButton item becomes recordButton. This is the item whose disabled state
        // updateWebcamVisibility, updateMaxTimeState and the chroma key and minimize buttons read.
        recordButton = button;
        recordButton.addStateListener(new ChromaKeyListenerPlaceholder(this, recordButton));
    }

    private void bindDoneButton(ToolItem button) {
        this.doneButton = button;
        // The Done item gets an empty label array, and DoneMenuController takes over its action.
        this.doneButton.setLabels(new String[0]);
        this.doneButton.setAction(new DoneMenuController(this, button));
    }
    
    private void bindSettingsButton(ToolItem button) {
        // Binding the settings item first closes the mic monitor and line. The ShowOnReadyTask
        // queued by addMonitorListener runs later, at startup.
        stopCapture();
        
        settingsButton = button;
        
        addMonitorListener(button);
        
        settingsButton.setAction(new ControlFrameMenuHandler(this, button));
    }
    
    void updateWebcamVisibility(boolean hide) {
        // Hide is forced when the voice option button is disabled and the mic was not skipped, and
        // when webcam or both is selected while webCamIndex is -1 or -5000.
        if (!display.isMicSkipped() && !((EditButton) recordOptionButtons.get(ControlFrameV2.RecordOptionType.voice)).isEnabled()) {
            hide = true;
        }
        
        if (selectOptionType == ControlFrameV2.SelectOptionType.webcam || selectOptionType == SelectOptionType.both) {
            if (webCamIndex == -1 || webCamIndex == -5000) {
                hide = true;
            }
        }
        
        if (chromaKeyButton != null) {
            chromaKeyButton.setVisible(!hide);
        }

        if (webcamToggle != null) {
            // The toggle is disabled both when hidden and in webcam-only mode.
            webcamToggle.setDisabled(hide || webCamOnly);

            // With a toggle present and the record button already in the wanted state, only the
            // layout is refreshed. Without a toggle the same case returns with no refresh at all.
            if (hide == recordButton.isDisabled()) {
                refreshLayout();
                controlWindow.refresh();

                return;
            }
        }

        if (hide == recordButton.isDisabled()) {
            return;
        }
            
        // Only a real change reaches this point: the record button flips, the minimize button
        // follows it, the layout is refreshed now, and a further refresh is queued on the event
        // thread.
        recordButton.setDisabled(hide);

        if (minimizeButton != null) {
            minimizeButton.setEnabled(!hide);
        }
        
        refreshLayout();
        controlWindow.refresh();

        EventQueue.invokeLater(new ControlFrameRefreshTask(this));
    }
    
    private void addMonitorListener(final ToolItem button) {
        // The task goes into startupTasks instead of running now, so the settings item is only
        // shown once startup is ready.
        startupTasks.add(new ShowOnReadyTask(this, button));
    }
    
    final ControlFrameV2.SelectOptionType getSelectOption() {
        // Derived once and then cached. Webcam-only gives webcam; any webCamIndex other than -1
        // gives both (-5000 included); -1 gives screen.
        if (selectOptionType == null) {
            if (webCamOnly) {
                selectOptionType = ControlFrameV2.SelectOptionType.webcam;
            } else if (webCamIndex != -1) {
                selectOptionType = ControlFrameV2.SelectOptionType.both;
            } else {
                selectOptionType = ControlFrameV2.SelectOptionType.screen;
            }
        }
        
        return selectOptionType;
    }
    
    final SelectOptionType loadSelectOption() {
        String type = AppSettings.getRecordType();
        
        if (type != null) {
            // A stored name that is not a constant is logged and yields null, the same as having
            // no setting at all.
            try {
                return ControlFrameV2.SelectOptionType.valueOf(type);
            } catch (IllegalArgumentException e) {
                Logger3.warn("Failed to use default select type settings: " + type);
            }
        }
        
        return null;
    }
    
    private void syncSelectionArea() {
        if (webCamWindow == null) {
            return;
        }
        
        // Only for both, with a webcam that is not big: the webcam window's position relative to
        // the capture rect is stored in config's resolution slot, so syncSelectionWindow can put
        // it back after the capture frame moves.
        if (selectOptionType == SelectOptionType.both) {
            if (captureType != CaptureWebcamWithScreenType.big) {
                Rectangle captureRect = captureFrame.getRect();
                
                Pair p = webCamWindow.getLocationPair(captureRect);
                
                config.setResolution(p);
            }
        }
    }
    
    private void syncSelectionWindow() {
        if (selectOptionType == SelectOptionType.both && webCamWindow != null) {
            // The inverse of syncSelectionArea: the stored relative position is reapplied against
            // the current capture rect. Nothing happens when none was stored.
            Pair p = config.getResolution();
            
            if (p != null) {
                webCamWindow.setLocationPair(captureFrame.getRect(), p);
            }
        }
    }
    
    void switchSelectOption(SelectOptionType option) {
        Logger3.info("Switching to select option: " + option);
        
        // The capture frame is made non-interactive and its selection cleared before any window is
        // moved, and the webcam window is detached so frame moves do not drag it along.
        captureFrame.setInteractive(false);
        captureFrame.clearSelection();
        
        fitDraggingDisabled = false;
        
        if (webCamWindow != null) {
            captureFrame.detachWindow(webCamWindow);
        }
        
        // Runs while selectOptionType still holds the old option, so the webcam offset is saved
        // only when leaving both.
        syncSelectionArea();
        
        // Entering webcam only remembers the capture frame's position; entering screen or both
        // restores it once and forgets it.
        if (option != SelectOptionType.webcam) {
            if (this.savedLocation != null) {
                captureFrame.restoreLocation(savedLocation);
                this.savedLocation = null;
            }
        } else {
            savedLocation = captureFrame.getRect().getLocation();
        }
        
        if (option == SelectOptionType.screen) {
            // Screen only closes the webcam (index -1) after saving its region, then queues the
            // always-on-top refresh.
            stopWebcamSelection();
            closeSizeWindowAction();
        } else {
            if (option == SelectOptionType.webcam) {
                // When captureFrame.isFullscreen() is true, the capture rect is stored as the
                // region before going webcam-only.
                if (captureFrame.isFullscreen()) {
                    config.setRegion(captureFrame.getRect());
                }
                
                // From both, toggleWebCamOnly does the switch, including region saving and PIP
                // sizing. From screen, webCamOnly is set directly and startWebcam opens the saved
                // camera.
                if (selectOptionType == SelectOptionType.both) {
                    toggleWebCamOnly();
                } else {
                    webCamOnly = true;
                    updateWebCamVisibility();
                    startWebcam(false);
                }
            } else {
                // The reverse for both: from webcam only, toggleWebCamOnly restores the big PIP
                // size; from screen, the webcam is started in screen+webcam mode.
                if (selectOptionType == SelectOptionType.webcam) {
                    toggleWebCamOnly();
                } else {
                    webCamOnly = false;
                    startWebcam(false);
                }
            }
        }
        
        // In webcam-only mode the webcam window is attached to the capture frame, so they move
        // together.
        if (webCamOnly) {
            captureFrame.attachWindow(webCamWindow);
        }

        refreshSizeButton();
        
        // Assigned only now, so the branches above compare against the previous option.
        // syncSelectionWindow below then sees the new one.
        this.selectOptionType = option;
        
        this.syncSelectionWindow();
        
        updateWebcamVisibility(false);
        
        recorder.refreshLayout();
        
        EventQueue.invokeLater(new FullscreenTooltipTask(this));
    }
    
    @Override
    protected void animateTo(Point targetLocation) {
        // The mic menu is hidden during the move and shown again afterwards, so it is repositioned
        // at the bar's final location and does not stay at the old one.
        boolean wasVisible = isMicMenuVisible();
        
        if (wasVisible) {
            toggleMicMenu();
        }
        
        super.animateTo(targetLocation);
        
        if (wasVisible) {
            toggleMicMenu();
        }
    }
    
    boolean isRecordOptionEnabled(final RecordOptionType type) {
        // Voice needs audio enabled and the mic not skipped. Computer audio needs a profile above
        // 0, config.isCursorVisible() and the mic not skipped. Webcam is enabled whenever
        // AppSettings.isWebcamOnlyEnabled() is false.
        switch (type) {
            case voice:
                return config.isAudioEnabled() && !display.isMicSkipped();
            case computeraudio:
                return display.getProfile() > 0 && config.isCursorVisible() && !display.isMicSkipped();
            case webcam:
                return !AppSettings.isWebcamOnlyEnabled();
        }
        
        throw new RuntimeException("Don't know this type: " + type);
    }
    
    ControlFrameMenuBase createRecordOption(MenuControl menuControl, final RecordOptionType type, String key) {
        // Each type builds its own menu section from the shared MenuControl and skin key.
        switch (type) {
            case voice:
                return createVoiceOption(menuControl, key);
            case computeraudio:
                return createComputerAudioOption(menuControl, key);
            case webcam:
                return createWebcamOption(menuControl, key);
        }
        
        throw new RuntimeException("Don't know this type: " + type);
    }
    
    void applyRecorderSize(Dimension size) {
        // The new PIP size is stored and persisted, then the current webcam is reopened so it runs
        // at that size. The mic menu is toggled around the control repositioning.
        pipSize = size;
        
        config.setOutputSize(pipSize);
        
        openWebCam(webCamIndex);
        
        toggleMicMenu();
        
        positionControlsBelowWebCam();
        
        refreshSizeButton();
        
        toggleMicMenu();
    }
    
    void resizeRecorder(final Dimension newSize) {
        syncSelectionArea();
        hideRestartWindow();
        
        // Compute this here since the size might get changed by the activeWindowSize logic below.
        Dimension size = captureFrame.isFullscreen() ? captureFrame.getRect().getSize() : captureFrame_size().getSize();
        
        Point location = null;
        
        // bounds is only read here, not used in the resize itself.
        Rectangle bounds = captureFrame.getRect();
        
        Rectangle screenBounds = captureFrame_size();
        
        Dimension screenDim = screenBounds.getSize();
        
        Dimension desiredSize = newSize;
        
        // The markers are compared by identity: full screen is replaced by the screen dimensions;
        // active window is resolved below from the native window rectangle.
        if (newSize == fullScreenSize) {
            Logger3.info("==== Choosing Fullscreen size from recorder controls");
            
            desiredSize = screenDim;
        } else if (newSize == activeWindowSize) {
            Logger3.info("==== Choosing Active window size from recorder controls");
            
            Rectangle activeWindow = activeWindowRect();
            
            Logger3.info("Selecting last active window area: " + activeWindow);
            
            if (activeWindow == null) {
                return;
            }
            
            // ScreenUtils.fitToScreen gets a 10x10 probe 30 pixels inside the window's top-left
            // corner, and its result serves as the screen bounds. For a window at (100,100) the
            // probe is (130,130,10,10).
            Rectangle selected = ScreenUtils.fitToScreen(
                    new Rectangle(activeWindow.getLocation().x + 30, activeWindow.getLocation().y + 30, 10, 10));
            
            if (selected == null) {
                return;
            }
            
            // An active window wider or taller than the fitted bounds is treated as maximized:
            // full screen mode is used instead, the bar is moved to the configured fullscreen
            // option point, and nothing is resized.
            if (activeWindow.width > selected.width || activeWindow.height > selected.height) {
                Logger3.info("Active window looks like its maximized in this screen so using fullscreen recorder.");
                
                captureFrame.setFullscreenMode(false);
                
                controlWindow.setRecordEnabled(true);
                
                moveRecorderAnimated(getOptionPointIn(config.getFullscreenControlBarOption(), selected));
                
                syncSelectionWindow();
                
                recorder.setFullScreen(true);
                
                return;
            }

            // Otherwise the recorder takes the window's even-rounded size and its location, and
            // the bar is placed relative to the screen it is on.
            screenBounds = selected;
            desiredSize = activeWindow.getSize();
            
            location = activeWindow.getLocation();
        }

        Logger3.info("==== New size for recorder controls: " + desiredSize + " (current: " + size + ")");
        
        // suppressed is raised only for the duration of resizeTo. The early returns above come
        // before it, so the flag cannot be left set by them.
        suppressed = true;
        
        captureFrame.resizeTo(desiredSize, location);
        
        suppressed = false;
        
        // Only a size equal to the whole screen counts as full screen. Then the bar moves to the
        // bottom-left only if the size actually changed; any other size moves it to the control
        // point for screenBounds.
        boolean isGoodSize = screenDim.equals(desiredSize);
        
        if (isGoodSize) {
            controlWindow.setRecordEnabled(true);
            controlWindow.setSyncing(false);
            
            if (!size.equals(desiredSize)) {
                moveRecorderAnimated(getBottomLeftPoint());        
            }
        } else {
            moveRecorderAnimated(computeControlPoint(screenBounds));
        }
        
        syncSelectionWindow();
        
        recorder.setFullScreen(isGoodSize);
        
        // A zero move is issued when the webcam window is still animating.
        if (webCamWindow != null && webCamWindow.isAnimating()) {
            webCamWindow.moveBy(0, 0);
        }
    }
    
    private void moveRecorderAnimated(Point targetLocation) {
        // Without a target nothing moves; only the size label and repack are refreshed.
        if (targetLocation == null) {
            refreshSizeButton();
            return;
        }
        
        boolean micMenuVisible = isMicMenuVisible();
        
        if (micMenuVisible) {
            toggleMicMenu();
        }
        
        Point start = controlWindow.getLocation();
        // Without a size window, both the start and the end point are (0,0), so its two animated
        // values stay constant.
        Point sizeWindowStart = sizeWindow != null ? sizeWindow.getLocationOnScreen() : new Point();
        
        Point end = targetLocation;
        Point sizeWindowEnd = sizeWindowLocation();
        
        // Four values are animated together: the control window's x and y and the size window's x
        // and y. The mic menu's visibility is passed to the listener.
        AnimationUtils.startFloatAnimation(300, 30, new float[] { start.x, start.y, sizeWindowStart.x, sizeWindowStart.y }, 
                new float[] { end.x, end.y, sizeWindowEnd.x, sizeWindowEnd.y }, new CaptureProgressListener(this, micMenuVisible));
    }
    
    // Create a list of preset recorder sizes.
    private Map showTip(final String base) {
        // Entries come from display texts base.screen.select0, select1, and so on, and the scan
        // stops at the first index without a name. Keys are display names; a repeated name
        // replaces the earlier size but keeps its position, as LinkedHashMap does.
        Map options = new LinkedHashMap();
        
        Rectangle screenSize = this.captureFrame_size();
        
        Dimension max = captureFrame.getMaxSize();
        
        int index = 0;
        String name;
        while ((name = display.formatText(base + ".screen.select" + index, "name")) != null) {
            String size = display.formatText(base + ".screen.select" + index, "size");
            
            ++index;
            
            Dimension d;
            
            // FULLSCREEN matches case-insensitively, while ACTIVEWINDOW must match exactly.
            boolean isFullscreen = size.equalsIgnoreCase("FULLSCREEN");
            
            if (size.equals("ACTIVEWINDOW")) {
                // With no last active window the entry is skipped, so the menu shows no active
                // window choice.
                Rectangle r = Native.getLastActiveWindowRect();
                
                if (r == null) {
                    continue;
                }
                
                d = activeWindowSize;
            } else if (isFullscreen) {
                d = fullScreenSize;
                
                // If we're fullscreen then add the resolution for easy reading.
                Dimension fullscreenSize = screenSize.getSize();
                
                // The full screen label gets a resolution suffix only for the three known screen
                // sizes; other screens keep the plain name.
                if (AppConstants.hdSize.equals(fullscreenSize)) {
                    name += "&nbsp;&nbsp;(720p)";
                } else if (AppConstants.fullHdSize.equals(fullscreenSize)) {
                    name += "&nbsp;&nbsp;(1080p)";
                } else if (AppConstants.qhdSize.equals(fullscreenSize)) {
                    name += "&nbsp;&nbsp;(1440p)";
                }
            } else if (size.endsWith("%")) {
                // Percentages scale the webcam's native size: "50%" with a native size of
                // 1920x1080 gives 960x540. Fractions truncate through the int casts.
                float percentage = Integer.valueOf(size.substring(0, size.length() - 1)).intValue() / 100.0f;
                
                d = new Dimension((int)(webCamNativeSize.width * percentage), (int)(webCamNativeSize.height * percentage));
                
                // If this is the same as the screen size then skip it.
                if (d.equals(screenSize.getSize())) {
                    continue;
                }
            } else {
                // "1280 x 720" and "1280x720" both split into 1280 and 720. Any other text throws
                // instead of being skipped.
                String[] dim = size.split("\\s*x\\s*");
                
                d = new Dimension(Integer.valueOf(dim[0]), Integer.valueOf(dim[1]));
            }
            
            // Sizes wider than the screen are always dropped. Taller sizes and sizes equal to the
            // screen are dropped except for the full screen entry.
            if (d.width > screenSize.width || (d.height > screenSize.height && !isFullscreen) || (d.equals(screenSize.getSize()) && !isFullscreen)) {
                Logger3.info("Ignoring size select that is too big or equal to current display: " + name);
                continue;
            }
            
            // A maximum from the capture frame drops sizes that exceed it on either axis; a null
            // maximum drops nothing.
            if (max != null && (d.width > max.width || d.height > max.height)) {
                Logger3.info("Ignoring size select that is bigger than our max resize: " + name + 
                        " (max: " + max.width + "x" + max.height + ")");
                continue;
            }
            
            options.put(name, d);
        }
        
        return options;
    }
    
    private Map buildWebcamOnlyOptions(String baseKey) {
        // One entry per supported webcam size, in webCamSizes order. Labels come from a display
        // key such as "1280x720" under baseKey.size, with "1280 x 720" as the fallback.
        Map options = new LinkedHashMap();
        
        Iterator itr = webCamSizes.iterator();
        
        while (itr.hasNext()) {
            Dimension dim = (Dimension)itr.next();
            
            String label = display.getTextOr(baseKey + ".size", 
                    dim.width + "x" + dim.height, dim.width + " x " + dim.height);
            
            options.put(label, dim);
        }
        
        return options;
    }
    
    private Rectangle activeWindowRect() {
        // Returns null without an active window. The copy keeps the native rectangle unchanged.
        Rectangle active = Native.getLastActiveWindowRect();
        
        if (active == null) {
            return null;
        }
        
        // Work on a copy.
        active = new Rectangle(active);
         
        // Ensure we're divisible by 2
        if (active.width % 2 != 0) {
            // Odd dimensions are rounded down to even: 1367x769 becomes 1366x768.
            --active.width;
        }
                    
        if (active.height % 2 != 0) {
            --active.height;
        }
        
        return active;
    }

    // Creates the entire voice monitor section.
    private ControlFrameMenuBase createVoiceOption(MenuControl menuControl, final String baseKey) {
        return new ControlFrameMicMenu(this, baseKey, menuControl);
    }
    
     String formatMicName(String audioDevice) {
        // Strips the wrapper: "Microphone (Desk Mic)" becomes "Desk Mic". When there is no closing
        // parenthesis, "..." is appended instead: "Microphone (Desk" becomes "Desk...".
        if (audioDevice.startsWith("Microphone (")) {
            audioDevice = audioDevice.substring("Microphone (".length());

            if (audioDevice.endsWith(")")) {
                audioDevice = audioDevice.substring(0, audioDevice.length() - 1);
            } else {
                audioDevice = audioDevice + "...";
            }
        }

        // Checked after stripping. On Windows, a name starting with "Primary " is shown as the
        // skin's default mic name.
        if (isPrimaryDevice(audioDevice)) {
            audioDevice = defaultMicName();
        }
        
        return audioDevice;
     }
     
     boolean isPrimaryDevice(String audioDevice) {
        return PlatformUtils.isWindows() && audioDevice.startsWith("Primary ");
     }
     
     private String defaultMicName() {
         return display.formatText("mic", "defaultname");
     }
    
    final boolean hasMic() {
        return micLine != null;
    }
    
    // Start showing mic input levels
    final void startMicCapture() {
        // Needs a line and an overlay, and refuses to start a second monitor while one runs, so
        // repeated calls are harmless.
        if (micLine == null || micMonitor != null || micSelect == null) {
            return;
        }

        ((AudioLevelOverlay) micSelect).setOff(false);
        
        // The overlay gets the line's format before the monitor starts feeding it samples.
        micSelect.onAudioFormat(micLine.getFormat());
        
        micMonitor = new MicMonitor(micLine, micSelect);
        micMonitor.start();
    }
    
    boolean openMic(String audioDevice) {
        // Null and the string "NONE" both mean no mic; nothing is opened.
        if (audioDevice == null || audioDevice.equals("NONE")) {
            return false;
        }
        
        try {
            // When a native id is found, a positive config.getFrameRate() is applied as the mic
            // volume before the line opens; 0 or less leaves the volume unchanged.
            long nativeId = Native.getMicNativeId(audioDevice);
            
            if (nativeId != -1) {
                int audioVolume = this.config.getFrameRate();
                
                if (audioVolume > 0) {
                    Native.setMicVolumeLevel(nativeId, audioVolume);
                }
            }
            
            // Returns true once openLine returns without throwing. Any exception, from the volume
            // call or from openLine, is logged and gives false.
            micLine = lineProvider.openLine(audioDevice);
            
            return true;
        } catch (Exception e) {
            Logger3.error("Failed to open mic: " + audioDevice, e);
        }
        
        return false;
    }
    
    final boolean ensureMicStarted() {
        // The device name comes from config.getOutputPath(). Success is judged by micLine
        // afterwards, not by openMic's return value.
        if (micLine == null) {
            // Ensure our audio line is open
            openMic(config.getOutputPath());
            
            // Bail if it failed.
            if (micLine == null) {
                return false;
            }
        }
        
        // Make sure the monitor is open otherwise we won't capture audio.
        startMicCapture();
        
        return true;
    }
    
    final void stopCapture() {
        // The monitor is stopped before its line is closed, and the overlay is switched off last,
        // so it stops showing levels.
        if (micMonitor != null) {
            micMonitor.stop();
            
            micMonitor = null;
        }
        
        if (micLine != null) {
            lineProvider.closeLine(micLine);
            
            micLine = null;
        }
        
        if (micSelect != null) {
            ((AudioLevelOverlay) micSelect).setOff(true);
        }
    }
    
    boolean runMicSetup(String key, final String audioDevice) {
        // Every dialog text comes from the skin under key. Only the disabled-volume text has a
        // built-in fallback.
        String volumeButtonLabel = display.formatText(key, "button.adjust");
        
        String[] levelLabels = new String[] { 
                display.formatText(key, "level.desc.start"),
                display.formatText(key, "level.desc.adjusting"),
                display.formatText(key, "level.desc.done"),
                display.formatText(key, "level.desc.toolow"),
                display.formatText(key, "level.desc.toohigh"),
                display.getTextOr(key, "level.desc.disabled", 
                        "<b style=\"color:$(som.*.edit2.dialog.warning.color);\">This mic doesn't support volume control</b><br>" +
                        "To set the recording volume for this mic use the system controls or choose a different mic.  You can still " +
                        "test the record/playback below.")
                        
                        
        };
        
        String[] testButtonLabels = new String[] { 
                display.formatText(key, "button.test.rec"),
                display.formatText(key, "button.test.play"),
                display.formatText(key, "button.test.stop"),
        };
        
        String[] testLabels = new String[] { 
                display.formatText(key, "test.desc.start"),
                display.formatText(key, "test.desc.recording"),
                display.formatText(key, "test.desc.playing")
        };
        
        boolean overlayShown = captureFrame.isOverlayShown();
        // The capture overlay is hidden while the dialog shows and restored afterwards, only if it
        // was shown before.
        if (overlayShown) {
            captureFrame.setOverlayShown(false);
        }

        MicSetup setupDialog;
        
        // keepOpen is turned off for the dialog's duration and turned on again afterwards; micMenu
        // must be non-null here.
        micMenu.setKeepOpen(false);
            
        Logger3.info("Loading MicSetup (mic: " + audioDevice + ")");
        
        // Show the setup
        setupDialog = new MicSetup(null, audioDevice, volumeButtonLabel, testButtonLabels, 
                levelLabels, testLabels, lineProvider, audioDevice);
        
        // Centers the dialog on the capture rect: a rect of (0,0,1920,1080) and a dialog of
        // 600x400 give (660,340).
        setupDialog.setLocation(captureFrame.getRect().x + (captureFrame.getRect().width / 2) - (setupDialog.getSize().width / 2), 
                captureFrame.getRect().y + (captureFrame.getRect().height / 2) - (setupDialog.getSize().height / 2));
        
        setupDialog.setAlwaysOnTop(true);
        
        setupDialog.setVisible(true);
        
        Logger3.info("Done with MicSetup.");
        
        micMenu.setKeepOpen(true);
        
        // The chosen mic is saved to config only when the dialog was not cancelled. The capture
        // refresh below runs either way.
        if (!setupDialog.isCancelled()) {
            config.setOutputPath(setupDialog.getSelectedMic());
        }
        
        if (overlayShown) {
            captureFrame.setOverlayShown(true);
        }
        
        captureFrame.refreshCapture();
        
        return !setupDialog.isCancelled();
    }
    
    // Creates the entire webcam monitor section
    private ControlFrameMenuBase createWebcamOption(MenuControl menuControl, final String baseKey) {
        return new WebCamIncludeMenu(this, baseKey, menuControl);
    }
    
    final boolean isNotScreenOnly() {
        // Also true while selectOptionType is still null.
        return selectOptionType != SelectOptionType.screen;
    }
    
    final void selectBoth() {
        switchSelectOption(SelectOptionType.both);
    }
    
    final void selectScreen() {
        switchSelectOption(SelectOptionType.screen);
    }
    
    void startWebcam(final boolean userInitiated) {
        String[] names = Native.getWebCamNames();
        
        // Without any webcam nothing changes, not even the visibility.
        if (names.length == 0) {
            return;
        }
        
        for (int i = 0; i < names.length; ++i) {
            Logger3.info("Found webcam: " + names[i]);
        }
        
        int index = -5000;
        // The saved webcam name is read from config.getLastFolder(). A missing or unknown name
        // gives "NoneSelected" with index -5000, so an unknown camera and no saved camera end up
        // the same.
        String lastWebCam = this.config.getLastFolder();

        if (lastWebCam == null) {
            lastWebCam = "NoneSelected";
        } else {
            index = Arrays.asList(names).indexOf(lastWebCam);
            
            if (index == -1) {
                lastWebCam = "NoneSelected";
                index = -5000;
            }
        }
        
        // Already on that index: nothing is reopened.
        if (webCamIndex == index) {
            return;
        }
        
        Logger3.info("Trying to start webcam: " + lastWebCam);
        
        loadWebCamSizes(index);
        
        // In webcam-only mode the PIP size is the config's fit of the preferred size, falling back
        // to the preferred size when the camera does not list the fitted one.
        if (webCamOnly) {
            Dimension preferredWebcamSize = preferredWebcamSize();
            
            pipSize = config.fitDimension(preferredWebcamSize);
            
            if (!webCamSizes.contains(pipSize)) {
                pipSize = preferredWebcamSize;
            }
        }
            
        selectWebCam(index, lastWebCam, userInitiated);
        
        updateWebcamVisibility(false);
    }
    
    private Dimension preferredWebcamSize() {
        // Simply use our default if we don't have a list yet.
        Dimension ideal = defaultSize;
        
        if (webCamSizes.contains(AppConstants.hdSize)) {
            ideal = AppConstants.hdSize;
        } else if (!webCamSizes.isEmpty()) {
            ideal = (Dimension)webCamSizes.get(webCamSizes.size() - 1);
        }
        
        return ideal;
    }
    
    private void stopWebcamSelection() {
        // The region is saved before the webcam closes, because openWebCam(-1) may remove the
        // window.
        saveWebcamPosition();

        webCamName = null;
        openWebCam(-1);
    }
    
    // Remember where the webcam area is on the screen
    final void saveWebcamPosition() {
        // Only the screen+webcam window position is stored; the webcam-only window is not saved as
        // a region.
        if (webCamWindow == null || webCamOnly) {
            return;
        }
            
        config.setRegion(webCamWindow.getRegion());
    }
    
    @Override
    protected void selectWebCam(int index, String lastWebCam, boolean userInitiated) {
        Logger3.info("Opening webcam: " + lastWebCam + " (index: " + index + "), userInitiated: " + userInitiated);
        
        if (index != -1) {
            // Update our webcam sizes when we select a new webcam.
            loadWebCamSizes(index);
        }
        
        // Don't remember which camera is selected if we aren't on the selected state
        webCamName = index == -1 ? null : lastWebCam;

        // Webcam-only keeps the current PIP size when this camera supports it; screen+webcam
        // always uses bigPipSize.
        if (index != -1 && webCamOnly) {
            if (!webCamSizes.contains(pipSize)) {
                pipSize = preferredWebcamSize();
            }
        }
        
        if (!webCamOnly) {
            pipSize = bigPipSize;
        }
        
        // Closing the webcam in screen+webcam mode stores its region first.
        if (webCamWindow != null && !webCamOnly && index == -1) {
            config.setRegion(webCamWindow.getRegion());
        }
        
        switchWebCam(index, new DeferredLayoutTask(this, userInitiated));
        
        // Webcam-only re-places the controls under the webcam and queues the always-on-top
        // refresh.
        if (webCamOnly) {
            positionControlsBelowWebCam();
            
            closeSizeWindowAction();
        }
    }
    
    @Override
    protected void switchWebCam(int index, Runnable callback) {
        // The superclass does the actual switch; everything below acts on the webcam window it
        // leaves behind, if any.
        super.switchWebCam(index, callback);
        
        if (webCamWindow != null) {
            if (webcamListener == null) {
                webcamListener = new ControlFrameWindowListener(this);
                
                captureFrame.addListener(webcamListener);
            }
            
            if (!webCamOnly) {
                webCamWindow.setListener(webcamListener);
            }
            
            // A flat gray image of the webcam's image size is set as the window's backdrop.
            BufferedImage backdrop = new BufferedImage(webCamWindow.getImageWidth(), webCamWindow.getImageHeight(), BufferedImage.TYPE_INT_RGB);
            
            Graphics2D g = backdrop.createGraphics();
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, backdrop.getWidth(), backdrop.getHeight());
            g.dispose();
            
            webCamWindow.setBackdrop(backdrop);
        }
        
        // The state task is queued so it runs after the switch and the callback above.
        SwingUtilities.invokeLater(new ApplyStateTask(this));
    }
    
    @Override
    protected JPanel createPanel() {
        // The overlay panel paints the webcam controls background; rebuildControls fills it now
        // and again on every later state change.
        controlOverlayPanel = new PaintedPanel(true) {
            {
                setOpaque(false);
                
                setLayout(new BorderLayout(0, 0));
            }
            
            @Override
            protected DisplayLayer createPaintSource() {
                return display.getBackground("webcam.window.controls");
            }
        };
        
        rebuildControls();
        
        controlOverlayPanel.setCursor(Cursor.getDefaultCursor());
        
        JPanel main = FormUtils.createBorderPanel();
        
        main.add(controlOverlayPanel, BorderLayout.SOUTH);

        JPanel buttons = FormUtils.createBorderPanel();
        
        webcamControlsPanel = FormUtils.createFlowPanel(new Component[0]);
        
        buttons.add(webcamControlsPanel, BorderLayout.EAST);
        
        main.add(buttons, BorderLayout.NORTH);
        
        // The chroma key button is created only when webcam options are enabled.
        if (AppSettings.isWebcamOptionsEnabled()) {
            JComponent chromaKeyButton = createChromaKeyButton();
            webcamControlsPanel.add(FormUtils.withInsets(chromaKeyButton, 0, 0, 0, 1));
        }
        
        // The delay warning and the minimize button exist only in webcam-only mode with a webcam
        // index other than -5000.
        if (webCamOnly && webCamIndex != -5000) {
            buttons.add(createDelayWarning(), BorderLayout.CENTER);
            JComponent minimizeButton = createMinimizeButton();
            
            webcamControlsPanel.add(FormUtils.withInsets(minimizeButton, 0, 0, 0, 1));
        }
        
        // Runs last, because it needs the chroma key button created above.
        refreshChromaKey();
        
        return main;
    }
    
    final void refreshChromaKey() {
        if (chromaKeyButton == null) {
            return;
        }

        ChromaKeyImageFilter filter = getChromaKeyFilter();
        
        // The checked state mirrors the filter: no filter or an inactive key shows unchecked.
        if (filter == null || !filter.getChromaKeyActive()) {
            chromaKeyButton.setChecked(false);
        } else {
            // isTabbed() is read before setChecked, and the tooltip is shown immediately only when
            // it was false.
            boolean wasTabbed = chromaKeyButton.isTabbed();
            
            chromaKeyButton.setChecked(true);
            
            if (!wasTabbed) {
                chromaKeyButton.showToolTipNow();
            }
        }
    }
    
    private EditButton createChromaKeyButton() {
        chromaKeyButton = new EditButton(display, "webcam.window.chromakey", new SetupStateButtonAction(this));
        chromaKeyButton.setToggleable(true);
        
        // Each call registers another StateChangeListener on the display.
        display.addListener(new StateChangeListener(this));
        
        chromaKeyButton.setCursor(Cursor.getDefaultCursor());
        
        // Starts hidden when the record button is already disabled; updateWebcamVisibility manages
        // it afterwards.
        if (recordButton != null && recordButton.isDisabled()) {
            chromaKeyButton.setVisible(false);
        }
        
        return chromaKeyButton;
    }
    
    private EditButton createMinimizeButton() {
        minimizeButton = new EditButton(display, "webcam.window.minimize", new MinimizeButtonAction(this));
        minimizeButton.setCursor(Cursor.getDefaultCursor());
        
        // Starts disabled under the same condition, matching what updateWebcamVisibility does
        // later.
        if (recordButton != null && recordButton.isDisabled()) {
            minimizeButton.setEnabled(false);
        }
        
        return minimizeButton;
    }
    
    private EditButton createDelayWarning() {
        delayWarningButton = new EditButton(display, "webcam.window.delay.warning", new WakeAction(this));
        delayWarningButton.setEnabled(false);
        
        delayWarningButton.setCursor(Cursor.getDefaultCursor());
        
        // The check runs 3000 ms after the warning is created.
        DelayedRunner.runAfterDelay(3000, new WebcamDelayCheckTask(this));
        
        return delayWarningButton;
    }
    
    // Makes it possible to hide the webcam on the fly.
    @Override
    public void setWebCamHidden(boolean hidden) {
        // The flag is set before rebuilding, so the overlay shows the playing label and no size
        // controls when hidden.
        hideWebCam = hidden;
        
        rebuildControls();
        
        super.setWebCamHidden(hidden);
    }
    
    @Override
    public void resetRecorder() {
        // Ignored in webcam-only mode and when draw and zoom is off. Any type other than big gets
        // the superclass reset.
        if (webCamOnly) {
            return;
        }
        
        if (!AppSettings.isDrawAndZoomEnabled()) {
            return;
        }

        if (captureType != CaptureWebcamWithScreenType.big) {
            super.resetRecorder();
            return;
        }

        // With a big webcam, the flag is set and toggleWebcamBig switches back to the last small
        // size.
        bigToggled = true;
        
        toggleWebcamBig();
    }
    
    public void resizeControlBar() {
        if (webCamOnly) {
            return;
        }
        
        // Presses the webcam toggle programmatically with a null event, but only when it exists
        // and is enabled.
        if (webcamToggle != null && !webcamToggle.isDisabled()) {
            webcamToggle.performAction((InputEvent)null);
        }
    }
    
    public void rebuildItems() {
        // The recorder's fullscreen flag is set to the inverse of config.isFullscreen().
        recorder.setFullScreen(!config.isFullscreen());
    }
    
    public void toggleWebcamBig() {
        Logger3.info("==== Toggle webcam big.");
        
        // Only in screen+webcam mode, which covers -5000 but not -1, and not while annotating.
        if (webCamIndex == -1 || webCamOnly) {
            Logger3.info("Ignoring toggle webcam since we aren't showing screen+webcam");
            
            return;
        }
        
        if (display.getExceptionalState() == ScreencastFrameDisplay.Exceptional.annotating) {
            Logger3.info("Ignoring toggle webcam since we are showing draw/zoom");

            return;
        }

        try {
            // Activating the stored button lets its action perform the change. Before going big,
            // the current type is remembered. A missing map or entry throws, and the error is
            // logged.
            if (captureType == CaptureWebcamWithScreenType.big) {
                ((EditButton) sizeButtons.get(lastSmallWebcamSize)).activate();
            } else {
                lastSmallWebcamSize = captureType;

                ((EditButton) sizeButtons.get(CaptureWebcamWithScreenType.big)).activate();
            }
        } catch (Exception e) {
            Logger3.error("Failed to toggle webcam size.", e);
        }
    }
    
    private void rebuildControls() {
        if (controlOverlayPanel == null) {
            return;
        }
        
        // Everything is removed and rebuilt from scratch, and a separate menu frame is disposed
        // first; rebuilding sets a new one.
        controlOverlayPanel.removeAll();
        
        if (menuFrame != null && menuFrame != this.parentFrame) {
            menuFrame.dispose();
            
            menuFrame = null;
        }
        
        JPanel mainPanel = FormUtils.createBorderPanel();

        EditButton label = new EditButton(display, "webcam.window.controls.menu.titlebar.text");
        
        mainPanel.add(label, BorderLayout.WEST);
        
        // Outside capture, with the webcam shown, the overlay gets the menu button and the select
        // tooltip. Otherwise it gets a disabled label, "playing" when hidden and "recording"
        // otherwise.
        if ((ScreencastFrameDisplay.State)display.getState() != ScreencastFrameDisplay.State.capture && !hideWebCam) {
            menuFrame = PlatformUtils.asFrame(parentFrame);
            
            // mainPanel, which holds the title label, is handed to the menu action, which places
            // it in the menu it opens.
            webcamMenuButton = new EditButton(display, "webcam.window.controls.menu", new WebcamMenuAction(this, mainPanel));
            controlOverlayPanel.add(webcamMenuButton, BorderLayout.EAST);
            
            showSelectTooltip();
        } else {            
            if (hideWebCam) {
                webcamRecordingLabel = new EditButton(display, "webcam.window.controls.display.playing");
            } else {
                webcamRecordingLabel = new EditButton(display, "webcam.window.controls.display.recording");
            }
            
            webcamRecordingLabel.setEnabled(false);
            
            controlOverlayPanel.add(webcamRecordingLabel, BorderLayout.EAST);
        }
        
        // The size controls are skipped while the webcam is hidden or an annotation runs.
        if (!hideWebCam && display.getExceptionalState() != ScreencastFrameDisplay.Exceptional.annotating) {
            // A skin with a single full-size toggle gets that toggle, checked in webcam-only mode.
            // Otherwise, only outside webcam-only mode and when the skin has choose.small, the
            // three size buttons are built.
            if (EditButton.hasEditButtonHtml(display, "webcam.window.controls.togglefullsize")) {
                EditButton button = new EditButton(display, "webcam.window.controls.togglefullsize", new StateButtonAction(this));
                button.setChecked(webCamOnly);
                button.setToggleable(true);
                
                controlOverlayPanel.add(button, BorderLayout.WEST);
            } else if(!webCamOnly) {
                if (EditButton.hasEditButtonHtml(display, "webcam.window.controls.choose.small")) {
                JPanel group = FormUtils.createFlowPanel(new Component[0]);

                Set ids = new HashSet();
                // The map is replaced only here; when this branch is skipped, sizeButtons keeps
                // whatever it held before.
                sizeButtons = new HashMap();

                addWebcamSizeButton(CaptureWebcamWithScreenType.big, group, ids);
                addWebcamSizeButton(CaptureWebcamWithScreenType.small, group, ids);
                addWebcamSizeButton(CaptureWebcamWithScreenType.hide, group, ids);

                controlOverlayPanel.add(group, BorderLayout.WEST);
                if (webcamRecordingLabel != null) {
                    webcamRecordingLabel.setChecked(captureType == CaptureWebcamWithScreenType.hide);
                }
                }
            }
        }
        
        controlOverlayPanel.revalidate();
    }
    
    final void openChromaKeyDialog() {
        if (!AppSettings.isWebcamOptionsEnabled()) {
            return;
        }
        
        Map l = new HashMap();

        ChromaKeyImageFilter filter = getChromaKeyFilter();
        
        try {
            // hidden and busy are set for the dialog's duration, and finally clears them even if
            // the dialog throws.
            hidden = true;
            
            webCamWindow.busy = true;
            
            PreviewImageTask runnable = new PreviewImageTask(this);
            
            // The webcam is unfrozen while the dialog previews; afterwards it stays frozen only if
            // the chosen key is active.
            webCamWindow.setFrozen(false);
            
            WebCamOptionsDialog options = new WebCamOptionsDialog(menuFrame, display, this.config.getLastFolder(), runnable, filter);
            
            Rectangle bounds = webCamOnly ? webCamWindow.getWindow().getBounds() : captureFrame.getRect();
            
            Point center = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
            
            WebCamOptionsModel model = options.showAt(center);
            
            ChromaKeyImageFilter chosenFilter;
            
            // Cancelling (null model) keeps the current filter; with no filter at all, the default
            // filter is used.
            if (model != null) {
                chosenFilter = model.createFilter();
            } else {
                chosenFilter = filter;
            }
            
            if (chosenFilter == null) {
                chosenFilter = ChromaKeyImageFilter.createDefault();
            }
            
            setChromaKeyFilter(chosenFilter);
            
            webCamWindow.setFrozen(chosenFilter.getChromaKeyActive());
            
            // The choice becomes the capture state's default and is also saved in config under the
            // current webcam name.
            captureState.setDefaultChromaKeyFilter(chosenFilter);
            config.setChromaKeyFilter(webCamName, chosenFilter);
            
            // Re-alignment is delayed 500 ms; see alignFrame.
            DelayedRunner.runAfterDelay(500, new FrameAlignTask(this));
        } finally {
            hidden = false;
            if (webCamWindow != null)
                webCamWindow.busy = false;
        }
    }
    
    private void addWebcamSizeButton(CaptureWebcamWithScreenType type, JPanel group, Set ids) {
        EditButton button;
        
        // Each button is toggleable, checked when it matches the current type, and shares the ids
        // set with the other two buttons.
        group.add(button = new EditButton(display, "webcam.window.controls.choose." + type.name(), 
                ids, Collections.emptyMap(), new CaptureTypeButtonAction(this, type)).setToggleable(true).
                setChecked(captureType == type));
        
        // Registered so that toggleWebcamBig can activate it later.
        sizeButtons.put(type, button);
    }
    
    void setWebcamSize(final CaptureWebcamWithScreenType type, EditButton button) {
        // Choosing the current type does nothing, not even checking the button.
        if (captureType == type) {
            return;
        }
        
        this.controlOverlay.clear();
        
        // The relative offset is saved while captureType still holds the old type, so leaving
        // small keeps its position.
        syncSelectionArea();
        
        CaptureWebcamWithScreenType lastType = captureType;
        
        // Any earlier callback is dropped before the new transition decides which callback, if
        // any, to install.
        webCamWindow.setCallback((ResultCallback)null);
        
        // Hide updates the capture state at once and watches bounds changes. Small coming from
        // hide copies the window's current location and size into the state. Other changes hand
        // the new and old type to a LayoutChangeListener.
        if (type == CaptureWebcamWithScreenType.hide) {
            captureState.setWebcamWithScreenType(position, type);
            
            webCamWindow.setCallback(new BoundsChangeListener(this));
        } else if (type == CaptureWebcamWithScreenType.small && captureType == CaptureWebcamWithScreenType.hide) {
            Point loc = webCamWindow.getLocation();
            
            captureState.setWebcamWithScreenType(position, type);
            
            captureState.setLocInCaptureArea(position, loc);
            
            captureState.setWebCamSize(position, webCamWindow.getWindowSize());
        } else {
            webCamWindow.setCallback(new LayoutChangeListener(this, type, lastType));
        }
        
        if (type != CaptureWebcamWithScreenType.big) {
            this.lastSmallWebcamSize = type;
        }
        
        // The webcam window is locked only while big.
        webCamWindow.setLocked(type == CaptureWebcamWithScreenType.big);
        
        captureType = type;
        
        button.setChecked(true);
        
        if (webcamRecordingLabel != null) {
            webcamRecordingLabel.setChecked(type == CaptureWebcamWithScreenType.hide);
        }
    }

    final void showSelectTooltip() {
        // Only when the menu button exists and webCamIndex is -5000, the value startWebcam uses
        // when no saved camera matched; the tip is shown after 500 ms.
        if (webcamMenuButton == null || webCamIndex != -5000) {
            return;
        }
        
        String tipMessage = display.formatText("webcam.window.controls.menu.select.tooltip", "html");
        
        if (tipMessage != null) {
            DelayedRunner.runAfterDelay(500, new StartCaptureTask(this, tipMessage));
        }
    }

    final boolean closeWebcamMenu() {
        // Returns whether a menu was closed; like the other close methods, a second call returns
        // false.
        if (webcamMenu != null) {
            webcamMenu.close();
            webcamMenu = null;
            
            return true;
        }
        
        return false;
    }
    
    @Override
    protected void toggleWebCamOnly() {
        // With the webcam closed (-1) there is nothing to toggle.
        if (webCamIndex == -1) {
            return;
        }
        
        // Save the webcam position
        if (webCamWindow != null && !webCamOnly) {
            config.setRegion(webCamWindow.getRegion());
        }
        
        boolean oldOnlySetting = webCamOnly;
        
        webCamOnly = !webCamOnly;
        
        if (webCamOnly) {
            updateWebCamVisibility();
            
            Dimension preferredSize = preferredWebcamSize();
            
            // The PIP size is picked as in startWebcam: the config's fit of the preferred size,
            // else the preferred size itself.
            pipSize = config.fitDimension(preferredSize);
            
            if (!webCamSizes.contains(pipSize)) {
                pipSize = preferredSize;
            }
            
            if (webCamWindow != null) {
                // The window's current region is remembered as webCamRegion before the switch
                // reopens the webcam.
                webCamRegion = webCamWindow.getCurrentRegion();
            }
            
            switchWebCam(webCamIndex, onSwitchDone);
            
            positionControlsBelowWebCam();
        } else {
            // Leaving webcam-only restores the big PIP size and reopens the camera, then updates
            // the webcam visibility.
            if (oldOnlySetting || !pipSize.equals(bigPipSize)) {
                pipSize = bigPipSize;
        
                switchWebCam(webCamIndex, onSwitchDone);
            } else {
                if (onSwitchDone != null) {
                    onSwitchDone.run();
                }
            }

            updateWebCamVisibility();
        }
        
        // Both directions end by queuing the always-on-top refresh when the mic menu has a window.
        closeSizeWindowAction();
    }
    
    @Override
    protected void positionControlsBelowWebCam() {
        // The target comes from the capture frame's size bounds.
        moveWebcamTo(computeWebCamPoint(captureFrame_size()));
    }
    
    protected void moveWebcamTo(Point target) {
        Rectangle bounds = captureFrame_size();
        
        // A copy is moved, so the caller's point object is not shared with the window.
        target = new Point(target);
        
        webCamWindow.moveTo(target);
        
        // The control window is anchored to the webcam rectangle at its new spot; with no anchor
        // point it stays where it is.
        Point controlLocation = computeAnchoredPoint(bounds, new Rectangle(target, webCamWindow.getWindowSize()), 0);
        
        if (controlLocation != null) {
            controlWindow.setWindowLocation(controlLocation);
        }
        
        // Record is switched off and on again, so it ends up enabled.
        controlWindow.setRecordEnabled(false);
        controlWindow.setRecordEnabled(true);
        
        // The size window is hidden, because it is not used in webcam-only mode.
        if (sizeWindow != null) {
            sizeWindow.setVisible(false);
        }
    }

    private void closeSizeWindowAction() {
        // Does nothing without a mic menu window; otherwise an AlwaysOnTopRefresher is queued on
        // the event thread.
        if (micMenu == null || micMenu.getWindow() == null) {
            return;
        }
        
        EventQueue.invokeLater(new AlwaysOnTopRefresher(this));
    }
    
    @Override
    protected void stopRecording() {
        // The webcam offset is saved before the superclass stops recording.
        syncSelectionArea();
        
        super.stopRecording();
    }
    
    private ControlFrameMenuBase createComputerAudioOption(MenuControl menuControl, String key) {
        return new ComputerAudioMenu(this, key, menuControl);
    }
    
    final boolean hasComputerAudio() {
        return internalAudioLine != null;
    }
    
    private void startComputerAudioCapture() {
        // Same guard as startMicCapture: it needs a line and an overlay, and never starts a second
        // monitor.
        if (internalAudioLine == null || internalAudioMonitor != null || internalAudioSelect == null) {
            return;
        }

        ((AudioLevelOverlay) internalAudioSelect).setOff(false);
        
        internalAudioSelect.onAudioFormat(internalAudioLine.getFormat());
        
        internalAudioMonitor = new MicMonitor(internalAudioLine, internalAudioSelect);
        internalAudioMonitor.start();
    }
    
    final boolean ensureComputerAudioStarted() {
        // Opens the default line when none is open; success is judged by the field, then the
        // monitor is started if needed.
        if (internalAudioLine == null) {
            startInternalAudio();
            
            if (internalAudioLine == null) {
                return false;
            }
        }
        
        startComputerAudioCapture();
        
        return true;
    }
    
    boolean startInternalAudio() {
        Logger3.info("Starting internal audio capture.");
        
        try {
            // A null line from NativeAudioHelper gives false. An exception is logged and also
            // gives false.
            internalAudioLine = NativeAudioHelper.openDefaultLine();
            
            if (internalAudioLine == null) {
                return false;
            }
            
            Logger3.info("Started internal audio capture with format: " + internalAudioLine.getFormat());
        } catch (Exception e) {
            Logger3.error("Failed to start interal audio line.", e);
            
            return false;
        }
        
        return true;
    }
    
    final void stopInternalAudio() {
        // The monitor is stopped before the line is closed. The overlay is switched off even when
        // no line was open.
        if (internalAudioLine != null) {
            Logger3.info("Stopping internal audio capture.");
            
            if (internalAudioMonitor != null) {
                internalAudioMonitor.stop();
                
                internalAudioMonitor = null;
            }
            
            internalAudioLine.close();
            internalAudioLine = null;
        }
        
        if (internalAudioSelect != null) {
            ((AudioLevelOverlay) internalAudioSelect).setOff(true);
        }
    }
    
    final boolean isMenuOpen() {
        // Checks only the mic, computer audio and size menus; the webcam menu does not count.
        if (micMenu != null && micMenu.isOpen()) {
            return true;
        }
        
        if (computerAudioMenu != null && computerAudioMenu.isOpen()) {
            return true;
        }
        
        if (sizeMenu != null && sizeMenu.isOpen()) {
            return true;
        }
        
        return false;
    }
    
    void setWindowAlwaysOnTop(boolean alwaysOnTop) {
        // Acts only in webcam-only mode on macOS.
        if (!isWebCamOnly() || !PlatformUtils.isMac()) {
            return;
        }
        
        Window w = webCamWindow == null ? null : webCamWindow.getWindow();
        
        // True turns the webcam window's always-on-top off. False turns it on, then flips the mic
        // menu window and the control window off and on again so they are set anew after it;
        // micMenu must be non-null then.
        if (alwaysOnTop) {
            if (w != null) {
                w.setAlwaysOnTop(false);
            }
        } else {
            if (w != null) {
                w.setAlwaysOnTop(true);
            }
            
            micMenu.getWindow().setAlwaysOnTop(false);
            micMenu.getWindow().setAlwaysOnTop(true);
            
            controlWindow.getMainWindow().setAlwaysOnTop(false);
            controlWindow.getMainWindow().setAlwaysOnTop(true);
        }
    }
}
