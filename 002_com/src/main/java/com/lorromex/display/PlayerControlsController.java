/*
 * Reads a numbered list of control items from the bar's skin settings and gives each one a click
 * action, renderer, menu or mouse handler according to its type. It then paints the items left to
 * right into an image for the control panel, which sits along the bottom of the given container.
 * The constructor sets every field that loadItems reads before calling it, then builds the panel,
 * lays out the container and registers key, state and progress listeners; dispose removes the key
 * and state registrations, stops the mic monitor and releases the mic line. The controls and
 * itemSpacings lists are filled together, so hit-testing, locating and painting all walk them with
 * one shared index and the same x arithmetic. Timeline state (position, total, zoom window,
 * selection) is held in plain fields and handed, with this controller, to the helper objects.
 */
package com.lorromex.display;

import com.lorromex.common.TimelineProgressListener;
import com.lorromex.ByteSink;
import com.lorromex.IndexListener;
import com.lorromex.PlayImageContainer;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Builds the player control bar from the skin configuration, lays out its items and renders them.
 */
public class PlayerControlsController {

    /**
     * The bar's settings section name, passed to each bar-level lookup such as the skin border,
     * the item list and the item spacings.
     */
    public String displayName;

    /**
     * Shortest span, in ms, between position and total in a with-play position bar; when the two
     * are closer than this, the shown start snaps to the total.
     */
    static int minShortSelectionMs = 50;
    /**
     * 30000 ms, used twice: it is the shortest timeline that gets a TogglePosZoom button, and it
     * is the window width toggleZoom zooms to.
     */
    private static long zoomInThresholdMs = 30000L;

    Frame parentFrame;

    Container container;

    ConfigStore settings;

    /**
     * Nine-patch border of the whole bar; the first item starts after its left image, and when it
     * has a fill, items are centred in its height.
     */
    private NinePatchBorder skin;

    /**
     * Items in bar order; itemSpacings holds the gap after each one at the same index, so the two
     * lists must stay the same length.
     */
    List controls = new ArrayList();

    private List itemSpacings = new ArrayList<>();

    com.lorromex.capture.AudioDeviceManager audioDeviceList;

    com.lorromex.capture.CaptureSettings micSetting;

    List pendingItems = new ArrayList<>();

    /**
     * Capture line of the chosen mic, opened at most once across reloads in loadItems and released
     * in dispose; null with no mic, with "NONE", or in capture state.
     */
    TargetDataLine audioLine;

    CaptureController eventSource;

    long positionMs;

    long totalMs;

    /**
     * Width of the visible timeline window; a value equal to totalMs means zoomed out, which
     * toggleZoom and setTotalMs both test.
     */
    long zoomRangeMs;

    /**
     * Start of the visible window; it is 0 whenever the view is zoomed out.
     */
    long zoomStartMs;

    int counter;

    boolean zoomDirty;

    NinePatchBorder overlaySkin;

    ButtonItem zoomButton;

    /**
     * Selection start; -1 means none, in which case the position bar starts at positionMs.
     */
    long selectStartMs;

    long selectEndMs;

    private Dimension imageSize;

    /**
     * Per-item updaters built alongside the items and cleared on each load.
     */
    List itemUpdaters = new ArrayList<>();

    com.lorromex.common.TimelineProgressListener progressListener;

    Set usedDevices = new HashSet<>();

    com.lorromex.IndexListener micMenu;

    com.lorromex.capture.MicLevelMonitor micMonitor;
    /**
     * Reset by every loadItems, so the first mic monitor item of that load builds a fresh monitor
     * for its own level display.
     */
    private boolean micMonitorConnected;

    StateHandler mediaCallback;

    PlayerControlsPanel controlsPanel;

    MarkPositions markPositions;

    Rectangle visibleBounds;

    boolean enabled;

    boolean showOverlay;

    int cursorIndex = 0;

    int lastSeekIndex = 0;

    /**
     * -1 when no marked time is held; resetHold restores it, together with a zero holdStartMs.
     */
    long lastMarkedMs = -1L;

    long holdStartMs = 0L;

    boolean isDragging = false;

    boolean isSeeking = false;

    long seekTargetMs = -1L;

    Rectangle clipBounds;

    private boolean ready = false;

    /**
     * Run at the end of every loadItems, in the order added, and kept for later loads.
     */
    private List postLayoutTasks = new ArrayList<>();

    boolean overlayShown = false;

    PlayImageContainer imageContainer;

    int selectedIndex;

    MarkPositions.Mark selectedMark;

    MarkPositions.Mark hoverMark;

    boolean recording;

    boolean armed;

    boolean audioMuted;

    Labelable zoomSelector;

    /**
     * Receives the monitor's captured data; a non-null handler passed to the constructor replaces
     * this default.
     */
    com.lorromex.ByteSink eventHandler = new AudioDataSink(this);

    private KeyListener keyListener;

    boolean initialized;

    MarkHandler playerState;

    ItemSource markerHandler;

    /**
     * Per-index durations read by getZoomOverride; an index with no entry falls back to the
     * caller's default.
     */
    Map zoomOverrides = new HashMap<>();

    PositionAware zoomer;

    public PlayerControlsController(String displayName, Frame parentFrame, Container container,
            com.lorromex.capture.AudioDeviceManager audioDeviceList,
            com.lorromex.capture.CaptureSettings micSetting, ConfigStore settings, Component component,
            long positionMs, long totalMs, long selectStartMs, long selectEndMs, MarkPositions markPositions,
            CaptureController eventSource) {
        // Passes null for image size, zoom selector, event handler and zoomer, so the default data
        // sink is kept.
        this(displayName, parentFrame, container, audioDeviceList, micSetting, settings, component, positionMs,
                totalMs, selectStartMs, selectEndMs, null, null, markPositions, null, null, eventSource);
    }

    public PlayerControlsController(String displayName, Frame parentFrame, Container container,
            com.lorromex.capture.AudioDeviceManager audioDeviceList,
            com.lorromex.capture.CaptureSettings micSetting, ConfigStore settings, Component component,
            long positionMs, long totalMs, long selectStartMs, long selectEndMs, MarkPositions markPositions,
            PositionAware zoomer, CaptureController eventSource) {
        // Same as the first form but with a zoomer, which ZoomScaleValue and ZoomScaleSlider items
        // need before they are added.
        this(displayName, parentFrame, container, audioDeviceList, micSetting, settings, component, positionMs,
                totalMs, selectStartMs, selectEndMs, null, null, markPositions, null, zoomer, eventSource);
    }

    public PlayerControlsController(String displayName, Frame parentFrame, Container container,
            com.lorromex.capture.AudioDeviceManager audioDeviceList,
            com.lorromex.capture.CaptureSettings micSetting, ConfigStore settings, long positionMs,
            long totalMs, long selectStartMs, long selectEndMs, com.lorromex.ByteSink eventHandler,
            CaptureController eventSource) {
        // Has no image component and no marks, so only the bar goes into the container; the given
        // handler receives mic data.
        this(displayName, parentFrame, container, audioDeviceList, micSetting, settings, null, positionMs, totalMs,
                selectStartMs, selectEndMs, null, null, null, eventHandler, null, eventSource);
    }

    public PlayerControlsController(String displayName, Frame parentFrame, Container container,
            com.lorromex.capture.AudioDeviceManager audioDeviceList,
            com.lorromex.capture.CaptureSettings micSetting, ConfigStore settings, Component component,
            long positionMs, long totalMs, long selectStartMs, long selectEndMs, Dimension imageSize,
            Labelable zoomSelector, MarkPositions markPositions, CaptureController eventSource) {
        // Adds an image size and a zoom selector; without a selector, ZoomSelect items are
        // skipped.
        this(displayName, parentFrame, container, audioDeviceList, micSetting, settings, component, positionMs,
                totalMs, selectStartMs, selectEndMs, imageSize, zoomSelector, markPositions, null, null, eventSource);
    }

    public PlayerControlsController(String displayName, Frame parentFrame, Container container,
            com.lorromex.capture.AudioDeviceManager audioDeviceList,
            com.lorromex.capture.CaptureSettings micSetting, ConfigStore settings, Component component,
            long positionMs, long totalMs, long selectStartMs, long selectEndMs, Dimension imageSize,
            Labelable zoomSelector, MarkPositions markPositions, com.lorromex.ByteSink eventHandler,
            PositionAware zoomer, CaptureController eventSource) {
        // The system look and feel is set before any Swing dialog is built here; a failure is
        // logged and construction goes on.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            com.lorromex.common.Log.error(e);
        }
        if (eventHandler != null) {
            this.eventHandler = eventHandler;
        }
        this.zoomer = zoomer;
        this.zoomSelector = zoomSelector;
        this.displayName = displayName;
        this.parentFrame = parentFrame;
        this.container = container;
        this.settings = settings;
        this.audioDeviceList = audioDeviceList;
        this.micSetting = micSetting;
        // Read before loadItems, which measures every item position from this skin.
        skin = this.settings.getBorder(this.displayName, true);
        this.eventSource = eventSource;
        this.positionMs = positionMs;
        this.totalMs = totalMs;
        zoomStartMs = 0L;
        zoomRangeMs = totalMs;
        this.selectEndMs = selectEndMs;
        this.selectStartMs = selectStartMs;
        this.imageSize = imageSize;
        this.markPositions = markPositions;
        // A stored mic is checked by opening its line and releasing it at once. If no line comes
        // back, the name is cleared so the default mic is picked below; loadItems reopens the line
        // later.
        if (micSetting != null && audioDeviceList != null) {
            if (micSetting.getMicName() != null) {
                String micName = micSetting.getMicName();
                TargetDataLine line = audioDeviceList.getLine(micName);
                if (line != null) {
                    audioDeviceList.releaseLine(line);
                } else {
                    com.lorromex.common.Log.info("Removing previous mic since we can no longer get line for it: "
                            + micName);
                    micSetting.setMicName(null);
                }
            }
            if (micSetting.getMicName() == null) {
                String micName = audioDeviceList.getDefaultMic();
                com.lorromex.common.Log.info("Setting default mic: " + micName);
                micSetting.setMicName(micName);
            }
        }
        // Needs settings, micSetting, totals, selection and zoomer set above; the panel that
        // follows is sized from the skin height, not from the items.
        loadItems();
        controlsPanel = new PlayerControlsPanel(skin.getSize().height, new ControlsImageSource(this));
        keyListener = new PlayerKeyHandler(this);
        com.lorromex.common.KeyDispatcher.addKeyListener(keyListener);
        // Width is at least 1 because renderImage makes a BufferedImage of the panel size, and
        // BufferedImage rejects a zero width, as a container that is not yet laid out reports.
        Dimension controlsSize = new Dimension(Math.max(1, this.container.getWidth()), skin.getSize().height);
        com.lorromex.common.Log.info("Player controls size: " + controlsSize);
        controlsPanel.setSize(controlsSize.width, controlsSize.height);
        controlsPanel.setPreferredSize(controlsSize);
        if (component != null) {
            // The image area takes the container height minus the bar height, e.g. 600 - 40 = 560.
            Dimension imageAreaSize = new Dimension(this.container.getWidth(),
                    this.container.getHeight() - controlsSize.height);
            component.setPreferredSize(imageAreaSize);
            com.lorromex.common.Log.info("Player image size: " + imageAreaSize);
        }
        // BorderLayout puts the image in the centre and the bar along the bottom.
        this.container.setLayout(new BorderLayout(0, 0));
        if (component != null) {
            this.container.add(component, "Center");
        }
        this.container.add(controlsPanel, "South");
        this.container.setBackground(Color.GRAY);
        this.container.validate();
        controlsPanel.repaint();
        // Listeners are registered last, once the panel exists; dispose later removes the state
        // handler and the key listener.
        this.settings.addStateHandler(mediaCallback = new SyncStateListener(this));
        progressListener = new ControlsProgressListener(this);
        this.eventSource.addProgressListener(progressListener);
    }

    public PlayerControlsPanel getControlsPanel() {
        return controlsPanel;
    }

    public CaptureController getEventSource() {
        return eventSource;
    }

    public MarkSelection getMarkSelection() {
        // A selection exists only while a mark is selected. Its flag is true for a zero-length
        // mark or when audio is not muted; e.g. a 2000 ms mark with audio muted gives false.
        return selectedMark != null ? new MarkSelection(selectedMark, selectedMark.lenMS == 0L || !audioMuted) : null;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    public void setPlayerState(MarkHandler playerState) {
        this.playerState = playerState;
        // Repaints at once so the bar reflects the new handler.
        refresh();
    }

    public void setMarkerHandler(ItemSource markerHandler) {
        this.markerHandler = markerHandler;
    }

    public Rectangle getVisibleBounds() {
        return visibleBounds;
    }

    public void setShowOverlay(boolean showOverlay) {
        this.showOverlay = showOverlay;
    }

    public void setImageContainer(PlayImageContainer container) {
        imageContainer = container;
        // Reads the overlay HTML template (BODY in the default) and its padding from the bar's
        // settings. One listener then serves both clicks and motion on the panel, overlay setup is
        // deferred to the event thread, and each call adds another listener pair.
        String overlayHtml = settings.getString(displayName, "posoverlay.html",
                "<div style=\"padding:5px; font-weight:bold;\">BODY</div>");
        int paddingWidth = settings.getInt(displayName, "posoverlay.paddingWidth", Integer.valueOf(10));
        ControlsMouseListener mouseListener = new ControlsMouseListener(this);
        controlsPanel.addMouseListener(mouseListener);
        controlsPanel.addMouseMotionListener(mouseListener);
        EventQueue.invokeLater(new PositionOverlaySetup(this, paddingWidth, overlayHtml));
    }

    public AudioFormat getAudioFormat() {
        // Null until loadItems opens a mic line, and again after dispose.
        if (audioLine == null) {
            return null;
        }
        return audioLine.getFormat();
    }

    public void setOverlayShown(boolean overlayShown) {
        this.overlayShown = overlayShown;
    }

    public void addPostLayoutTask(Runnable runnable) {
        // Does not run now; the task runs at the end of each later loadItems call.
        postLayoutTasks.add(runnable);
    }

    public void resetHold() {
        holdStartMs = 0L;
        lastMarkedMs = -1L;
    }

    public void setMarkPositions(MarkPositions positions) {
        markPositions = positions;
    }

    // Under the names the editors use.

    public void setMarks(MarkPositions positions) {
        // Each of these aliases forwards to the matching method above with no extra work.
        setMarkPositions(positions);
    }

    /** The item with the skin id, or null. */
    public ButtonItem getButton(String id) {
        // Ids are matched against keys stored as "item." plus the id.
        return findItemById(id);
    }

    public ButtonItem getControl(String id) {
        return findItemById(id);
    }

    /** The control bar. */
    public PlayerControlsPanel getComponent() {
        return controlsPanel;
    }

    public long getPosition() {
        return positionMs;
    }

    public long getStartTime() {
        return positionMs;
    }

    public long getEndMs() {
        return totalMs;
    }

    public void setAnimations(MarkPositions positions) {
        setMarkPositions(positions);
    }

    /** The marks' labels and styles come from the handler. */
    public void addMarkListener(MarkHandler handler) {
        setPlayerState(handler);
    }

    public void setOverlayComponent(PlayImageContainer container) {
        setImageContainer(container);
    }

    /** Enables or disables every control of the bar. */
    public void setControlsEnabled(boolean enabled) {
        this.enabled = enabled;
        // Sets the flag on each item; itemAt then skips disabled ones, and refresh repaints.
        for (ButtonItem item : (List<ButtonItem>) controls) {
            item.setEnabled(enabled);
        }
        refresh();
    }

    public int askQuestion(String message, String[] options, int defaultIndex) {
        return showOptionDialog(message, options, defaultIndex);
    }

    public void close() {
        dispose();
    }

    public long getTotalMs() {
        return totalMs;
    }

    public void setTotalMs(long totalMs) {
        // When zoomed out the window follows the new total, e.g. a total going from 60000 to 90000
        // keeps the full view; when zoomed in the window keeps its width and start.
        if (zoomRangeMs == this.totalMs) {
            zoomRangeMs = totalMs;
        }
        this.totalMs = totalMs;
    }

    public void setSelectEndMs(long selectEndMs) {
        this.selectEndMs = selectEndMs;
    }

    public long getPositionMs() {
        return positionMs;
    }

    public boolean clickRecord() {
        for (ButtonItem item : (List<ButtonItem>) controls) {
            // The first item of this exact, case-sensitive type, in bar order, is fired; the
            // method returns false when the bar has none.
            if (item.getType().equals("RecordButton")) {
                item.fire();
                return true;
            }
        }
        return false;
    }

    public boolean clickPlayback() {
        for (ButtonItem item : (List<ButtonItem>) controls) {
            if (item.getType().equals("PlaybackButton")) {
                item.fire();
                return true;
            }
        }
        return false;
    }

    public boolean clickPauseOrPlayback() {
        for (ButtonItem item : (List<ButtonItem>) controls) {
            // Fires whichever of the pause or playback items comes first in the bar.
            if (!item.getType().equals("PauseButton") && !item.getType().equals("PlaybackButton")) {
                continue;
            }
            item.fire();
            return true;
        }
        return false;
    }

    public void dispose() {
        // Tears down in this order: the state handler, the level monitor, the mic line, then the
        // key listener.
        settings.removeStateHandler(mediaCallback);
        if (micMonitor != null) {
            micMonitor.stop();
            micMonitor = null;
        }
        com.lorromex.common.Log.info("Checking if target line should be closed.");
        if (audioLine != null) {
            audioDeviceList.releaseLine(audioLine);
            audioLine = null;
        }
        com.lorromex.common.KeyDispatcher.removeKeyListener(keyListener);
    }

    public void refresh() {
        controlsPanel.refresh();
    }

    public ButtonItem findItemById(String id) {
        for (ButtonItem item : (List<ButtonItem>) controls) {
            // Keys carry the "item." prefix that loadItems gives them.
            if (item.getKey().equals("item." + id)) {
                return item;
            }
        }
        return null;
    }

    public ButtonItem findItemByType(String type) {
        for (ButtonItem item : (List<ButtonItem>) controls) {
            if (item.getType().equals(type)) {
                return item;
            }
        }
        return null;
    }

    /** Returns the enabled item under the given panel point, or null. */
    ButtonItem itemAt(Point point) {
        // Replays the renderImage layout: x starts after the skin's left edge, and each item is
        // centred vertically only when the skin has a fill.
        int x = skin.getLeftImage() != null ? skin.getLeftImage().getWidth(null) : 0;
        int spacingIndex = 0;
        for (ButtonItem item : (List<ButtonItem>) controls) {
            int y = skin.hasFill() ? (skin.getSize().height - item.getSize().height) / 2 : 0;
            if (new Rectangle(new Point(x, y), item.getSize()).contains(point)) {
                // A disabled item under the point hides the point, so the method returns null
                // instead of looking further.
                return item.isEnabled() ? item : null;
            }
            // Spacing is read at the same index as the item, relying on loadItems adding both
            // together.
            x += item.getSize().width + ((Integer) itemSpacings.get(spacingIndex++)).intValue();
        }
        return null;
    }

    Point getItemLocationOnScreen(ButtonItem item) {
        // The panel-relative location is shifted by the panel's screen origin; the item must be in
        // the bar.
        Point locationOnScreen = controlsPanel.getLocationOnScreen();
        Point point = getItemLocation(item);
        point.translate(locationOnScreen.x, locationOnScreen.y);
        return point;
    }

    Point getItemLocation(ButtonItem item) {
        int x = skin.getLeftImage() != null ? skin.getLeftImage().getWidth(null) : 0;
        int spacingIndex = 0;
        for (ButtonItem other : (List<ButtonItem>) controls) {
            if (other == item) {
                int y = skin.hasFill() ? (skin.getSize().height - other.getSize().height) / 2 : 0;
                return new Point(x, y);
            }
            x += other.getSize().width + ((Integer) itemSpacings.get(spacingIndex++)).intValue();
        }
        // Reached only when the item is not in the bar.
        return null;
    }

    final synchronized void loadItems() {
        // All three lists are rebuilt, so a reload with changed settings replaces every item, its
        // spacing and its updaters.
        controls.clear();
        itemSpacings.clear();
        itemUpdaters.clear();
        micMonitorConnected = false;
        // Spacing used when an item has no item<n>.space entry of its own; 5 if the bar gives
        // none.
        int defaultSpacing = Integer.valueOf(settings.getString(displayName, "itemspacing", "5"));
        int index = 0;
        String id;
        // Ids are read as item0.id, item1.id and so on, and the first missing index ends the list,
        // so a gap drops every later item.
        while ((id = settings.getProperty(displayName, "item" + index + ".id")) != null) {
            ButtonItem item = new ButtonItem("item." + id, settings);
            String type = item.getType();
            // Type checks ignore case. A skipped item increments index and continues before it is
            // added, so its item<n>.space entry goes unused.
            if (type.equalsIgnoreCase("RecordButton")) {
                item.setClickAction(new RecordAction(this, item));
            } else if (type.equalsIgnoreCase("PlaybackButton")) {
                item.setClickAction(new PlayStateHandler(this));
            } else if (type.equalsIgnoreCase("SeekNextFrame")) {
                item.setClickAction(new PlaybackSeekHandler(this));
            } else if (type.equalsIgnoreCase("TogglePosZoom")) {
                // E.g. a 20000 ms recording gets no zoom button, since 20000 < 30000.
                if (totalMs < zoomInThresholdMs) {
                    com.lorromex.common.Log.info("Not adding TogglePosZoom since our total time is under the zoomed in time.");
                    index++;
                    continue;
                }
                overlaySkin = settings.getOptionalBorder(item.getKey() + ".overlay");
                this.zoomButton = item;
                // Keeps the toggled look in step with the zoom state across reloads.
                item.setToggled(zoomRangeMs != totalMs);
                item.setClickAction(new ItemDeleteAction(this));
            } else if (type.equalsIgnoreCase("SeekFFButton")) {
                item.setClickAction(new StepForwardHandler(this));
            } else if (type.equalsIgnoreCase("SeekRWButton")) {
                item.setClickAction(new PlaybackTicker(this));
            } else if (type.equalsIgnoreCase("PauseButton")) {
                item.setClickAction(new EnableFlagAction(this));
            } else if (type.equalsIgnoreCase("PositionTime")) {
                // Item text comes from the current and total format patterns of the item's
                // settings.
                item.setText(formatCurrentTime(this.positionMs, item), formatTotalTime(totalMs, item));
                itemUpdaters.add(new PositionTimeUpdater(this, item));
            } else if (type.equalsIgnoreCase("ShowPosition")) {
                item.setStretchable(true);
                item.setInteractive(true);
                // With-play mode is off in capture state even when the skin asks for it.
                boolean withPlay = settings.getBoolean(item.getKey(), "withplay", Boolean.valueOf(false))
                        && settings.getState() != ScreencastFrameDisplay.State.capture;
                NinePatchBorder selectBorder = settings.getBorder(item.getKey() + ".select", false);
                Image dragImage = settings.getImage(item.getKey(), "select.drag");
                Image dragHoverImage = settings.getImage(item.getKey(), "select.drag.hover");
                Image dragFocusImage = settings.getImage(item.getKey(), "select.drag.focus");
                Image markerImage = settings.getImage(item.getKey(), "marker");
                Image selectedMarkerImage = settings.getImage(item.getKey(), "marker.selected");
                // The shown start is the earlier of position and selection start; e.g. position
                // 12000 with selection start 8000 shows 8000, and a start of -1 shows 12000.
                long startMs = selectStartMs != -1L ? Math.min(this.positionMs, selectStartMs) : this.positionMs;
                if (withPlay) {
                    startMs = Math.min(this.positionMs, totalMs);
                    // Near the end the start snaps to the total: with total 60000 and position
                    // 59970 they differ by 30 < 50, so 60000 is shown.
                    if (totalMs - this.positionMs < minShortSelectionMs) {
                        startMs = totalMs;
                    }
                }
                item.setText(formatTime(startMs, withPlay), formatTime(totalMs, withPlay));
                int height = item.getBorder().getSize().height;
                int leftWidth = item.getBorder().getLeftImage() != null
                        ? item.getBorder().getLeftImage().getWidth(null) : 0;
                int rightWidth = item.getBorder().getRightImage() != null
                        ? item.getBorder().getRightImage().getWidth(null) : 0;
                int fillOffset = leftWidth;
                NinePatchBorder fillBorder = settings.getBorder(item.getKey() + ".fill", true);
                NinePatchBorder subMinuteMarkBorder = settings.getBorder(item.getKey() + ".timemark.submin", false);
                NinePatchBorder minuteMarkBorder = settings.getBorder(item.getKey() + ".timemark.min", false);
                Font font = settings.getFont(item.getKey() + ".timemark.min");
                Color color = settings.getColor(item.getKey(), "timemark.min.font.color");
                item.setRenderer(new PositionBarRenderer(this, selectedMarkerImage, markerImage, item, leftWidth,
                        rightWidth, fillBorder, fillOffset, subMinuteMarkBorder, minuteMarkBorder, font, color, height,
                        dragImage, selectBorder, dragHoverImage, dragFocusImage));
                itemUpdaters.add(new ProgressSeekListener(this, item, withPlay));
                // Dragging on the bar is wired only outside capture state.
                if (settings.getState() != ScreencastFrameDisplay.State.capture) {
                    int barLeftWidth = item.getBorder().getLeftImage() != null
                            ? item.getBorder().getLeftImage().getWidth(null) : 0;
                    int barRightWidth = item.getBorder().getRightImage() != null
                            ? item.getBorder().getRightImage().getWidth(null) : 0;
                    item.setMouseHandler(new SeekDragHandler(this, item, barLeftWidth, barRightWidth));
                    item.setMotionHandler(new SnapDragAction(this, item, barLeftWidth, barRightWidth));
                }
            } else if (!type.equalsIgnoreCase("MicMonitorSelect") && !type.equalsIgnoreCase("MicMonitorSelectScript")) {
                if (type.equalsIgnoreCase("MicVolume")) {
                    item.setClickAction(new MicSetupStarter(this, item));
                    // If the skin defines a .noaudio sub-item, the volume item is painted by a
                    // renderer given both items.
                    ButtonItem noAudioItem = ButtonItem.exists(item.getKey() + ".noaudio", settings)
                            ? new ButtonItem(item.getKey() + ".noaudio", settings) : null;
                    if (noAudioItem != null) {
                        item.setRenderer(new NoAudioPainter(this, noAudioItem, item));
                    }
                } else if (type.equalsIgnoreCase("RestartButton")) {
                    item.setClickAction(new DeleteConfirmAction(this, item));
                } else if (type.equalsIgnoreCase("DoneButton")) {
                    item.setClickAction(new DoneAction(this));
                } else if (type.equalsIgnoreCase("ControlButton")) {
                    // The controlId setting goes to the click action; buttons of this and the next
                    // few types show no label text.
                    String controlId = settings.getProperty(item.getKey(), "controlId");
                    item.setLabels(new String[0]);
                    item.setClickAction(new SelectionCallback(this, controlId));
                } else if (type.equalsIgnoreCase("UndoButton")) {
                    item.setLabels(new String[0]);
                    item.setClickAction(new ControlsUndoAction(this, item));
                } else if (type.equalsIgnoreCase("RedoButton")) {
                    item.setLabels(new String[0]);
                    item.setClickAction(new ControlsRedoAction(this, item));
                } else if (type.equalsIgnoreCase("DeleteMarkButton")) {
                    item.setLabels(new String[0]);
                    item.setClickAction(new ControlsDeleteMarkAction(this));
                    itemUpdaters.add(new SessionEventForwarder(this, item));
                } else if (type.equalsIgnoreCase("ZoomSelect")) {
                    if (zoomSelector == null) {
                        com.lorromex.common.Log.info("Not adding ZoomSelect since there is no zoom menu set.");
                        index++;
                        continue;
                    }
                    Map sizesByName = new HashMap<>();
                    List names = new ArrayList<>();
                    int selectIndex = 0;
                    String name;
                    // Entries select0, select1 and so on are read until a name is missing; each
                    // maps a menu name to a size string, and names keeps their order for the menu.
                    while ((name = settings.getProperty(item.getKey() + ".select" + selectIndex, "name")) != null) {
                        String size = settings.getProperty(item.getKey() + ".select" + selectIndex, "size");
                        selectIndex++;
                        sizesByName.put(name, size);
                        names.add(name);
                    }
                    if (sizesByName.isEmpty()) {
                        com.lorromex.common.Log.info("Not adding ZoomSelect since there are no menu items.");
                        index++;
                        continue;
                    }
                    // Show the menu name of the current size, or the raw size if no entry matches.
                    String currentSize = zoomSelector.getLabel();
                    boolean found = false;
                    // The map has no order, so if two names share the current size, the one
                    // visited last sets the label.
                    for (Map.Entry entry : (Set<Map.Entry>) sizesByName.entrySet()) {
                        if (((String) entry.getValue()).equals(currentSize)) {
                            item.setLabels(new String[]{(String) entry.getKey()});
                            found = true;
                        }
                    }
                    if (!found) {
                        item.setLabels(new String[]{currentSize});
                    }
                    item.setMenu(new ChoiceMenuAction(this, item, names, sizesByName, item));
                    // Registered on the zoom selector with the same name-to-size map the menu
                    // uses.
                    zoomSelector.addListener(new ZoomSelectListener(this, sizesByName, item));
                } else if (type.equalsIgnoreCase("EmptySpace")) {
                    item.setStretchable(true);
                } else if (type.equalsIgnoreCase("PlaceHolder")) {
                    item.setLabels(new String[0]);
                } else if (type.equalsIgnoreCase("ZoomScaleValue")) {
                    if (zoomer == null) {
                        com.lorromex.common.Log.info("Not adding ZoomScaleSlider since there is no zoomer set");
                        index++;
                        continue;
                    }
                    // Shows the zoomer's scale, as it is at load time, as the label.
                    item.setLabels(new String[]{String.valueOf(zoomer.getZoomScale())});
                } else {
                    if (!type.equalsIgnoreCase("ZoomScaleSlider")) {
                        // An unknown type ends the whole load with this exception.
                        throw new IllegalArgumentException("Control type isn't recognized: " + type);
                    }
                    if (zoomer == null) {
                        com.lorromex.common.Log.info("Not adding ZoomScaleSlider since there is no zoomer set");
                        index++;
                        continue;
                    }
                    item.setInteractive(true);
                    Image sliderImage = settings.getImage(item.getKey(), "slider");
                    Image marker100Image = settings.getImage(item.getKey(), "marker100");
                    int leftWidth = item.getBorder().getLeftImage() != null
                            ? item.getBorder().getLeftImage().getWidth(null) : 0;
                    int rightWidth = item.getBorder().getRightImage() != null
                            ? item.getBorder().getRightImage().getWidth(null) : 0;
                    item.setRenderer(new TimelineImagePainter(this, item, leftWidth, rightWidth, marker100Image,
                            sliderImage));
                    // One object serves as both press and motion handler for the slider.
                    ZoomScaleUpdater sliderHandler = new ZoomScaleUpdater(this, item, leftWidth,
                            rightWidth, marker100Image);
                    item.setMouseHandler(sliderHandler);
                    item.setMotionHandler(sliderHandler);
                }
            } else {
                // The level display of a mic monitor item is also kept as micMenu.
                LevelOverlay levelDisplay = new LevelOverlay(this, item);
                item.setRenderer(levelDisplay);
                micMenu = levelDisplay;
                // The device menu is attached only in setup state, or in any state for the script
                // variant.
                if (settings.getState() == ScreencastFrameDisplay.State.setup
                        || type.equalsIgnoreCase("MicMonitorSelectScript")) {
                    String key = item.getKey();
                    String noAudioText = settings.getText(key + ".menu.entry.noaudio", new String[0]);
                    // Missing texts fall back to "None Found." and "Detecting..."; the no-audio
                    // text has no fallback.
                    String noneFoundText = settings.getText(key + ".menu.entry.nonefound", new String[0]) != null
                            ? settings.getText(key + ".menu.entry.nonefound", new String[0]) : "None Found.";
                    NinePatchBorder noneFoundBorder = settings.getOptionalBorder(key + ".menu.entry.nonefound");
                    String detectingText = settings.getText(key + ".menu.entry.detecting", new String[0]) != null
                            ? settings.getText(key + ".menu.entry.detecting", new String[0]) : "Detecting...";
                    NinePatchBorder detectingBorder = settings.getOptionalBorder(key + ".menu.entry.detecting");
                    item.setMenu(new ControlsMicMenu(this, item, detectingText, detectingBorder, noAudioText, noneFoundText,
                            noneFoundBorder, levelDisplay));
                }
                if (settings.getState() != ScreencastFrameDisplay.State.capture) {
                    // The line is opened only once, since reloads find it set; the monitor is made
                    // again on each reload so that it feeds the new level display.
                    // "NONE" means no mic is chosen, so no line is opened. dispose releases both.
                    if (audioLine == null) {
                        String micName = this.micSetting.getMicName();
                        if (micName != null && !micName.equals("NONE")) {
                            audioLine = audioDeviceList.getLine(micName);
                            usedDevices.add(micName);
                        }
                    }
                    if (audioLine != null && !micMonitorConnected) {
                        // An earlier load's monitor is stopped before a new one takes the same
                        // line.
                        if (micMonitor != null)
                            micMonitor.stop();
                        micMonitorConnected = true;
                        micMonitor = new com.lorromex.capture.MicLevelMonitor(audioLine, levelDisplay);
                        micMonitor.setDataListener(eventHandler);
                        micMonitor.start();
                    }
                }
            }
            // Item and spacing are appended together, keeping both lists aligned.
            controls.add(item);
            itemSpacings.add(Integer.valueOf(settings.getString(displayName, "item" + index + ".space",
                    String.valueOf(defaultSpacing))));
            index++;
        }
        // Runs after every item exists, so tasks can look items up by id or type.
        for (Runnable runnable : (List<Runnable>) postLayoutTasks) {
            runnable.run();
        }
    }

    final BufferedImage renderImage() {
        // No alpha, so the skin paint fills every
        // pixel.
        BufferedImage image = new BufferedImage(controlsPanel.getWidth(), controlsPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Paints the skin over the whole panel, then each item left to right at the same x and y
        // that the hit tests use.
        Graphics2D graphics = (Graphics2D) image.getGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        skin.paint(graphics, 0, 0, controlsPanel.getWidth(), controlsPanel.getHeight());
        int x = skin.getLeftImage() != null ? skin.getLeftImage().getWidth(null) : 0;
        int spacingIndex = 0;
        for (ButtonItem item : (List<ButtonItem>) controls) {
            if (item.isStretchable()) {
                // Stretchable items are resized before painting, using the other items' current
                // widths.
                fitStretchableItem(item);
            }
            int y = skin.hasFill() ? (skin.getSize().height - item.getSize().height) / 2 : 0;
            // Items paint in item-local coordinates; the translation is undone before x moves on.
            graphics.translate(x, y);
            item.paint(graphics);
            graphics.translate(-x, -y);
            x += item.getSize().width + ((Integer) itemSpacings.get(spacingIndex++)).intValue();
        }
        graphics.dispose();
        return image;
    }

    /** Gives the item the panel width that the other items, spacings and skin edges leave free. */
    private void fitStretchableItem(ButtonItem item) {
        // E.g. panel 800, edges 10 and 10, other items 300 wide, six spacings of 5: 800 - 350 =
        // 450. The item's own spacing counts; only its own width is left out.
        int usedWidth = skin.getLeftImage() != null ? skin.getLeftImage().getWidth(null) : 0;
        int spacingIndex = 0;
        for (ButtonItem other : (List<ButtonItem>) controls) {
            if (other != item) {
                usedWidth += other.getSize().width;
            }
            usedWidth += ((Integer) itemSpacings.get(spacingIndex++)).intValue();
        }
        if (skin.getRightImage() != null) {
            usedWidth += skin.getRightImage().getWidth(null);
        }
        item.setWidth(controlsPanel.getWidth() - usedWidth);
    }

    String formatTime(long timeMs, boolean withTenths) {
        // E.g. 3725400 ms gives 3725 s and 62 min, which is over 60, so "1:02:05", or "1:02:05.4"
        // with tenths. Exactly 60 minutes stays "60:00".
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        int tenths = (int) (timeMs % 1000L) / 100;
        int offset = 0;
        if (minutes > 60) {
            int hours = minutes / 60;
            int hourMinutes = minutes % 60;
            return !withTenths
                    ? String.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(hourMinutes),
                            Integer.valueOf(seconds))
                    : String.format("%d:%02d:%02d.%d", Integer.valueOf(hours), Integer.valueOf(hourMinutes),
                            Integer.valueOf(seconds), Integer.valueOf(tenths));
        }
        return !withTenths ? String.format("%d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds))
                : String.format("%d:%02d.%d", Integer.valueOf(minutes), Integer.valueOf(seconds),
                        Integer.valueOf(tenths));
    }

    String formatCurrentTime(long timeMs, ButtonItem item) {
        // Above one hour the format.withhours pattern of the item's .current section is used
        // instead of format.
        String formatKey = timeMs > 3600000L ? "format.withhours" : "format";
        return formatWithPattern(timeMs, settings.getString(item.getKey() + ".current", formatKey, "%d:%02d"));
    }

    final String formatTotalTime(long timeMs, ButtonItem item) {
        String formatKey = timeMs > 3600000L ? "format.withhours" : "format";
        return formatWithPattern(timeMs, settings.getString(item.getKey() + ".total", formatKey, "%d:%02d"));
    }

    private String formatWithPattern(long timeMs, String pattern) {
        // The pattern gets hours, minutes, seconds and tenths above an hour, otherwise minutes,
        // seconds and tenths. String.format ignores extra arguments, so the default "%d:%02d"
        // shows hours:minutes above an hour (3725400 ms as "1:02") and minutes:seconds below it.
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        int tenths = (int) (timeMs % 1000L) / 100;
        int offset = 0;
        if (timeMs > 3600000L) {
            int hours = minutes / 60;
            int hourMinutes = minutes % 60;
            return String.format(pattern, Integer.valueOf(hours), Integer.valueOf(hourMinutes),
                    Integer.valueOf(seconds), Integer.valueOf(tenths));
        }
        return String.format(pattern, Integer.valueOf(minutes), Integer.valueOf(seconds), Integer.valueOf(tenths));
    }

    public int showOptionDialog(String message, String[] options, int defaultIndex) {
        // Without a message and two non-null options no dialog is shown, and defaultIndex is
        // returned as the answer.
        if (message != null && options.length > 1 && options[0] != null && options[1] != null) {
            Point locationOnScreen = controlsPanel.getLocationOnScreen();
            locationOnScreen.translate(controlsPanel.getSize().width / 2, controlsPanel.getSize().height / 2);
            // An undecorated, always-on-top frame at the bar's centre serves as the parent so the
            // dialog opens over the bar; it is disposed in finally whatever the outcome.
            Frame frame = new Frame();
            frame.setAlwaysOnTop(true);
            frame.setResizable(false);
            frame.setUndecorated(true);
            frame.setLocation(locationOnScreen);
            frame.setVisible(true);
            try {
                // Closing
                // the dialog returns -1.
                return JOptionPane.showOptionDialog(frame, message, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[defaultIndex]);
            } finally {
                frame.setVisible(false);
                frame.dispose();
            }
        }
        return defaultIndex;
    }

    long getZoomOverride(long defaultMs, int index) {
        // The index is autoboxed to Integer, so entries must have been stored with Integer keys.
        if (zoomOverrides.containsKey(index)) {
            return (Long) zoomOverrides.get(index);
        }
        return defaultMs;
    }

    /** Switches between the full timeline and a window of the zoom threshold centred on the position. */
    final void toggleZoom(ButtonItem item) {
        zoomDirty = true;
        // E.g. total 120000 and position 100000: range 30000, and 100000 is neither past 105000
        // nor under 15000, so start is 85000. Position 110000 clamps start to 90000; position 5000
        // clamps it to 0.
        if (zoomRangeMs == totalMs) {
            zoomRangeMs = zoomInThresholdMs;
            if (positionMs > totalMs - zoomRangeMs / 2L) {
                zoomStartMs = totalMs - zoomRangeMs;
            } else if (positionMs < zoomRangeMs / 2L) {
                zoomStartMs = 0L;
            } else {
                zoomStartMs = positionMs - zoomRangeMs / 2L;
            }
            item.setToggled(true);
        } else {
            // Zooming out shows the whole timeline from 0.
            zoomStartMs = 0L;
            zoomRangeMs = totalMs;
            item.setToggled(false);
        }
        refresh();
    }
}
