/*
 * Builds, lays out, paints and places a horizontal bar of configurable controls that sits beside a
 * capture frame, and drives mic, internal-audio and web-cam monitoring from it. The constructor
 * reads margin, backgrounds and font from ConfigStore under the bar's name. It then calls
 * rebuildControls to turn the numbered "itemN.id" properties into ButtonItems, creates the window,
 * sizes it with layoutWidth, paints it with renderImage and places it with reposition. items and
 * itemSpacings are parallel lists. itemAt, offsetOf, renderImage and layoutWidth all walk them the
 * same way: start after the background's left edge and advance by each item's width plus its
 * spacing. Any rebuild must be followed by layoutWidth and renderImage so the window size and
 * image match the new lists.
 */
package com.lorromex.display;

import com.lorromex.AudioFactory;
import com.lorromex.IndexListener;
import com.lorromex.IntPairListener;
import com.lorromex.Native;
import com.lorromex.capture.AudioDeviceManager;
import com.lorromex.capture.CaptureSettings;
import com.lorromex.capture.CaptureTag;
import com.lorromex.capture.MicLevelMonitor;
import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.TargetDataLine;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * The main controls in the recorder control frame.
 */
public class ScreencastDisplay {
    /**
     * Prefix for every settings lookup in this class; the constructor replaces it only when it is
     * given a non-null name.
     */
    public String name = "controlframe"; // starts with "controlframe" unless overridden.

    Frame frame;
    DraggableWindow window;

    /**
     * Frame being captured: supplies the bounds, border width and max size that the bar places and
     * sizes itself against, and carries the bounds and change listeners registered here.
     */
    DisplayState captureFrame;

    ConfigStore settings;
    private CaptureTag capturer;

    /**
     * Pixel gap between the capture frame's border and the bar, read from the "margin" setting
     * (default "0"); a non-numeric value makes Integer.valueOf throw NumberFormatException in the
     * constructor.
     */
    int margin;

    /**
     * Background currently painted; reposition swaps it between normalBackground and
     * ontopBackground and repaints only when it actually changes.
     */
    private NinePatchBorder background;
    private NinePatchBorder normalBackground;
    /**
     * Used only when the bar is moved above the capture frame; when it is null, reposition keeps
     * normalBackground there too.
     */
    private NinePatchBorder ontopBackground;

    /**
     * Visible items in bar order; items skipped by rebuildControls never enter this list, so
     * lookups such as startRecording cannot reach hidden advanced items.
     */
    List items = new ArrayList();
    /**
     * One Integer per entry in items, at the same index, holding the gap placed after that item;
     * every walk indexes it with its own counter, so the two lists must always grow together.
     */
    private List itemSpacings = new ArrayList();

    /**
     * Last rendered bar; renderImage replaces the whole object rather than drawing into the old
     * one.
     */
    BufferedImage image;

    AudioDeviceManager micMixer;
    CaptureSettings prefs;

    private Font font;
    List extras = new ArrayList();

    /**
     * Opened lazily by rebuildControls outside capture; outside setup state, its being non-null is
     * what lets the MicMonitorSelect item appear at all.
     */
    TargetDataLine micLine;
    /**
     * Same role as micLine for internal audio: opened only when prefs.isVisible() is true, and its
     * presence decides whether InternalAudioSelect is shown outside setup.
     */
    TargetDataLine internalAudioLine;
    RecorderControl eventHandler;

    /**
     * Together with maxPositionMillis and totalMillis, these feed the PositionTime and
     * ShowPosition labels; rebuildControls caps both position values at totalMillis.
     */
    long positionMillis;                  // current position
    long maxPositionMillis;               // last position we've reached
    long totalMillis;                // total length (so far)
    /**
     * Listeners created for the time-showing items; cleared at the start of every rebuild so stale
     * items stop receiving updates.
     */
    List timeUpdaters = new ArrayList();
    TimelineProgressListener controlUpdater;

    /**
     * Device names opened for the mic; rebuildControls adds the default device name when it opens
     * that line.
     */
    Set selectedDevices = new HashSet();
    IndexListener micMenu;

    IndexListener audioMenu;

    /**
     * Each rebuild stops and drops the current monitor before possibly starting a new one, so at
     * most one monitor per line runs.
     */
    MicLevelMonitor micMonitor;
    MicLevelMonitor audioMonitor;

    StateHandler resizeHandler;

    /**
     * "center" (any case) centers the bar under the capture frame; any other value leaves it
     * left-aligned with the frame's outer edge.
     */
    private String alignment;
    WebcamOverlay webCam;
    /**
     * -1 means no web cam; setWebCamIndex opens an overlay only for other values.
     */
    int webCamIndex = -1;   // zero-based index
    String webCamId = null;
    boolean webCamActive;
    boolean alwaysOnTop = true;

    /**
     * Selects which "message.<key>" text the Status item shows on the next rebuild.
     */
    private String messageKey = "init";
    /**
     * When false, rebuildControls skips every item whose "advanced" setting is "true".
     */
    boolean showAdvanced = false;
    boolean webCamOnly = false;
    /**
     * Location restored by setWebCamIndex(-1) when leaving web-cam-only mode.
     */
    Point savedLocation;
    Point lastLocation;
    /**
     * Resolutions filled by loadWebCamSizes and then sorted; in web-cam-only mode SizeSelect
     * offers only these, and it is left out when the list is empty.
     */
    List webCamSizes = new ArrayList();
    /**
     * Starts as a shared 320x240 instance and is reset to it when web-cam-only mode ends.
     */
    Dimension webCamSize = defaultSize;

    /**
     * Maps each configured SizeSelect dimension to its name. It is filled only outside
     * web-cam-only mode and later reused to label matching web-cam sizes. Dimension compares by
     * width and height, so lookups match by value.
     */
    private Map sizeByDimension = new HashMap();
    /**
     * Set only for FpsSelect in capture state; rebuildControls clears it first, so it is null
     * whenever no such item was built.
     */
    IntPairListener fpsControl;
    static final Dimension defaultSize = new Dimension(320, 240);

    /**
     * Kept so the next rebuild can remove the old listener from the capture frame before adding a
     * new one; otherwise every rebuild would add another listener.
     */
    private DraggableWindowListener sizeSelectListener;


    public ScreencastDisplay(String name, Frame frame, DisplayState captureFrame, AudioDeviceManager micMixer, CaptureSettings prefs, CaptureTag capturer, ConfigStore settings, long positionMillis, long maxPositionMillis, long totalMillis, RecorderControl eventHandler) {
        try {
            // The system look and feel is applied before any dialog is shown; a failure is only
            // logged and the default look remains.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Log.logException(e);
        }
        if (name != null) {
            this.name = name;
        }
        this.frame = frame;
        this.settings = settings;
        this.capturer = capturer;
        this.captureFrame = captureFrame;

        this.micMixer = micMixer;
        this.prefs = prefs;
        // Integer.valueOf turns the string setting into the margin; a missing value counts as 0.
        this.margin = Integer.valueOf(settings.getString(this.name, "margin", "0"));


        this.normalBackground = settings.loadBackground(this.name, true);
        // The second argument differs from the normal background's; this background may be null,
        // which reposition tolerates.
        this.ontopBackground = settings.loadBackground(this.name + ".ontop", false);
        this.background = normalBackground;


        this.font = settings.getFont(this.name);

        this.eventHandler = eventHandler;
        this.positionMillis = positionMillis;
        this.maxPositionMillis = maxPositionMillis;
        this.totalMillis = totalMillis;
        // Runs before the window exists, so the renderImage guard for a null window is what lets
        // this early build succeed.
        rebuildControls();

        this.alignment = settings.getString(this.name, "align", "left");

        Rectangle rect = this.captureFrame.getFrameBounds(false);
        Point pt = rect.getLocation();
        // Starts the bar just under the capture frame: x moves left by the border width and y sits
        // below the bottom border plus the margin. For a frame at (100, 50) sized 640x480, with
        // border 2 and margin 4, this gives (98, 536).
        pt = new Point(pt.x - this.captureFrame.getBorderWidth(), pt.y + rect.height + this.captureFrame.getBorderWidth() + margin);

        // The width of 1 is a placeholder until layoutWidth computes the real width; the height
        // always comes from the background.
        this.window = new ItemInteractionFrame(this, frame, new Dimension(1, background.getSize().height), pt, background);
        this.window.addKeyListener2(new DisplayKeyListener(this));
        // layoutWidth must run before renderImage, because the image is sized from the window.
        layoutWidth();
        renderImage();
        if (alignment.equalsIgnoreCase("center")) {
            // Shifts the bar so its middle sits under the frame's middle. With the numbers above
            // and a bar 300 wide, x = 98 + 320 + 2 - 150 = 270.
            pt.setLocation(pt.x + rect.width / 2 + this.captureFrame.getBorderWidth() - window.getWidth2() / 2, pt.y);
            this.window.setLocation3(pt);
        }
        if (!this.captureFrame.isStarted()) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Before capture starts, the bar is centered horizontally on the screen and placed 80
            // px below its vertical middle; on a 1920x1080 screen with a 300-wide bar, that is
            // (810, 620).
            Point initialPosition = new Point(screenSize.width / 2 - window.getSize2().width / 2, screenSize.height / 2 + 80);

            this.window.setLocation3(initialPosition);
            this.eventHandler.setRecording(true);
        }
        this.window.setVisible2(true);
        this.captureFrame.attachWindow(this.window);
        this.captureFrame.addBoundsListener(new BoundsCapListener(this));
        int availHeight = settings.getInt(this.name, "availHeight", Integer.valueOf(0));
        // The resize handler gets the "availHeight" setting, default 0, and is kept in
        // resizeHandler.
        settings.addStateHandler(resizeHandler = new CornerAnimator(this, availHeight));
        // Runs last, so its placement overrides the earlier one unless the capture frame is
        // exactly screen-sized, in which case reposition returns early.
        this.reposition();

        this.controlUpdater = new PlaybackTimeForwarder(this);
    }


    public boolean isWebCamOnly() {
        return webCamOnly;
    }


    public Dimension getWebCamSize() {
        return webCamSize;
    }


    public WebcamOverlay getWebCam() {
        return webCam;
    }


    public void setVisible(boolean show) {
        window.setVisible2(show);
    }


    public Dimension getSize3() {
        return window.getSize2();
    }


    public Point getLocation() {
        return window.getLocationOnScreen2();
    }


    public void moveTo(int x, int y) {
        window.setLocation2(x, y);
    }


    /**
     * Bring this control frame to the front.
     */
    public void bringToFront() {
        window.getWindow().toFront();
    }


    /**
     * Presses the record button.
     *
     * @return <tt>true</tt> if we found the button to press, otherwise <tt>false</tt>
     */
    public boolean startRecording() {
        // Matches the type exactly and case-sensitively, unlike rebuildControls, which compares
        // ignoring case; it fires the first match only.
        for (Iterator i = items.iterator(); i.hasNext();) {
            ButtonItem button = (ButtonItem) i.next();
            if (button.getItemType().equals("RecordButton")) {
                button.invokeAction();
                return true;
            }
        }
        return false;
    }
    /**
     * Fires whichever of PauseButton or PlaybackButton comes first in bar order and returns true;
     * returns false when neither is in the bar.
     */
    public boolean pauseOrPlay() {

        for (Iterator i = items.iterator(); i.hasNext();) {
            ButtonItem button = (ButtonItem) i.next();
            if (button.getItemType().equals("PauseButton") || button.getItemType().equals("PlaybackButton")) {
                button.invokeAction();
                return true;
            }
        }
        return false;
    }

    /**
     * Fires the first DoneButton in the bar and returns true; returns false when no item has that
     * type.
     */
    public boolean finish() {
        for (Iterator i = items.iterator(); i.hasNext();) {
            ButtonItem button = (ButtonItem) i.next();
            if (button.getItemType().equals("DoneButton")) {
                button.invokeAction();
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the button under the given point, if it has an action.  The point
     * must be in panel location coordinates.
     *
     * @param hitPoint the point to test
     *
     * @return the <tt>ButtonItem</tt> hit, or <tt>null</tt>
     */
    private ButtonItem itemAt(Point hitPoint) {
        // Uses the same walk as offsetOf so hit testing agrees with painting; x starts after the
        // left edge image, or at 0 when there is none.
        int pos = background.getLeftEdge() != null ? background.getLeftEdge().getWidth(null) : 0;
        int i = 0;
        for (Iterator iButton = items.iterator(); iButton.hasNext();) {
            ButtonItem button = (ButtonItem) iButton.next();
            // work out where the button is.
            int y = background.hasFill() ? (background.getSize().height - button.getSize().height) / 2 : 0;
            Point loc = new Point(pos, y);
            Rectangle buttonRect = new Rectangle(loc, button.getSize());
            if (buttonRect.contains(hitPoint)) {
                // The first rectangle that contains the point decides the result, so a hit on an
                // item without an action returns null rather than checking later items.
                return button.hasAction() ? button : null;
            }
            pos += button.getSize().width;
            pos += ((Integer) itemSpacings.get(i++)).intValue();
        }
        return null;
    }


    /**
     * Layout the width of this controls window so that it exactly fits all the buttons.
     *
     */
    final void layoutWidth() {
        // Width = left edge + all item widths + all spacings - the last spacing + right edge.
        // Edges 10 and 10, items 30 and 40 and spacings 5 and 5 give 10 + 70 + 10 - 5 + 10 = 95.
        int pos = background.getLeftEdge() != null ? background.getLeftEdge().getWidth(null) : 0;
        for (Iterator iButton = items.iterator(); iButton.hasNext();) {
            ButtonItem button = (ButtonItem) iButton.next();
            pos += button.getSize().width;
        }
        for (Iterator itSpace = itemSpacings.iterator(); itSpace.hasNext();) {
            Integer space = (Integer) itSpace.next();
            pos += space.intValue();
        }
        // The trailing gap after the last item is removed. This needs at least one item, because
        // on an empty list get(-1) throws IndexOutOfBoundsException.
        pos -= ((Integer) itemSpacings.get(itemSpacings.size() - 1)).intValue();

        pos += (background.getRightEdge() != null ? background.getRightEdge().getWidth(null) : 0);
        this.window.setSize2(pos, background.getSize().height);
    }


    /**
     * Return where on the screen the given button item currently is.  This will change
     * during layout.  That means you have to ask at the time you want the location!
     *
     * @param button the button to find
     *
     * @return a <tt>Point</tt> on the screen, or null while the item is not in the shown bar
     */
    Point itemLocation(ButtonItem button) {
        // A bar-relative offset becomes a screen point by adding the window's screen location. It
        // returns null before asking for that location when the item is absent or the window is
        // not showing.
        Point loc = offsetOf(button);
        if (loc == null || !window.getWindow().isShowing()) {
            return null;
        }
        Point parentLoc = window.getLocationOnScreen2();
        loc.translate(parentLoc.x, parentLoc.y);
        return loc;
    }


    /**
     * Returns the offset of this item within this control.  Can be used to paint the item.
     *
     * @param button the button to find
     *
     * @return a <tt>point</tt> representing the location
     */
    Point offsetOf(ButtonItem button) {
        int pos = background.getLeftEdge() != null ? background.getLeftEdge().getWidth(null) : 0;
        int i = 0;
        for (Iterator iButton = items.iterator(); iButton.hasNext();) {
            ButtonItem testButton = (ButtonItem) iButton.next();
            // Matches by identity, so only the exact ButtonItem instance held in items is found.
            if (testButton == button) {
                int y = background.hasFill() ? (background.getSize().height - testButton.getSize().height) / 2 : 0;
                return new Point(pos, y);
            }
            pos += testButton.getSize().width;
            pos += ((Integer) itemSpacings.get(i++)).intValue();
        }
        return null;
    }


    /**
     * Rebuild the various button controls.  Adjust their layout, etc.
     */
    @SuppressWarnings("unchecked")
    final void rebuildControls() {
        // All three lists are emptied up front, so each rebuild starts from nothing; an exception
        // later in the loop leaves them partly filled.
        items.clear();
        itemSpacings.clear();
        timeUpdaters.clear();
        // Default gap between items is 5 px unless "itemspacing" is set; the value is used as the
        // fallback for each item's own ".space" setting.
        int itemSpacing = Integer.valueOf(settings.getString(this.name, "itemspacing", "5"));

        fpsControl = null;


        // Reads item0.id, item1.id and so on until the first missing id, so a gap in the numbering
        // ends the bar there.
        for (int i = 0; true; i++) {
            String id = settings.getProperty(this.name, "item" + i + ".id");
            if (id == null)
                break;
            ButtonItem button = new ButtonItem("item." + id, settings);
            String advanced = this.settings.getString(button.getItemKey(), "advanced", "false");
            // Items skipped with continue get neither an items entry nor a spacing entry, which
            // keeps the two parallel lists aligned.
            if (!this.showAdvanced && advanced.equals("true")) {
                continue;  // advanced items are hidden unless toggled on
            }
            String itemType = button.getItemType();
            // Types match ignoring case. Each branch either configures the button and falls
            // through to the add at the end, or continues to leave it out.
            if (itemType.equalsIgnoreCase("RecordButton")) {
                button.setAction(new StartPlaybackListener(this, button));
            } else if (itemType.equalsIgnoreCase("PlaybackButton")) {
                button.setAction(new PlayPressedCallback(this));
            }else if (itemType.equalsIgnoreCase("SeekFFButton")) {
                button.setAction(new SeekToSecondHandler(this));
            }else if (itemType.equalsIgnoreCase("SeekRWButton")) {
                button.setAction(new SeekBackAction(this));
            } else if (itemType.equalsIgnoreCase("PauseButton")) {
                button.setAction(new ShowMenuAction(this));
            } else if (itemType.equalsIgnoreCase("ToggleDragbox")) {
                button.setAction(new ToggleAction(this));
                // The toggled look is optional; the painter is installed only when the base
                // ".toggled" background exists, while its hover and down variants may be null.
                NinePatchBorder toggledBackground = this.settings.findBackground(button.getItemKey() + ".toggled");
                if (toggledBackground != null) {
                    NinePatchBorder mouseOverToggled = this.settings.findBackground(button.getItemKey() + ".toggled.hover");
                    NinePatchBorder mouseDownToggled = this.settings.findBackground(button.getItemKey() + ".toggled.down");
                    button.setDecorator(new PanelPainter(this, mouseDownToggled, mouseOverToggled, toggledBackground));
                }
            } else if (itemType.equalsIgnoreCase("Status")) {
                // The text comes from "message.<messageKey>" under the item's key, so changing
                // messageKey and rebuilding changes the status text.
                String statusMsg = settings.getProperty(button.getItemKey(), "message." + messageKey);
                button.layoutText(new String[] {statusMsg});
            } else if (itemType.equalsIgnoreCase("PositionTime")) {
                // Outside capture the total shown is the furthest reached position, capped at
                // totalMillis. For example, max 30000 and total 45000 show 30000; during capture
                // totalMillis is shown.
                long total = Math.min(this.settings.getState() != ScreencastFrameDisplay.State.capture ? maxPositionMillis : totalMillis, totalMillis);
                button.layoutText(formatCurrent(positionMillis, button), formatTotal(total, button));
                this.timeUpdaters.add(new TimeoutListener(this, button, total));
            } else if (itemType.equalsIgnoreCase("ShowPosition")) {
                boolean withPlay = this.settings.getBoolean(button.getItemKey(), "withplay", Boolean.valueOf(false));
                // Playback positions, shown with tenths, are used only when the item has
                // "withplay" set and the state is not capture.
                boolean usePlaybackPosition = withPlay && this.settings.getState() != ScreencastFrameDisplay.State.capture;
                long newTotalMillis = Math.min(usePlaybackPosition ? maxPositionMillis : totalMillis, totalMillis);
                long originalPositionMillis = Math.min(positionMillis, totalMillis);
                if (usePlaybackPosition) {
                    originalPositionMillis = Math.min(positionMillis, maxPositionMillis);
                    // A position within 200 ms of the furthest point snaps to it, so max 10000 and
                    // position 9850 show 10000.
                    if (maxPositionMillis - positionMillis < 200) {
                        originalPositionMillis = maxPositionMillis;
                    }
                }
                button.layoutText(formatTime(originalPositionMillis, usePlaybackPosition), formatTime(newTotalMillis, usePlaybackPosition));
                int widthOffset = 0;
                widthOffset = (button.getBackground().getLeftEdge() != null ? button.getBackground().getLeftEdge().getWidth(null) : 0);
                // Inner width excludes the button background's left and right edges; the fill
                // painter gets this width and the left offset so it draws only between the edges.
                int width = button.getSize().width - widthOffset - (button.getBackground().getRightEdge() != null ? button.getBackground().getRightEdge().getWidth(null) : 0);
                NinePatchBorder filler = settings.loadBackground(button.getItemKey() + ".fill", true);
                button.setDecorator(new PositionFillPainter(this, withPlay, width, filler, widthOffset));
                this.timeUpdaters.add(new UiDispatchListener(this, usePlaybackPosition, button));
                // Seeking by press and by click is wired only outside capture; during capture the
                // item just displays time.
                if (this.settings.getState() != ScreencastFrameDisplay.State.capture) {
                    int offset = (button.getBackground().getLeftEdge() != null ? button.getBackground().getLeftEdge().getWidth(null) : 0);
                    int rightOffset = (button.getBackground().getRightEdge() != null ? button.getBackground().getRightEdge().getWidth(null) : 0);
                    button.setAction(new SeekHandler(this, button, offset, rightOffset));
                    button.setClickHandler(new SeekSliderListener(this, button, offset, rightOffset));
                }
            } else if (itemType.equalsIgnoreCase("MicMonitorSelect")) {
                // The old monitor is stopped even when this rebuild ends up leaving the item out.
                if (this.micMonitor != null) {
                    micMonitor.stop();
                    micMonitor = null;
                }
                // The item appears only when a mic line is already open or the state is setup;
                // otherwise it is logged and skipped.
                if (this.micLine != null || this.settings.getState() == ScreencastFrameDisplay.State.setup) {
                    MicLevelIndicator watcher = new MicLevelIndicator(this, button);
                    button.setDecorator(watcher);
                    this.micMenu = watcher;

                    if (this.settings.getState() == ScreencastFrameDisplay.State.setup) {
                        String itemId = button.getItemKey();
                        String audioOff = settings.getMessage(itemId + ".menu.entry.noaudio", new String[0]);
                        // Missing "nonefound" and "detecting" messages fall back to the built-in
                        // English texts; the images are looked up under the same keys and may be
                        // null.
                        String noneFound = (settings.getMessage(itemId + ".menu.entry.nonefound", new String[0]) != null ? settings.getMessage(itemId + ".menu.entry.nonefound", new String[0]) : "None Found.");
                        NinePatchBorder noneFoundImage = settings.findBackground(itemId + ".menu.entry.nonefound");
                        String searching = (settings.getMessage(itemId + ".menu.entry.detecting", new String[0]) != null ? settings.getMessage(itemId + ".menu.entry.detecting", new String[0]) : "Detecting...");
                        NinePatchBorder searchingImage = settings.findBackground(itemId + ".menu.entry.detecting");
                        button.setClickHandler(new MicMenuItem(this, button, searching, searchingImage, audioOff, noneFound, noneFoundImage, watcher));
                    }
                    // outside capture, monitor the line's level.
                    if (this.settings.getState() != ScreencastFrameDisplay.State.capture) {
                        if (this.micLine == null) {
                            // prefs.getTitle() names the default device; null or the literal
                            // "NONE" means no mic line is opened.
                            String defaultDeviceName = prefs.getTitle();
                            if (defaultDeviceName != null && !defaultDeviceName.equals("NONE")) {
                                this.micLine = this.micMixer.openLine(defaultDeviceName);
                                selectedDevices.add(defaultDeviceName);
                            }
                        }
                        // Monitoring starts only if a line was actually obtained and no monitor is
                        // running.
                        if (this.micLine != null && micMonitor == null) {
                            micMonitor = new MicLevelMonitor(micLine, watcher);
                            micMonitor.start();
                        }
                    }
                } else {
                    Log.info("Not adding mic select since they didn't turn on in setup.");
                    continue;
                }
            } else if (itemType.equalsIgnoreCase("InternalAudioSelect")) {
                if (this.audioMonitor != null) {
                    this.audioMonitor.stop();
                    this.audioMonitor = null;
                }
                // Internal audio depends on AudioFactory support for this platform; without it the
                // item is never shown, whatever the state.
                if (!AudioFactory.isSupported()) {
                    Log.info("Not adding InternalAudioSelect since this platform can't handle it.");
                    continue;
                } else if (this.internalAudioLine != null || this.settings.getState() == ScreencastFrameDisplay.State.setup) {
                    // By this point an advanced item reaches here only when showAdvanced is on.
                    // The check still admits an item whose "advanced" value is neither "true" nor
                    // "false" only when prefs.isVisible() is true.
                    if (this.showAdvanced || advanced.equals("false") || prefs.isVisible()) {
                        MicLevelIndicator watcher = new MicLevelIndicator(this, button);
                        watcher.mute();
                        button.setDecorator(watcher);
                        this.audioMenu = watcher;

                        if (this.settings.getState() == ScreencastFrameDisplay.State.setup) {
                            String itemId = button.getItemKey();
                            String audioOff = settings.getMessage(itemId + ".menu.entry.off", new String[0]);
                            String audioOn = settings.getMessage(itemId + ".menu.entry.on", new String[0]);
                            button.setClickHandler(new InternalAudioMenu(this, button, audioOn, audioOff, watcher, itemId));
                        }
                        // outside capture, monitor the line's level.
                        if (this.settings.getState() != ScreencastFrameDisplay.State.capture) {
                            // The line is opened only if prefs.isVisible() is true. On failure the
                            // error is logged and prefs.setVisible(false) stops later rebuilds
                            // from trying again; the item is still added, without a monitor.
                            if (prefs.isVisible() && this.internalAudioLine == null) {
                                try {
                                    this.internalAudioLine = AudioFactory.openDefaultLine();
                                } catch (Exception re) {
                                    Log.logError("Failed to start internal audio capture even though its setup in prefs to start recording.", re);
                                    prefs.setVisible(false);
                                }
                            }

                            if (this.internalAudioLine != null && audioMonitor == null) {
                                audioMonitor = new MicLevelMonitor(internalAudioLine, watcher);
                                audioMonitor.start();
                            }
                        }
                    } else {
                        continue;
                    }
                } else {
                    Log.info("Not adding InternalAudioSelect since they didn't turn on in setup.");
                    continue;
                }
            } else if (itemType.equalsIgnoreCase("SizeSelect")) {
                // SizeSelect needs a resizable capture frame, and in web-cam-only mode it also
                // needs at least one known web-cam size.
                if (!this.captureFrame.isResizable()) {
                    Log.info("Not adding SizeSelect since capture frame isn't resizeable.");
                    continue;
                } else if (webCamOnly && webCamSizes.isEmpty()) {
                    Log.info("Not adding SizeSelect since web cam only and we don't have sizes.");
                    continue;
                } else {
                    Map sizes = new HashMap();
                    List sizeNames = new ArrayList();
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension maxWindowSize = this.captureFrame.getMaxSize();
                    if (!webCamOnly) {
                        sizeByDimension.clear();
                        // Reads selectN.name and selectN.size until the first missing name;
                        // sizeByDimension is rebuilt from scratch here.
                        for (int j = 0; true; j++) {
                            String name = this.settings.getProperty(button.getItemKey() + ".select" + j, "name");
                            if (name == null) {
                                break;
                            }
                            String sizedef = this.settings.getProperty(button.getItemKey() + ".select" + j, "size");
                            boolean fullscreen = sizedef.equalsIgnoreCase("FULLSCREEN");
                            // "FULLSCREEN" (any case) uses the screen size; otherwise the text is
                            // split on an "x" with optional spaces, so "800 x 600" and "800x600"
                            // both give [800, 600].
                            String[] widthHeight = fullscreen ? new String[] {String.valueOf(screenSize.width), String.valueOf(screenSize.height)} : sizedef.split("\\s*x\\s*");
                            Dimension size = new Dimension(Integer.valueOf(widthHeight[0]).intValue(), Integer.valueOf(widthHeight[1]).intValue());
                            // Sizes larger than the screen in either axis are rejected, as is a
                            // size exactly equal to the screen unless it came from FULLSCREEN;
                            // sizes beyond the capture frame's max size are rejected next.
                            if (size.width > screenSize.width || size.height > screenSize.height || (size.equals(screenSize) && !fullscreen)) {
                                Log.info("Ignoring size select that is too big or equal to current display: " + name);
                            } else if (maxWindowSize != null && (size.width > maxWindowSize.width || size.height > maxWindowSize.height)) {
                                Log.info("Ignoring size select that is bigger than our max resize: " + name + " (max: " + maxWindowSize.width + "x" + maxWindowSize.height + ")");
                            } else {
                                // A repeated dimension keeps the later name in sizeByDimension. A
                                // repeated name overwrites its size in the map, but sizeNames
                                // lists that name twice.
                                sizeByDimension.put(size, name);
                                sizes.put(name, size);
                                sizeNames.add(name);
                            }
                        }
                    } else {
                        for (Iterator it = webCamSizes.iterator(); it.hasNext();) {
                            Dimension size = (Dimension) it.next();
                            // Web-cam sizes are labelled "W x H" unless a configured entry with
                            // the same dimension supplies a name.
                            String name = size.width + " x " + size.height;
                            if (sizeByDimension.containsKey(size)) {
                                name = (String) sizeByDimension.get(size);
                            }
                            sizes.put(name, size);
                            sizeNames.add(name);
                        }
                    }
                    if (sizes.isEmpty()) {
                        Log.info("Not adding SizeSelect since there are no SizeSelect params set.");
                        continue;
                    } else {
                        // The label starts as the current size, the web-cam size in web-cam-only
                        // mode and the capture area otherwise. Any listed size equal to it
                        // replaces the label with its name; when several names match, the
                        // HashMap's iteration order decides which one is shown.
                        Dimension windowSize = webCamOnly ? webCamSize : this.captureFrame.getCaptureArea().getSize();
                        button.layoutText(new String[] {windowSize.width + " x " + windowSize.height});

                        for (Iterator itEntry = sizes.entrySet().iterator(); itEntry.hasNext(); ) {
                            Map.Entry entry = (Map.Entry) itEntry.next();
                            if (((Dimension) entry.getValue()).equals(windowSize)) {
                                button.layoutText(new String[] {(String) entry.getKey()}); // showing the selected size in the button
                            }
                        }

                        button.setClickHandler(new ScreenSizeMenu(this, button, sizeNames, sizes, button));
                        if (this.sizeSelectListener != null) {
                            this.captureFrame.removeChangeListener(this.sizeSelectListener);
                        }
                        this.sizeSelectListener = new ResizeListener(this, button);
                        this.captureFrame.addChangeListener(this.sizeSelectListener);
                    }
                }
            } else if (itemType.equalsIgnoreCase("FpsSelect")) {
                // FpsSelect is never shown in web-cam-only mode. Otherwise it needs showAdvanced,
                // a non-advanced item, or prefs.scaleOf(10) returning something other than 10.
                if (this.webCamOnly) {
                    continue;
                } else if (this.showAdvanced || advanced.equals("false") || prefs.scaleOf(10) != 10) {
                    if (this.settings.getState() == ScreencastFrameDisplay.State.capture) {
                        int fps = prefs.scaleOf(10);
                        // During capture the item shows "0" beside prefs.scaleOf(10), and the
                        // PositionChangeListener kept in fpsControl updates it.
                        button.layoutText(String.valueOf(0), String.valueOf(fps));
                        this.fpsControl = new PositionChangeListener(this, button, fps);
                    } else {
                        Map fpsByName = new HashMap();
                        Map displayByFps = new HashMap();
                        List fpsNames = new ArrayList();
                        // Reads selectN.name, selectN.fps and selectN.display until the first
                        // missing name; each fps must parse as an integer or Integer.valueOf
                        // throws.
                        for (int j = 0; true; j++) {
                            String name = this.settings.getProperty(button.getItemKey() + ".select" + j, "name");
                            if (name == null) {
                                break;
                            }
                            String sizedef = this.settings.getProperty(button.getItemKey() + ".select" + j, "fps");
                            String display = this.settings.getProperty(button.getItemKey() + ".select" + j, "display");
                            fpsByName.put(name, Integer.valueOf(sizedef));
                            displayByFps.put(Integer.valueOf(sizedef), display);
                            fpsNames.add(name);
                        }
                        // Menu entries are offered in reverse of their configured order.
                        Collections.reverse(fpsNames);

                        if (fpsByName.isEmpty()) {
                            Log.info("Not adding FpsSelect since there are no SizeSelect params set.");
                            continue;
                        } else {
                            int fps = prefs.scaleOf(10);
                            // The label is the display text for the current value; when that value
                            // is not in the table, the lookup yields null.
                            button.layoutText(new String[] {(String) displayByFps.get(Integer.valueOf(fps))});
                            button.setClickHandler(new FpsMenuAction(this, button, fpsNames, fpsByName, button, displayByFps));
                        }
                    }
                } else {
                    continue;
                }
            } else if (itemType.equalsIgnoreCase("RestartButton") || itemType.equalsIgnoreCase("CancelButton")) {
                button.setAction(new DiscardConfirmAction(this, button));
            } else if (itemType.equalsIgnoreCase("DoneButton")) {
                button.setAction(new CloseHandler(this));
            } else if (itemType.equalsIgnoreCase("MicVolume")) {
                button.setAction(new MicVolumeStarter(this, button));
                // An alternate ".noaudio" button is built only when it is defined in the settings,
                // and is then handed to the painter together with the main button.
                ButtonItem defaultMicButton = ButtonItem.isDefined(button.getItemKey() + ".noaudio", settings) ? new ButtonItem(button.getItemKey() + ".noaudio", settings) : null;
                if (defaultMicButton != null) {
                    button.setDecorator(new DefaultPaintListener(this, defaultMicButton, button));
                }
            } else if (itemType.equalsIgnoreCase("ScreenShot")) {
                button.setAction(new ScreenCapturer(this));
            }  else if (itemType.equalsIgnoreCase("WebCamOnly")) {
                NinePatchBorder disabledButtonBackground = settings.findBackground(button.getItemKey() + ".off");
                // The toggle state mirrors webCamOnly at build time; "off" gives the optional
                // background used by the painter.
                button.setToggled(webCamOnly);
                button.setDecorator(new BackgroundPainter(this, disabledButtonBackground));
                button.setAction(new ToggleClickListener(this));
            } else if (itemType.equalsIgnoreCase("WebCamSelect")) {
                button.setClickHandler(new WebCamSelectMenu(this, button));
            } else if (itemType.equalsIgnoreCase("PlaceHolder")) {
                button.layoutText(new String[] {});  // just leave it empty.
            } else if (itemType.equalsIgnoreCase("Skip")) {
                continue;
            } else if (itemType.equalsIgnoreCase("ControlButton")) {
                String controlId = settings.getProperty(button.getItemKey(), "controlId");
                button.layoutText(new String[] {});
                button.setAction(new ControlIdAction(this, controlId));
            } else if (itemType.equalsIgnoreCase("ToggleAdvanced")) {
                button.layoutText(new String[] {});
                button.setToggled(showAdvanced);
                button.setAction(new ToggleFlagAction(this));
            } else if (itemType.equalsIgnoreCase("ToggleAnnotate")) {
                continue;  // Draw & Zoom is ControlFrame's: this bar has no drawing layer
            } else {
                // An unknown type aborts the whole rebuild with the lists partly filled, so every
                // configured item id must name one of the types above.
                throw new IllegalArgumentException("Control type isn't recognized: " + itemType);
            }
            items.add(button);

            // The gap after this item comes from "itemN.space", where N is the configuration
            // index, not the item's position in the bar; it falls back to the bar-wide
            // itemspacing.
            itemSpacings.add(Integer.valueOf(settings.getString(this.name, "item" + i + ".space", String.valueOf(itemSpacing))));
        }
    }

    /**
     * Draw ourselves to an image.
     */
    final void renderImage() {
        // Returns quietly until the window exists; the constructor's early rebuildControls depends
        // on this.
        if (window == null) {
            // called from internal methods before creation!
            return;
        }
        // A fresh ARGB image sized to the window is filled with the stretched background, then
        // each item is painted at the same offsets that offsetOf and itemAt compute.
        BufferedImage image = new BufferedImage(window.getWidth2(), window.getHeight2(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) image.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        background.paintHorizontal(g, 0, 0, window.getWidth2(), window.getHeight2());

        int pos = background.getLeftEdge() != null ? background.getLeftEdge().getWidth(null) : 0;
        int i = 0;
        for (Iterator iButton = items.iterator(); iButton.hasNext();) {
            ButtonItem button = (ButtonItem) iButton.next();

            int y = background.hasFill() ? (background.getSize().height - button.getSize().height) / 2 : 0;
            g.translate(pos, y);
            button.paint(g);
            // Undoing the translation after each item keeps later items positioned from the bar's
            // origin, not from the previous item.
            g.translate(-pos, -y);

            pos += button.getSize().width;
            pos += ((Integer) itemSpacings.get(i++)).intValue();
        }
        g.dispose();
        // The field is swapped only after painting completes, so readers never see a half-drawn
        // image.
        this.image = image;
    }

    String formatTime(long millis, boolean showTenths) {
        // The cast binds before the division, so millis is narrowed to int first. For 3725400 ms:
        // secs 3725, seconds 5, minutes 62, tenths 4.
        int secs = (int) millis / 1000;
        int seconds = secs % 60;
        int minutes = secs / 60;
        int tenths = (int) (millis % 1000L) / 100;
        int hours = 0;
        // From 60 minutes up, hours are split out, so 3725400 ms gives "1:02:05", or "1:02:05.4"
        // with tenths; 65300 ms gives "1:05" or "1:05.3".
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
            return (!showTenths ? String.format("%d:%02d:%02d", new Object[] {Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}) : String.format("%d:%02d:%02d.%d", new Object[] {Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds), Integer.valueOf(tenths)}));
        } else {
            return (!showTenths ? String.format("%d:%02d", new Object[] {Integer.valueOf(minutes), Integer.valueOf(seconds)}) : String.format("%d:%02d.%d", new Object[] {Integer.valueOf(minutes), Integer.valueOf(seconds), Integer.valueOf(tenths)}));
        }
    }


    String formatCurrent(long millis, ButtonItem button) {
        // "format.withhours" is chosen only above one hour, strictly; otherwise "format" is used,
        // falling back to "%d:%02d" under the item's ".current" key.
        String key = millis > 60 * 60 * 1000 ? "format.withhours" : "format";
        return formatWithPattern(millis, settings.getString(button.getItemKey() + ".current", key, "%d:%02d" ));
    }


    final String formatTotal(long millis, ButtonItem button) {
        // Same selection as formatCurrent, but read under the item's ".total" key, so the current
        // and total labels can use different patterns.
        String key = millis > 60 * 60 * 1000 ? "format.withhours" : "format";
        return formatWithPattern(millis, settings.getString(button.getItemKey() + ".total", key, "%d:%02d" ));
    }


    /**
     * Arguments are (hours, minutes, seconds, tenths) from 60 minutes up, otherwise (minutes,
     * seconds, tenths). String.format ignores extra arguments, so a pattern may use fewer: 125700
     * ms with "%d:%02d" gives "2:05".
     */
    private String formatWithPattern(long millis, String pattern) {
        int secs = (int) millis / 1000;
        int seconds = secs % 60;
        int minutes = secs / 60;
        int tenths = (int) (millis % 1000L) / 100;
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
            return String.format(pattern, new Object[] {Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds), Integer.valueOf(tenths)});
        } else {
            return String.format(pattern, new Object[] {Integer.valueOf(minutes), Integer.valueOf(seconds), Integer.valueOf(tenths)});
        }
    }


    /**
     * Called to move us back to our alignment on the screen.
     */
    final void reposition() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rect = captureFrame.getFrameBounds(false);
        Point pt = rect.getLocation();
        Dimension capSizeD = rect.getSize();
        int borders = captureFrame.getBorderWidth();

        // When the capture frame is exactly screen-sized, the bar keeps its current place and
        // background.
        if (screenSize.equals(capSizeD)) {
            // the capture area covers the whole screen; leave us where we are.
            return;
        }
        NinePatchBorder useBackground = normalBackground;

        // Default spot is below the frame, offset like the constructor's: left by the border width
        // and down by the frame height, border and margin.
        pt = new Point(pt.x - borders, pt.y + capSizeD.height + borders + margin);

        if (pt.y + window.getHeight2() > screenSize.height) {
            // we don't fit below, try putting it above the frame.
            if (rect.y - window.getHeight2() - margin > 0 || pt.y - margin >= screenSize.height) {
                pt = new Point(rect.x - borders, rect.y - window.getHeight2() - borders - margin);
                if (this.ontopBackground != null) {
                    useBackground = ontopBackground;
                }
            }
        } else if (alignment.equalsIgnoreCase("center")) {
            pt.setLocation(pt.x + rect.width / 2 + borders - window.getWidth2() / 2, pt.y);
        }

        // Repaints only when the background actually switches, since the window image must show
        // the new one.
        if (useBackground != background) {
            background = useBackground;
            renderImage();
        }
        window.setLocation3(pt);
    }


    /**
     * Show an "always on top" question dialog with the given options.
     *
     * @param message the question to show
     * @param options the option labels
     * @param defButton index of the default option
     * @return the index of the chosen option
     */
    public int showOptions(String message, String[] options, int defButton) {
        return showOptions(message, options, defButton, false);
    }


    public int showOptions(String message, String[] options, int defButton, boolean centered) {
        // The dialog is shown only for a non-null message with at least two options whose first
        // two are non-null; otherwise defButton is returned without asking. defButton must index
        // into options.
        if (message != null && options.length > 1 && options[0] != null && options[1] != null) {
            Point loc = window.getLocationOnScreen2();
            if (!centered) {
                // Not centered: the anchor is the bar's middle; centered: the anchor is the middle
                // of the capture area.
                loc.translate(window.getSize2().width / 2, window.getSize2().height / 2);
            } else {
                Rectangle capWindow = captureFrame.getCaptureArea();
                loc = new Point(capWindow.x + capWindow.width / 2, capWindow.y + capWindow.height / 2);
            }

            // An undecorated always-on-top frame at the anchor point acts as the dialog's parent,
            // so JOptionPane places the dialog there and above other windows.
            Frame placeHolder = new Frame();
            placeHolder.setAlwaysOnTop(true);
            placeHolder.setResizable(false);
            placeHolder.setUndecorated(true);
            placeHolder.setLocation(loc);
            placeHolder.setVisible(true);
            try {
                // Returns the index of the chosen option; closing the dialog yields
                // JOptionPane.CLOSED_OPTION. The finally block disposes the placeholder either
                // way.
                return JOptionPane.showOptionDialog(placeHolder, message, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[defButton]);
            } finally {
                placeHolder.setVisible(false);
                placeHolder.dispose();
            }
        }
        return defButton;
    }


    /**
     * Show a simple JDialog box with our error message rather than host it on our panel.
     *
     * @param error the error message to display
     */
    public void showError(String error) {
        // Uses the same placeholder-parent approach as showOptions, anchored at the bar's middle;
        // showMessageDialog blocks until the user dismisses it, after which the placeholder is
        // hidden and disposed.
        Point loc = window.getLocationOnScreen2();
        loc.translate(window.getSize2().width / 2, window.getSize2().height / 2);

        Frame placeHolder = new Frame();
        placeHolder.setAlwaysOnTop(true);
        placeHolder.setResizable(false);
        placeHolder.setUndecorated(true);
        placeHolder.setLocation(loc);
        placeHolder.setVisible(true);
        JOptionPane.showMessageDialog(placeHolder, error, "Error", JOptionPane.ERROR_MESSAGE);
        placeHolder.setVisible(false);
        placeHolder.dispose();
    }


    /**
     * Turn the web cam on or off!
     * @param webCamIndex the web cam to use, or -1 for none
     */

    void setWebCamIndex(int webCamIndex) {
        // Passing -1 in web-cam-only mode first leaves that mode: the capture frame is shown
        // again, the bar returns to savedLocation and the size resets to 320x240.
        if (webCamIndex == -1 && webCamOnly) {
            // leave web cam only mode.
            webCamOnly = false;
            captureFrame.setFrameVisible(true);
            window.setLocation3(savedLocation);
            webCamSize = defaultSize;
        }
        this.webCamIndex = webCamIndex;
        // An existing web cam is fully torn down first: the native listener is stopped, openFile
        // gets a null listener, and the overlay is hidden and closed, so only one native listener
        // runs at a time.
        if (webCam != null) {
            Native.stopWebCamListener();
            eventHandler.openFile(webCamId, null);
            webCam.setVisible2(false);
            webCam.close();
            webCam = null;
        }
        // A new overlay is created at webCamSize and the native listener started for the chosen
        // index, passing 15 in web-cam-only mode and 10 otherwise, plus the web-cam width and
        // height.
        if (this.webCamIndex != -1) {
            webCam = new WebcamOverlay(frame, captureFrame, webCamSize);
            webCam.setVisible2(true);
            webCam.setWebCamOnly(webCamOnly);
            eventHandler.openFile(webCamId, new DisplayFrameListener(this));
            Native.startWebCamListener(new WebcamFrameListener(this), this.webCamIndex, webCamOnly ? 15 : 10, webCamSize.width, webCamSize.height);
        }
    }


    /**
     * Center both windows on screen for web-cam only operation.
     *
     */
    final void centerWindows() {
        // Requires an open web cam, since webCam is dereferenced without a check.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The web-cam window is centered on screen, but its top is kept at least 20 px down; on a
        // 1920x1080 screen a 640x480 cam lands at (640, 300).
        Point webCamLoc = new Point(screenSize.width / 2 - webCam.getWidth2() / 2, screenSize.height / 2 - webCam.getHeight2() / 2);
        if (webCamLoc.y < 20) {
            webCamLoc.y = 20;
        }
        webCam.setLocation3(webCamLoc);

        // The same Point object is reused for the bar after the web cam has been placed, 10 px
        // below the cam and centered horizontally; with the numbers above, y = 790.
        Point ourLoc = webCamLoc;
        ourLoc.y += webCam.getHeight2() + 10;
        ourLoc.x = screenSize.width / 2 - window.getSize2().width / 2;
        // If the bar would run off the bottom, it is placed 50 px above the screen bottom instead.
        if (ourLoc.y + window.getSize2().height > screenSize.height) {
            ourLoc.y = screenSize.height - 50 - window.getSize2().height;
        }
        window.setLocation3(ourLoc);
        window.setVisible2(true);
    }


    /**
     * Query the web cam and list resolutions it supports.
     */
    void loadWebCamSizes(int selectedIndex) {
        // Earlier sizes are cleared so each query starts empty; the sort runs as soon as the
        // native call returns, so it orders only the sizes present by then.
        webCamSizes.clear();
        Native.findWebCamSizes(new ResolutionListener(this), selectedIndex);
        // sort the sizes.
        Collections.sort(webCamSizes, new SizeComparator(this));
    }
}
