/*
 * Builds and drives the editor's bottom control bar. The constructor reads theme settings from the
 * frame display, builds tool items through rebuildItems, stacks the controls panel over an
 * optional zoom bar, docks them at the bottom of the container and registers display, playback and
 * global key listeners. Times are in milliseconds and map to pixels through viewStart, visibleSpan
 * and trackLength, which zoom toggling and the scroll bar rewrite. paintWaveform draws the audio
 * levels and also recomputes the silent stretches that it hands to audioSpanListener. Most updates
 * are posted to the event queue as tasks, and stop must be called to detach the listeners and
 * clear the static instance.
 */
package com.lorromex.edit;

import com.lorromex.VolumeProvider;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.ButtonGroupKeyListener;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueSink;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.display.EditButton;
import com.lorromex.display.ImageItemService;
import com.lorromex.display.ItemAction;
import com.lorromex.display.ItemMouseHandler;
import com.lorromex.display.PlayerControlsPanel;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.ScreencastStateSource;
import com.lorromex.display.TiledBackground;
import com.lorromex.display.ToolItem;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.modify.AudioSegmentProvider;
import com.lorromex.modify.AudioType;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyListener;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class EditControls {
    static int SPAN_PADDING =50;
    /**
     * Holds the most recently constructed controls. The constructor sets it and stop clears it, so
     * getInstance returns null before construction and after stop.
     */
    private static EditControls instance;
    String namePrefix;
    private Container container;
    ScreencastFrameDisplay frameDisplay;
    TiledBackground themeLayer;
    private Image backgroundOverlayImage;
    TiledBackground zoombarLayer;
    /**
     * Holds the gap after each built tool item, kept at the same index as the item in the list
     * that rebuildItems hands to itemManager.
     */
    List itemSpaces = new ArrayList();
    PlayerControl editor;
    long currentTime;
    long duration;
    boolean zoomed;
    /**
     * Divisor used by computeZoomSpan, so a larger factor gives a shorter zoomed span; it starts
     * at 1.
     */
    int zoomFactor = 1;
    /**
     * Length of time shown across the track, equal to duration when not zoomed. timeToX divides by
     * it, so it must not be zero.
     */
    long visibleSpan;
    /**
     * Time at the left edge of the track; setZoomWindow keeps it between 0 and duration minus
     * visibleSpan.
     */
    long viewStart;
    int zoomIndex = 1;
    TiledBackground togglePosZoomOverlay;
    private ToolItem togglePosZoomItem;
    private ToolItem positionSliderItem;
    SliderModel speedMenu;
    Timeline overlayModel;
    List<ValueSink> listeners = new ArrayList();

    ValueSink playbackListener;
    private ScreencastStateSource displayListener;
    private JPanel controlsWrapper;
    ItemRowLayout itemManager;
    PlayerControlsPanel controlsPanel;
    Image overlayImage;
    /**
     * Tracks to highlight in the waveform; the list starts empty and setSelectedSpanAndAudioTypes
     * replaces it.
     */
    private List audioTypes = Collections.emptyList();
    private TimeSpan selectedSpan;
    boolean selectionActive;
    private boolean hideWaveform;
    FrameRenderSource spanListener;
    String pendingAction;
    boolean dirty;
    TimeSpan nextSpan;
    boolean editing;
    boolean committed;
    ValueStore selectedItem;
    SortedSet orderedSpans = new TreeSet(new ByTimeComparator(this));
    List pendingSpans = new ArrayList();
    ItemDescriptor focusedControl;
    String focusedName = null;
    ItemsProvider uiListener = null;
    boolean watchingKeys;
    boolean enabled;
    /**
     * Track geometry read by timeToX and the waveform painters: leftInset and leftPadding offset
     * the track's left edge, and trackLength is its width in pixels.
     */
    int viewportWidth;
    int sliderWidth;
    int leftInset;
    int leftPadding;
    int trackLength;
    /**
     * Pixels per frame, used by durationToPixels and pixelToTime.
     */
    float scaleFactor;
    SortedSet sortedSpans = new TreeSet();
    /**
     * Entries pairing a span with bounds; getSpanBounds and findRegionsAt search them.
     */
    List hitRegions = new ArrayList();
    TimeSpan activeSpan;
    TimeSpan previewSpan;
    boolean activeIsItem;
    boolean scrubbing;
    boolean pendingSeek;
    long lastClickTime;
    ValueStore hoverItem;
    private KeyListener keyListener;
    Timer noNextKeyTimer;
    boolean wasPlaying;
    Runnable onDone;
    BufferedImage cachedFrame = null;
    BufferedImage cachedOverlay = null;
    BufferedImage cachedWaveform = null;
    SortedMap cacheByTime = new TreeMap();
    BufferedImage waveformImage = null;
    private VolumeProvider cacheKey = null;
    AudioSelectionController audioSource = null;
    /**
     * A 100 ms timer that paintWaveform stops on entry and restarts on exit only while the audio
     * source is still reading, so repaints go on while audio is being read.
     */
    Timer refreshTimer = new Timer(100, new ResetActionListener(this));
    JPanel zoomPanel;
    JScrollBar zoomScrollBar;
    boolean autoScroll = true;
    private long lastRepaint = 0L;
    private List audioSpans = new ArrayList();
    private ListUpdateListener audioSpanListener;
    /**
     * A silent stretch must be longer than this many milliseconds to be reported by
     * updateAudioSpans.
     */
    private int minAudioSpan = 500;
    private boolean musicEnabled;
    private boolean captionsEnabled;
    /**
     * When true, the silence scan also checks the computer track even if the painted window had no
     * mic data.
     */
    private boolean showMic = true;
    /**
     * One shared action object of each kind, handed to tool items by rebuildItems so that rebuilt
     * items reuse the same instances.
     */
    private ItemAction playPauseListener = new RefreshAction(this);
    private ItemAction seekNextFrameListener = new AdvanceToNextAction(this);
    private ItemAction toggleZoomListener = new StopAction(this);
    private ItemAction positionListener = new SelectRectAction(this);

    public static EditControls getInstance() {
        return instance;
    }

    /**
     * Order matters here. The zoom panel exists before the wrapper so it can be appended below the
     * controls. rebuildItems runs before PlayerControlsPanel is created, because that panel takes
     * the item manager and the theme height. The display and editor listeners are attached last,
     * after every field they may read has been set.
     */
    public EditControls(String namePrefix, Container container, ScreencastFrameDisplay frameDisplay, long currentTime, long duration, Timeline overlayModel, PlayerControl editor) {
        this.instance = this;
        this.namePrefix = namePrefix;
        this.container = container;
        this.frameDisplay = frameDisplay;
        this.themeLayer = this.frameDisplay.loadBackground(namePrefix, true);
        this.backgroundOverlayImage = this.frameDisplay.getImageResource(namePrefix, "background.overlay.image");
        this.zoombarLayer = this.frameDisplay.loadBackground(namePrefix + ".zoombar", false);
        this.editor = editor;
        this.currentTime = currentTime;
        this.duration = duration;
        this.overlayModel = overlayModel;
        // The zoom bar setting defaults to true. When it is off, zoomPanel stays null, which turns
        // toggleZoomAt into a no-op, and a bare JScrollBar still gives getScrollBarHeight
        // something to query.
        if (this.frameDisplay.getBoolean(namePrefix, "zoombar.show", Boolean.valueOf(true))) {
            this.createZoombar();
        } else {
            this.zoomPanel = null;
            this.zoomScrollBar = new JScrollBar();
        }

        // Starts unzoomed, with the whole recording filling the track.
        this.viewStart = 0L;
        this.visibleSpan = duration;
        this.itemManager = new ItemRowLayout(this);
        this.listeners.add(new PositionTimeUpdater(this));
        this.listeners.add(new PositionTimeSubsecUpdater(this));
        this.rebuildItems();
        this.controlsPanel = new PlayerControlsPanel(this.themeLayer.getSize().height, this.itemManager);
        this.controlsPanel.setName("EditControls.playerControlsPane");
        SOMKeyboardFocusManager.focusComponent(this.controlsPanel);
        SOMKeyboardFocusManager.registerFocusNames(true, new String[]{"EditControls.playerControlsPane"});
        this.keyListener = new SeekKeyListener(this);
        AwtGlobalState.addKeyListener(this.keyListener);
        // The width is clamped to at least 1 so that a container not yet laid out (width 0) still
        // yields a valid size; the height comes from the theme background.
        Dimension bottomBarDim = new Dimension(Math.max(1, this.container.getWidth()), this.themeLayer.getSize().height);
        Logger3.log("Player controls size: " + bottomBarDim);
        this.controlsPanel.setSize(bottomBarDim.width, bottomBarDim.height);
        this.controlsPanel.setPreferredSize(bottomBarDim);
        this.controlsWrapper = new ZoomBarWrapperPanel(this);
        this.controlsWrapper.setOpaque(false);
        // Axis 1 is BoxLayout.Y_AXIS, so the controls sit on top and the zoom bar beneath them.
        this.controlsWrapper.setLayout(new BoxLayout(this.controlsWrapper, 1));
        this.controlsWrapper.add(this.controlsPanel);
        if (this.zoomPanel != null) {
            this.controlsWrapper.add(this.zoomPanel);
        }

        this.container.setLayout(new BorderLayout(0, 0));
        this.container.add(this.controlsWrapper, "South");
        this.container.validate();
        this.controlsPanel.repaint();
        // The listener is kept in displayListener so that stop can remove the same object.
        this.frameDisplay.addListener(this.displayListener = new DisplayStateListener(this));
        this.playbackListener = new PlaybackListener(this);
        this.editor.addListener(this.playbackListener);
    }

    public KeyListener getKeyListener() {
        return this.keyListener;
    }

    public List getAudioSpans() {
        return this.audioSpans;
    }

    public void setAudioSpanListener(ListUpdateListener listener) {
        this.audioSpanListener = listener;
    }

    public JPanel getControlsPanel() {
        return this.controlsPanel;
    }

    public void setSelectionActive(boolean selectionActive) {
        this.selectionActive = selectionActive;
    }

    public void setMusicEnabled(boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
    }

    public void setCaptionsEnabled(boolean captionsEnabled) {
        this.captionsEnabled = captionsEnabled;
    }

    public void setHideWaveform(boolean hideWaveform) {
        this.hideWaveform = hideWaveform;
    }

    public void setAudioSource(AudioSelectionController selectController) {
        // Drops the cached waveform so the next paint reads from the new source.
        this.audioSource = selectController;
        this.waveformImage = null;
    }

    public void setUiListener(ItemsProvider listener) {
        this.uiListener = listener;
    }

    /**
     * Takes nextSpan as the active span, so nextSpan must be non-null. The requested flag can be
     * overridden. A false flag becomes true when the playhead lies more than the span's getEnd
     * value past its start. A true flag becomes false when the playhead is before the start.
     */
    public void setScrubbing(boolean scrubbing) {
        this.activeSpan = this.nextSpan;
        this.pendingSeek = false;
        this.scrubbing = scrubbing;
        if (!this.scrubbing && this.currentTime - this.activeSpan.getStart() > this.activeSpan.getEnd()) {
            this.scrubbing = true;
        } else if (this.scrubbing && this.currentTime < this.activeSpan.getStart()) {
            this.scrubbing = false;
        }

        // When scrubbing, the start stays put and the second value becomes the playhead offset
        // from the start, clamped at 0. For example, start 1000 and playhead 3000 give
        // moveSelection(span, 1000, 2000). Otherwise the start moves to the playhead and getEnd is
        // kept.
        if (this.scrubbing) {
            this.editor.moveSelection(this.activeSpan, this.activeSpan.getStart(), Math.max(0L, this.currentTime - this.activeSpan.getStart()), false);
        } else {
            this.editor.moveSelection(this.activeSpan, this.currentTime, this.activeSpan.getEnd(), false);
        }

        this.editor.seek(this.currentTime, false);
    }

    /**
     * Drops the cached waveform so the next repaint regenerates it, then refreshes the panel.
     */
    public void refreshAfterChange() {
        this.waveformImage = null;
        this.refreshControls();
    }

    /**
     * Does the same as refreshAfterChange, then calls changeListener when one is set.
     */
    public void onSpanChanged(TimeSpan partition) {
        this.waveformImage = null;
        this.refreshControls();
        if (changeListener != null) changeListener.run();
    }

    // State the editor bodies set and read.
    boolean loading;
    boolean selectLeft;
    Object currentEdit;
    Runnable changeListener;

    public void pause() { editor.pause(); }

    public void activate() { controlsPanel.requestFocusInWindow(); }

    public void dismiss() { clearActiveSpan(); }

    /**
     * Refreshes so the panel reflects the new loading flag.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        refreshControls();
    }

    public void setSelectLeft(boolean selectLeft) { this.selectLeft = selectLeft; }

    public Object getCurrentEdit() { return currentEdit; }

    public void setCurrentEdit(Object edit) {
        currentEdit = edit;
        refreshControls();
    }

    public void selectEdit(TimeSpan span) { editor.selectItem(span); }

    public boolean isModified() { return dirty; }

    /**
     * Playhead x in controls coordinates, clamped to the track like every timeToX result.
     */
    public int getPlayheadX() { return timeToX(currentTime); }

    /**
     * The height covers the zoom bar as well while it is shown.
     */
    public int getControlsHeight() { return controlsWrapper.getHeight(); }

    public void setChangeListener(Runnable listener) { changeListener = listener; }

    /**
     * A null type clears the highlighted tracks; in both branches the selected span is cleared.
     */
    public void setAudioTypes(AudioType mic) {
        if (mic != null) {
            this.setSelectedSpanAndAudioTypes((TimeSpan) null, new AudioType[]{mic});
        } else {
            this.setSelectedSpanAndAudioTypes((TimeSpan) null, new AudioType[0]);
        }

    }

    public void setSelectedSpanAndAudioTypes(TimeSpan span, AudioType... types) {
        // Arrays.asList wraps the varargs array, so the list is fixed-size; it is only read here,
        // through contains and isEmpty.
        this.audioTypes = Arrays.asList(types);
        this.selectedSpan = span;
        this.waveformImage = null;
        this.refreshControls();
    }

    public boolean hasAudioTypes() {
        return this.audioTypes != null && !this.audioTypes.isEmpty();
    }

    /**
     * A time equal to duration only refreshes. Any other time posts a PlayRangeTask, which runs
     * after the current event finishes.
     */
    public void seekTo(long timeAtMouseDown) {
        if (timeAtMouseDown == this.duration) {
            this.refreshAfterChange();
        } else {
            EventQueue.invokeLater(new PlayRangeTask(this, timeAtMouseDown));
        }

    }

    public void setOnDone(Runnable createDeletionListener) {
        this.onDone = createDeletionListener;
    }

    public int getSliderWidth() {
        return this.sliderWidth;
    }

    public int getScrollBarHeight() {
        return this.zoomScrollBar.getHeight();
    }

    /**
     * Scales the offset from viewStart by trackLength/visibleSpan, adds the left offsets, then
     * clamps to the track. For example, with trackLength 600, visibleSpan 60000, viewStart 0 and
     * offsets 10+50, time 30000 gives 300+60=360. Times before or past the view clamp to 60 or
     * 660.
     */
    public int timeToX(long time) {
        int x = (int) ((float) this.trackLength * 1.0F / (float) this.visibleSpan * (float) (time - this.viewStart)) + this.leftPadding + this.leftInset;
        return x < this.leftInset + this.leftPadding ? this.leftInset + this.leftPadding : (x > this.leftInset + this.leftPadding + this.trackLength ? this.leftInset + this.leftPadding + this.trackLength : x);
    }

    /**
     * Joins every hit region whose span is this exact object (identity, not equals). The first
     * region supplies x, y and height, and each later one stretches the width to its own right
     * edge. For example, regions at x=100 w=20 and x=150 w=30 give x=100, width 80. Returns null
     * when nothing matches.
     */
    public Rectangle getSpanBounds(TimeSpan editable) {
        Rectangle bounds = null;

        for (HitTestEntry region : (List<HitTestEntry>) this.hitRegions) {
            if (region.getSpan() == editable) {
                if (bounds == null) {
                    bounds = new Rectangle(region.getBounds());
                    continue;
                }
                bounds.width = region.getBounds().x - bounds.x + region.getBounds().width;
            }
        }

        if (bounds != null) {
            // Shifts by leftInset to turn the region coordinates into panel coordinates.
            bounds.x += this.leftInset;
        }

        return bounds;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Rebuilds and repaints only when a span was active, so repeated calls do no work.
     */
    public void clearActiveSpan() {
        if (this.activeSpan != null) {
            this.activeSpan = null;
            this.rebuildItems();
            this.controlsPanel.refreshDisplay();
        }
    }

    /**
     * Stops any pending no-next-key timer first, so it cannot fire after the commit. The commit
     * itself is posted through scheduleEdit with only stop and playAfterSeek set.
     */
    public void commitEdit() {
        if (this.noNextKeyTimer != null) {
            Logger3.log("Skipping watchNoNextKeyTimer since committing edit.");
            this.noNextKeyTimer.stop();
            this.noNextKeyTimer = null;
        }

        this.scheduleEdit((String) null, (TimeSpan) null, true, false, true, (FrameRenderSource) null, false);
    }

    /**
     * Only posts an ApplyEditTask with the arguments unchanged; nothing happens until the event
     * queue reaches it.
     */
    public void scheduleEdit(String partitionNum, TimeSpan span, boolean stop, boolean hasDuration, boolean playAfterSeek, FrameRenderSource targetTime, boolean fromUI) {
        EventQueue.invokeLater(new ApplyEditTask(this, targetTime, partitionNum, fromUI, span, playAfterSeek, hasDuration, stop));
    }

    public void setSelectedItem(ValueStore item) {
        this.selectedItem = item;
        this.refreshControls();
    }

    public ValueStore getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * Non-null only when activeIsItem is set and the active span is also a ValueStore.
     */
    public ValueStore getActiveItem() {
        return this.activeIsItem && this.activeSpan instanceof ValueStore ? (ValueStore) this.activeSpan : null;
    }

    /**
     * Uses screen coordinates, so the wrapper must be showing, otherwise getLocationOnScreen
     * throws IllegalComponentStateException.
     */
    public Rectangle getControlsBounds() {
        return new Rectangle(this.controlsWrapper.getLocationOnScreen(), this.controlsWrapper.getSize());
    }

    public Rectangle getSelectedItemBounds() {
        return this.selectedItem == null ? null : this.getSpanBounds(this.selectedItem);
    }

    /**
     * This method and the ones that follow mostly post tasks to the event queue. Callers on other
     * threads thus hand the work to the Swing thread and see the effect only later.
     */
    public void updateSpans(Collection pendingItems) {
        EventQueue.invokeLater(new SelectionUpdateTask(this, pendingItems));
    }

    public void refreshLayout() {
        EventQueue.invokeLater(new ResetTask(this));
    }

    public void updateItems(List items) {
        EventQueue.invokeLater(new SortMarksTask(this, items));
    }

    public ItemDescriptor getFocusedControl() {
        return this.focusedControl;
    }

    /**
     * Only a change concerning the currently focused control posts a ClearSelectionTask; any other
     * control is ignored.
     */
    public void onFocusChanged(ItemDescriptor control) {
        if (this.focusedControl == control) {
            EventQueue.invokeLater(new ClearSelectionTask(this));
        }

    }

    public void onControlSelected(ValueStore positionSlider) {
        EventQueue.invokeLater(new SelectMarkTask(this, positionSlider));
    }

    public void showMessage(String msg) {
        EventQueue.invokeLater(new SetNameTask(this, msg));
    }

    /**
     * Undoes the constructor's registrations: clears onDone, stops both timers, detaches the
     * display listener and the global key listener, and clears the static instance.
     */
    public void stop() {
        Logger3.log("Stopping edit controls.");
        this.onDone = null;
        this.refreshTimer.stop();
        if (this.noNextKeyTimer != null) {
            this.noNextKeyTimer.stop();
            this.noNextKeyTimer = null;
        }

        this.frameDisplay.removeListener(this.displayListener);
        AwtGlobalState.removeKeyListener(this.keyListener);
        instance = null;
    }

    public void refreshControls() {
        this.controlsPanel.refreshDisplay();
    }

    public ToolItem findItem(String itemName) {
        return this.itemManager.getItem(itemName);
    }

    int getItemY(ToolItem item) {
        return this.frameDisplay.getInt(this.namePrefix, "itemy", Integer.valueOf(0));
    }

    /**
     * Takes the item position from the layout and translates it by the panel's screen location;
     * the panel must be showing.
     */
    Point getItemLocation(ToolItem item) {
        Point parentLoc = this.controlsPanel.getLocationOnScreen();
        Point location = this.itemManager.getItemLocation(item);
        location.translate(parentLoc.x, parentLoc.y);
        return location;
    }

    /**
     * Rebuilds the item list from the numbered item<i>.id settings and stops at the first missing
     * index. Items from the previous build are reused by name so their state survives. Each type
     * gets its action, text or decorator. Disabled menus are skipped without being added, and an
     * unknown type throws IllegalArgumentException. synchronized keeps two rebuilds from
     * interleaving on the shared lists.
     */
    final synchronized void rebuildItems() {
        // Maps the previous items by name, so a rebuild keeps existing ToolItem objects.
        HashMap cached = new HashMap();

        for (ToolItem oldItem : (Iterable<ToolItem>) this.itemManager.getItems()) {
            cached.put(oldItem.getName(), oldItem);
        }

        this.itemSpaces.clear();
        this.speedMenu = null;
        // The default gap comes from itemspacing, or 5; a non-numeric setting throws
        // NumberFormatException.
        int defaultSpace = Integer.valueOf(this.frameDisplay.getTextOr(this.namePrefix, "itemspacing", "5")).intValue();
        int i = 0;
        ArrayList items = new ArrayList();

        String type;
        // Reading stops at the first index without an id, so a gap in the numbering hides every
        // later item.
        while ((type = this.frameDisplay.formatText(this.namePrefix, "item" + i + ".id")) != null) {
            String itemName = "item." + type;
            ToolItem item = (ToolItem) cached.get(itemName);
            if (item == null) {
                item = new ToolItem(itemName, this.frameDisplay);
                item.setTipProvider(new ConfirmPromptHandler(this));
            }

            String type1 = item.getType();
            if (type1.equalsIgnoreCase("PlayButton")) {
                item.setAction(this.playPauseListener);
            } else if (type1.equalsIgnoreCase("PauseButton")) {
                item.setAction(this.playPauseListener);
            } else if (type1.equalsIgnoreCase("SeekNextFrame")) {
                item.setAction(this.seekNextFrameListener);
            } else if (type1.equalsIgnoreCase("TogglePosZoom")) {
                this.togglePosZoomOverlay = this.frameDisplay.getBackground(item.getName() + ".overlay");
                this.togglePosZoomItem = item;
                // Toggled when zoomed, that is when the visible span is shorter than the whole
                // recording.
                item.setToggled(this.visibleSpan != this.duration);
                item.setAction(this.toggleZoomListener);
            } else if (type1.equalsIgnoreCase("PositionTime")) {
                // Toggled only while a selection is active and its getEnd differs from duration;
                // nextSpan is dereferenced here only when selectionActive is true.
                item.setToggled(this.selectionActive && this.nextSpan.getEnd() != this.duration);
                // Three strings: the current time, the total duration, and the selection's getEnd
                // value, or 0 when there is no selection.
                item.setText(new String[]{this.formatCurrentTime(this.currentTime, item), this.formatTotalTime(this.duration, item), this.formatTotalTime(this.nextSpan != null ? this.nextSpan.getEnd() : 0L, item)});
                item.setAction(this.positionListener);
            } else if (type1.equalsIgnoreCase("PositionTimeSubsec")) {
                item.setText(new String[]{this.formatTenths(this.currentTime), this.formatTenths(this.duration)});
            } else if (type1.equalsIgnoreCase("PositionSlider")) {
                this.positionSliderItem = item;
                // Building the slider while in play state clears the active span.
                if (this.frameDisplay.getState() == ScreencastFrameDisplay.State.play) {
                    this.activeSpan = null;
                }

                item.setFocusable(true);
                item.setHandled(true);
                item.setDecorator(new TimelinePainter(this, item));
                // In capture state the slider gets neither an action nor a mouse handler, so the
                // timeline does not react then.
                Object tml = this.frameDisplay.getState() != ScreencastFrameDisplay.State.capture ? new TimelineMouseHandler(this, item) : null;
                item.setAction((ItemAction) tml);
                item.setMouseHandler((ItemMouseHandler) tml);
            } else if (type1.equalsIgnoreCase("EmptySpace")) {
                item.setFocusable(true);
            } else if (type1.equalsIgnoreCase("PlaceHolder")) {
                item.setText(new String[0]);
            } else if (type1.equalsIgnoreCase("MusicMenu")) {
                if (!AppSettings.isMusicEnabled()) {
                    Logger3.log("Not using music for this app.");
                    // A skipped type still advances i so the next setting is read, but it adds
                    // neither an item nor a spacing entry, which keeps the two lists aligned.
                    ++i;
                    continue;
                }

                item.setToggled(this.musicEnabled);
                item.setAction(this.positionListener);
            } else if (type1.equalsIgnoreCase("CaptionsMenu")) {
                if (!AppSettings.isCaptionsEnabled()) {
                    Logger3.log("Not using captions for this app.");
                    ++i;
                    continue;
                }

                item.setToggled(this.captionsEnabled);
                item.setAction(this.positionListener);
            } else {
                if (!type1.equalsIgnoreCase("PlaySpeed")) {
                    throw new IllegalArgumentException("Control type isn't recognized: " + type1);
                }

                if (!AppSettings.isPlaySpeedEnabled()) {
                    Logger3.log("Not using playspeed for this app.");
                    ++i;
                    continue;
                }

                // An editor speed of 0 drops the control; any speed other than 1 shows it toggled.
                if (this.editor.getSpeed() == 0.0F) {
                    Logger3.log("Current editor not using playspeed.");
                    ++i;
                    continue;
                }

                item.setToggled(this.editor.getSpeed() != 1.0F);
                this.speedMenu = new PlaySpeedControl(this);
                SliderSetup.setupSlider(item, this.frameDisplay, 100, 200, 10, this.speedMenu);
            }

            items.add(item);
            // Reads the spacing for the same index (item<i>.space), falling back to the shared
            // gap, so itemSpaces lines up with items.
            this.itemSpaces.add(Integer.valueOf(this.frameDisplay.getTextOr(this.namePrefix, "item" + i + ".space", String.valueOf(defaultSpace))));
            ++i;
        }

        // Replaces the manager's list in one call, after every item is built.
        this.itemManager.getItems().setContents(items);
    }

    /**
     * Returns every region whose bounds contain the point, so overlapping regions all appear; a
     * null point gives an empty list.
     */
    List findRegionsAt(Point controlsCoord) {
        ArrayList hit = new ArrayList();
        if (controlsCoord == null) {
            return hit;
        } else {
            for (HitTestEntry region : (List<HitTestEntry>) this.hitRegions) {
                if (region.getBounds().contains(controlsCoord)) {
                    hit.add(region);
                }
            }

            return hit;
        }
    }

    /**
     * Paints an offscreen copy of the control bar. The bottom strip of the current video frame
     * goes first, then the theme background, then each laid-out item, and finally the overlay
     * image in the bottom-right corner. Items are laid out just before painting so their paint
     * bounds are current.
     */
    final BufferedImage renderFrame() {
        BufferedImage image = new BufferedImage(this.controlsPanel.getWidth(), this.controlsPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) image.getGraphics();
        BufferedImage videoImage = this.editor.getFrame();
        if (videoImage != null) {
            // Crops the wrapper's height from the bottom of the video frame. The frame must be at
            // least as large as the wrapper, otherwise getSubimage throws RasterFormatException.
            g.drawImage(videoImage.getSubimage(0, videoImage.getHeight() - this.controlsWrapper.getHeight(), this.controlsWrapper.getWidth(), this.controlsWrapper.getHeight()), 0, 0, (ImageObserver) null);
        }

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        this.themeLayer.paint(g, 0, 0, this.controlsPanel.getWidth(), this.controlsPanel.getHeight());
        this.itemManager.layoutItems();

        for (ToolItem item : (Iterable<ToolItem>) this.itemManager.getItems()) {
            Rectangle bounds = item.getPaintBounds();
            if (bounds != null) {
                // Each item gets its own copy of the graphics, so its translation and clip do not
                // reach the next item; items without paint bounds are not drawn.
                Graphics2D itemGraphics = (Graphics2D) g.create();
                itemGraphics.translate(bounds.x, bounds.y);
                itemGraphics.clipRect(0, 0, bounds.width, bounds.height);
                item.paint(itemGraphics);
                itemGraphics.dispose();
            }
        }

        if (this.overlayImage != null) {
            g.drawImage(this.overlayImage, image.getWidth() - this.overlayImage.getWidth((ImageObserver) null), image.getHeight() - this.overlayImage.getHeight((ImageObserver) null), (ImageObserver) null);
        }

        g.dispose();
        return image;
    }

    /**
     * Returns only the tenths digit; for example, 12345 ms gives ".3".
     */
    String formatTenths(long time) {
        long tenths = time / 100L % 10L;
        return "." + tenths;
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and tenths, and shows hours only from 60
     * minutes on. For example, 3723456 ms gives 1:02:03, or 1:02:03.4 with tenths.
     */
    private String formatTime(long time, boolean showTenths) {
        int sec = (int) time / 1000;
        int sec1 = sec % 60;
        int min = sec / 60;
        long tenths = time % 1000L;
        int tenth = (int) tenths / 100;
        byte hours = 0;
        String formattedTime;
        if (min >= 60) {
            int hours1 = min / 60;
            min %= 60;
            formattedTime = !showTenths ? String.format("%d:%02d:%02d", new Object[]{Integer.valueOf(hours1), Integer.valueOf(min), Integer.valueOf(sec1)}) : String.format("%d:%02d:%02d.%d", new Object[]{Integer.valueOf(hours1), Integer.valueOf(min), Integer.valueOf(sec1), Integer.valueOf(tenth)});
        } else {
            formattedTime = !showTenths ? String.format("%d:%02d", new Object[]{Integer.valueOf(min), Integer.valueOf(sec1)}) : String.format("%d:%02d.%d", new Object[]{Integer.valueOf(min), Integer.valueOf(sec1), Integer.valueOf(tenth)});
        }

        return formattedTime;
    }

    /**
     * Reads the pattern from the item's .current settings, using a separate key once the time
     * passes one hour (3600000 ms); it defaults to %d:%02d.
     */
    String formatCurrentTime(long currentTime, ToolItem item) {
        String fmt = currentTime > 3600000L ? "format.withhours" : "format";
        String pattern = this.frameDisplay.getTextOr(item.getName() + ".current", fmt, "%d:%02d");
        return this.formatWithPattern(currentTime, pattern);
    }

    /**
     * Works like formatCurrentTime with the .total settings, but rounds any partial second up; for
     * example, 61001 ms shows as 1:02.
     */
    final String formatTotalTime(long duration, ToolItem item) {
        String fmt = duration > 3600000L ? "format.withhours" : "format";
        String pattern = this.frameDisplay.getTextOr(item.getName() + ".total", fmt, "%d:%02d");
        if (duration % 1000L > 0L) {
            duration = duration / 1000L * 1000L + 1000L;
        }

        return this.formatWithPattern(duration, pattern);
    }

    /**
     * Passes hours, minutes, seconds and tenths past an hour, and otherwise minutes, seconds and
     * tenths. String.format ignores unused trailing arguments, so a pattern like %d:%02d drops the
     * tenths.
     */
    private String formatWithPattern(long time, String pattern) {
        int sec = (int) time / 1000;
        int sec1 = sec % 60;
        int min = sec / 60;
        long tenths = time % 1000L;
        int tenth = (int) tenths / 100;
        byte hours = 0;
        String formattedTime;
        if (min >= 60) {
            int hours1 = min / 60;
            min %= 60;
            formattedTime = String.format(pattern, new Object[]{Integer.valueOf(hours1), Integer.valueOf(min), Integer.valueOf(sec1), Integer.valueOf(tenth)});
        } else {
            formattedTime = String.format(pattern, new Object[]{Integer.valueOf(min), Integer.valueOf(sec1), Integer.valueOf(tenth)});
        }

        return formattedTime;
    }

    public void toggleZoom() {
        this.toggleZoomAt(this.currentTime);
    }

    /**
     * Switches between a window centered near the given time and the full recording. Without a
     * zoom bar nothing happens. In either direction the frame and waveform caches are dropped, the
     * zoom bar is visible only while zoomed, and the editor is reset.
     */
    private void toggleZoomAt(long time) {
        if (this.zoomPanel == null) {
            return;
        }

        if (!this.zoomed) {
            this.zoomed = true;
            // The span is computed before setZoomWindow because that method clamps viewStart by
            // it.
            this.visibleSpan = this.computeZoomSpan();
            this.setZoomWindow(true, time);
            if (this.togglePosZoomItem != null) {
                this.togglePosZoomItem.setToggled(true);
            }
        } else {
            this.zoomed = false;
            this.viewStart = 0L;
            this.visibleSpan = this.duration;
            if (this.togglePosZoomItem != null) {
                this.togglePosZoomItem.setToggled(false);
            }
        }

        this.cachedFrame = null;
        this.waveformImage = null;
        this.refreshControls();
        this.zoomPanel.setVisible(this.isZoomed());
        this.controlsWrapper.validate();
        this.controlsWrapper.repaint();
        this.editor.reset();
    }

    /**
     * Clamps the window to the recording. A time within half a span of the end pins the view to
     * the end, and one within half a span of the start pins it to 0. Otherwise the view starts at
     * that time, or half a span earlier when centering. For example, with duration 100000 and span
     * 20000, 95000 gives 80000, 5000 gives 0 and 50000 centered gives 40000.
     */
    void setZoomWindow(boolean center, long viewStart) {
        if (viewStart > this.duration - this.visibleSpan / 2L) {
            this.viewStart = this.duration - this.visibleSpan;
        } else if (viewStart < this.visibleSpan / 2L) {
            this.viewStart = 0L;
        } else {
            this.viewStart = viewStart;
            if (center) {
                this.viewStart -= this.visibleSpan / 2L;
            }
        }

        // The scroll bar mirrors the view start, the extent and the 0..duration range, with a page
        // step of one span. The int casts require these times to fit in an int.
        this.zoomScrollBar.setValues((int) this.viewStart, (int) this.visibleSpan, 0, (int) this.duration);
        this.zoomScrollBar.setBlockIncrement((int) this.visibleSpan);
        this.cachedFrame = null;
        this.waveformImage = null;
    }

    /**
     * Picks a zoom level of the zoom bar; a zoomed view is rebuilt around the playhead.
     */
    final void setZoomLevel(int index, int factor) {
        this.zoomIndex = index;
        this.zoomFactor = factor;
        // When not zoomed, only the stored level changes; it takes effect at the next toggleZoom.
        if (this.zoomed) {
            this.visibleSpan = this.computeZoomSpan();
            this.setZoomWindow(true, this.currentTime);
            this.refreshControls();
        }
    }

    public boolean isZoomed() {
        return this.zoomed;
    }

    /**
     * Returns the span that fills trackLength pixels at one frame duration per pixel, divided by
     * zoomFactor and capped at the whole duration. For example, 600 px with a frame duration of 40
     * and factor 2 gives 12000 ms.
     */
    final long computeZoomSpan() {
        return Math.min(this.duration, (long) this.trackLength * this.overlayModel.getFrameDuration() / (long) this.zoomFactor);
    }

    /**
     * True when the playhead lies outside the visible window; both edges count as inside.
     */
    public boolean isPlayheadOutOfView() {
        return this.currentTime < this.viewStart || this.currentTime > this.viewStart + this.visibleSpan;
    }

    /**
     * Acts as a play/pause toggle. A paused or setup state starts playback, play state pauses and
     * records wasPlaying, and any other state does nothing.
     */
    public void syncPlaybackState() {
        if (this.frameDisplay.getState() != ScreencastFrameDisplay.State.pause && this.frameDisplay.getState() != ScreencastFrameDisplay.State.setup) {
            if (this.frameDisplay.getState() == ScreencastFrameDisplay.State.play) {
                this.wasPlaying = true;
                this.editor.pause();
            }
        } else {
            this.editor.play();
        }

    }

    /**
     * Builds the zoom panel. A custom scroll bar with thumb images for the normal, hover and
     * pressed states fills the center, and three zoom buttons sit on the east. The panel starts
     * hidden, and toggleZoomAt shows it.
     */
    private void createZoombar() {
        TiledBackground normal = this.frameDisplay.loadBackground(this.namePrefix + ".zoombar.thumb", true);
        TiledBackground hover = this.frameDisplay.getBackground(this.namePrefix + ".zoombar.thumb.hover");
        TiledBackground active = this.frameDisplay.getBackground(this.namePrefix + ".zoombar.thumb.down");
        byte leftInset = 59;
        byte thumbInset = 12;
        byte topInset = 10;
        byte bottomInset = 11;
        byte rightInset = 12;
        this.zoomPanel = FormUtils.createPanel();
        this.zoomScrollBar = new TimeMarkerScrollBar(this, 0);
        this.zoomScrollBar.setFocusable(true);
        this.zoomScrollBar.setOpaque(false);
        this.zoomScrollBar.setBorder(new EmptyBorder(10, 59, 11, 12));
        this.zoomScrollBar.setPreferredSize(new Dimension(Integer.MAX_VALUE, 33));
        this.zoomScrollBar.setUI(new ZeroButtonScrollBarUI(this, normal, hover, active));
        this.zoomScrollBar.addKeyListener(new ScrollBarKeyAdapter(this));
        this.zoomScrollBar.addAdjustmentListener(new ScrollValueListener(this));
        this.zoomScrollBar.addMouseWheelListener(new ScrollWheelListener(this));
        JPanel zoomButtons = FormUtils.createPanel();
        zoomButtons.setLayout(new FlowLayout(0, 0, 0));
        Set tabGroup = new LinkedHashSet();
        EditButton z0 = new EditButton(this.frameDisplay, this.namePrefix + ".zoombar.z0", tabGroup, Collections.emptyMap(), new StartEditAction(this));
        EditButton z1 = new EditButton(this.frameDisplay, this.namePrefix + ".zoombar.z1", tabGroup, Collections.emptyMap(), new ThirdEditAction(this));
        EditButton z2 = new EditButton(this.frameDisplay, this.namePrefix + ".zoombar.z2", tabGroup, Collections.emptyMap(), new SixthEditAction(this));
        // The three buttons share one tab group set and one arrow-key listener. The first element
        // of that set is synced after they are added, which relies on the set being non-empty,
        // otherwise next() throws NoSuchElementException.
        ButtonGroupKeyListener keyListener = new ButtonGroupKeyListener(z0, z1, z2);
        z0.addKeyListener(keyListener);
        z1.addKeyListener(keyListener);
        z2.addKeyListener(keyListener);
        zoomButtons.add(z0);
        zoomButtons.add(z1);
        zoomButtons.add(z2);
        ((EditButton) tabGroup.iterator().next()).syncTabGroup();
        this.zoomPanel.add(this.zoomScrollBar, "Center");
        this.zoomPanel.add(FormUtils.withBorder(zoomButtons, 10, 12, 0, 0), "East");
        this.zoomPanel.setVisible(false);
    }

    /**
     * Converts a duration to frames, scales that by scaleFactor pixels per frame and truncates
     * toward zero. For example, 1000 ms at a frame duration of 40 and scale 2 gives 50 px.
     */
    int durationToPixels(long duration) {
        float spanInPixels = (float) duration * 1.0F / (float) this.overlayModel.getFrameDuration();
        return (int) (this.scaleFactor * spanInPixels);
    }

    /**
     * Gives the pixel offset inside the waveform image, counted from viewStart; it includes
     * leftPadding but not leftInset.
     */
    private int timeToPixelInView(long time) {
        return this.durationToPixels(time - this.viewStart) + this.leftPadding;
    }

    /**
     * Inverse of durationToPixels: 50 px at scale 2 and a frame duration of 40 gives 1000 ms.
     */
    long pixelToTime(int time) {
        return (long) ((float) time * 1.0F / this.scaleFactor * (float) this.overlayModel.getFrameDuration());
    }

    /**
     * Samples each audio track once per pixel column and builds three stacked outlines: music at
     * the bottom, computer above it, mic on top. Each path starts and ends on the baseline of a 40
     * px band. A level of -1 means no data and leaves the column on the baseline. Levels above 100
     * mark a red pixel on the top row.
     */
    void paintWaveform(Graphics2D g, long viewStart, long visibleSpan, int width, Set spans) {
        // Stopped on entry and restarted at the end only while audio is still being read, so the
        // waveform keeps repainting during reads.
        this.refreshTimer.stop();
        boolean playing = this.audioSource.isReading();
        int height = 40;
        byte lineHeight = 45;
        // Moves drawing down by 5 px (45 minus 40), so the band sits at the bottom of a 45 px
        // line.
        g.translate(0, lineHeight - height);
        GeneralPath mic = new GeneralPath(0);
        GeneralPath computer = new GeneralPath(0);
        GeneralPath music = new GeneralPath(0);
        mic.moveTo(0.0F, (float) height);
        computer.moveTo(0.0F, (float) height);
        music.moveTo(0.0F, (float) height);
        ArrayList hiMic = new ArrayList();
        ArrayList hiComputer = new ArrayList();
        ArrayList hiMusic = new ArrayList();
        ArrayList peakMic = new ArrayList();
        ArrayList peakComputer = new ArrayList();
        ArrayList peakMusic = new ArrayList();
        // Milliseconds per pixel column; for example, 60000 ms over 600 px gives 100. Each sample
        // covers at least 1 ms.
        float mspp = (float) visibleSpan * 1.0F / (float) width;
        AudioSegmentProvider segmentIO = this.audioSource.getSegmentProvider();
        boolean hasVisibleSeg = false;
        float pos = (float) viewStart;
        long segLength = Math.max(1L, (long) mspp);

        for (int i = 0; i < width; ++i) {
            Pair audioObj = segmentIO.getSegment((long) pos, segLength, AudioType.mic);
            Pair audioObj2 = segmentIO.getSegment((long) pos, segLength, AudioType.computer);
            Pair audioObj3 = segmentIO.getSegment((long) pos, segLength, AudioType.music);
            byte volume = ((Byte) audioObj.getFirst()).byteValue();
            byte volume2 = ((Byte) audioObj2.getFirst()).byteValue();
            byte volume3 = ((Byte) audioObj3.getFirst()).byteValue();
            // The level is a percentage of the band; for example, volume 50 gives 20 px of the 40
            // px.
            int micHeight = volume == -1 ? 0 : height * volume / 100;
            int computerHeight = volume2 == -1 ? 0 : height * volume2 / 100;
            int musicHeight = volume3 == -1 ? 0 : height * volume3 / 100;
            if (volume3 != -1) {
                int peakVol = ((Integer) audioObj3.getSecond()).intValue();
                // && binds tighter than ||: a nonzero level that rounds to 0 px, or a zero level
                // with a peak, is still drawn at 2 px.
                if (volume3 > 0 && musicHeight == 0 || volume3 == 0 && peakVol > 0) {
                    musicHeight = 2;
                }

                music.lineTo((float) i, (float) (height - musicHeight));
                if (volume3 > 100) {
                    hiMusic.add(Integer.valueOf(i));
                }

                if (peakVol > 0) {
                    peakMusic.add(new AudioPeak(Integer.valueOf(i), Integer.valueOf(peakVol), Integer.valueOf(musicHeight)));
                }
            } else {
                music.lineTo((float) i, (float) height);
            }

            if (volume2 != -1) {
                int peakVol2 = ((Integer) audioObj2.getSecond()).intValue();
                if (volume2 > 0 && computerHeight == 0 || volume2 == 0 && peakVol2 > 0) {
                    computerHeight = 2;
                }

                // A visible computer column is raised by the music height so it sits on top; a 0
                // px column stays on the baseline.
                if (computerHeight > 0) {
                    computerHeight += musicHeight;
                }

                computer.lineTo((float) i, (float) (height - computerHeight));
                if (volume2 > 100) {
                    hiComputer.add(Integer.valueOf(i));
                }

                if (peakVol2 > 0) {
                    peakComputer.add(new AudioPeak(Integer.valueOf(i), Integer.valueOf(peakVol2), Integer.valueOf(computerHeight)));
                }
            } else {
                computer.lineTo((float) i, (float) height);
            }

            // Only mic data marks the window as having a visible segment for the later silence
            // scan.
            if (volume != -1) {
                hasVisibleSeg = true;
                int peakVol1 = ((Integer) audioObj.getSecond()).intValue();
                if (volume > 0 && micHeight == 0 || volume == 0 && peakVol1 > 0) {
                    micHeight = 2;
                }

                if (micHeight > 0) {
                    micHeight += musicHeight + computerHeight;
                }

                mic.lineTo((float) i, (float) (height - micHeight));
                if (volume > 100) {
                    hiMic.add(Integer.valueOf(i));
                }

                if (peakVol1 > 0) {
                    peakMic.add(new AudioPeak(Integer.valueOf(i), Integer.valueOf(peakVol1), Integer.valueOf(micHeight)));
                }
            } else {
                mic.lineTo((float) i, (float) height);
            }

            pos += mspp;
        }

        // Brings each outline back to the baseline at the last column, so the fill covers only the
        // area under the curve.
        mic.lineTo((float) (width - 1), (float) height);
        computer.lineTo((float) (width - 1), (float) height);
        music.lineTo((float) (width - 1), (float) height);
        // waveformImage must already exist, because its width bounds the clip.
        g.setClip(0, 0, this.waveformImage.getWidth(), height - 1);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(1.0F, 0, 0));
        // Painted in the order mic, computer, music. Since the outlines stack, each later, lower
        // track covers the bottom of the taller ones, leaving every track visible as its own band.
        this.paintAudioTrack(AudioType.mic, height, mic, g, peakMic, new Color(16777215), new Color(13421772), spans);
        this.paintAudioTrack(AudioType.computer, height, computer, g, peakComputer, new Color(9542566), new Color(6317677), spans);
        this.paintAudioTrack(AudioType.music, height, music, g, peakMusic, new Color(6710886), new Color(2236962), spans);
        // Clipping marks are drawn at 70% opacity, one pixel per column on the top row.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7F));
        g.setColor(Color.RED);

        for (Integer x : (List<Integer>) hiMic) {
            g.fillRect(x, 0, 1, 1);
        }

        for (Integer x : (List<Integer>) hiComputer) {
            g.fillRect(x, 0, 1, 1);
        }

        for (Integer x : (List<Integer>) hiMusic) {
            g.fillRect(x, 0, 1, 1);
        }

        if (playing) {
            this.refreshTimer.restart();
        }

        // The silence scan always reads the mic, and also the computer track when this window had
        // mic data or showMic is set.
        this.updateAudioSpans(playing, hasVisibleSeg || this.showMic);
    }

    // Collects the silent stretches of the recording, at most once a second while playing.
    private void updateAudioSpans(boolean playing, boolean checkComputer) {
        // While playing, scans run at most once a second. When not playing, lastRepaint is reset
        // to 0, so the next call always scans.
        if (playing && System.currentTimeMillis() - this.lastRepaint < 1000L) {
            return;
        }

        this.lastRepaint = playing ? System.currentTimeMillis() : 0L;
        AudioSegmentProvider io = this.audioSource.getSegmentProvider();
        ArrayList newAudioSpans = new ArrayList();
        long pendingStart = -1L;
        long pendingEnd = -1L;
        // Walks the whole recording one frame at a time; for example, 25 fps gives 40 ms steps. A
        // silent stretch closes only after sound has lasted at least cutoff (80 ms) and the
        // current column is taller than 4 px.
        long segLength = (long) (1000 / AppConstants.frameRate);
        long cutoff = 80L;
        long kSilenceCutoff = 4L;
        boolean foundSound = false;

        for (long i = 0L; i < this.duration; i += segLength) {
            // pendingVisible stays null when a track has no data at this step, which leaves the
            // silence state untouched.
            Boolean pendingVisible = null;
            boolean pendingBold = false;
            byte volume = ((Byte) io.getSegment(i, segLength, AudioType.mic).getFirst()).byteValue();
            int micHeight = volume == -1 ? 0 : 40 * volume / 100;
            if (volume != -1) {
                if (volume > 0 && micHeight == 0) {
                    micHeight = 2;
                }

                pendingVisible = Boolean.valueOf(micHeight > 0);
                pendingBold = micHeight > kSilenceCutoff;
            }

            // The computer track is consulted only when the mic is silent or has no data, so sound
            // on either track counts.
            if (checkComputer && (pendingVisible == null || !pendingVisible.booleanValue())) {
                byte volume2 = ((Byte) io.getSegment(i, segLength, AudioType.computer).getFirst()).byteValue();
                int computerHeight = volume2 == -1 ? 0 : 40 * volume2 / 100;
                if (volume2 != -1) {
                    if (volume2 > 0 && computerHeight == 0) {
                        computerHeight = 2;
                    }

                    pendingVisible = Boolean.valueOf(computerHeight > 0);
                    pendingBold = computerHeight > kSilenceCutoff;
                }
            }

            if (pendingVisible != null) {
                if (pendingVisible.booleanValue()) {
                    foundSound = true;
                }

                // A silent stretch of 80 ms or less that is followed by sound is discarded.
                if (pendingVisible.booleanValue() && pendingEnd != -1L && pendingEnd - pendingStart <= cutoff) {
                    pendingStart = -1L;
                    pendingEnd = -1L;
                }

                // Silence after a short burst means the burst never reached the length needed to
                // close the stretch, so the burst is forgotten and the same silent stretch
                // continues.
                if (!pendingVisible.booleanValue() && pendingEnd != -1L) {
                    pendingEnd = -1L;
                }

                // The first silent step opens a stretch at a frame-rounded time.
                if (!pendingVisible.booleanValue() && pendingStart == -1L) {
                    pendingStart = AnimationUtils.roundUpToFrame(i, true, AppConstants.frameRate);
                } else if (pendingVisible.booleanValue() && pendingStart != -1L && pendingEnd == -1L) {
                    pendingEnd = i;
                } else if (pendingVisible.booleanValue() && pendingStart != -1L && i - pendingEnd >= cutoff && pendingBold) {
                    long spanEnd = AnimationUtils.roundUpToFrame(pendingEnd, false, AppConstants.frameRate);
                    if (spanEnd - pendingStart > (long) this.minAudioSpan) {
                        // A stretch that opens at the first step after 0 is moved back to start at
                        // 0.
                        if (pendingStart == segLength) {
                            pendingStart = 0L;
                        }

                        newAudioSpans.add(new SpanHolder(pendingStart, spanEnd - pendingStart));
                    }

                    pendingStart = -1L;
                    pendingEnd = -1L;
                }
            }
        }

        // A silence still open at the end is closed at duration, but only when some sound was
        // found and only when not playing.
        if (foundSound && !playing && pendingStart != -1L && this.duration - pendingStart > (long) this.minAudioSpan) {
            newAudioSpans.add(new SpanHolder(pendingStart, this.duration - pendingStart));
        }

        // The listener fires once the levels are read, only when the new list differs by equals
        // from the last it was told, so repaints over unchanged audio stay quiet.
        if (!playing && !newAudioSpans.equals(this.audioSpans)) {
            this.audioSpans = newAudioSpans;
            if (this.audioSpanListener != null) {
                this.audioSpanListener.onItemsChanged(this.audioSpans, playing);
            }
        }
    }

    /**
     * Fills one track's outline, leaving out the given spans, then tints peak columns and the
     * current span. A listed track is filled entirely in the highlight color when neither nextSpan
     * nor selectedSpan is set. Otherwise it gets a vertical gradient from c1 at the top to c2 at
     * the band's bottom.
     */
    private void paintAudioTrack(AudioType type, int height, GeneralPath path, Graphics2D g, List peaks, Color c1, Color c2, Set noSelectSpans) {
        Shape origClip = g.getClip();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F));
        if (this.audioTypes.contains(type) && this.nextSpan == null && this.selectedSpan == null) {
            g.setPaint(new Color(6928127));
        } else {
            g.setPaint(new GradientPaint(0.0F, 0.0F, c1, 0.0F, (float) height, c2));
        }

        if (noSelectSpans != null) {
            // Starts from the full track rectangle and cuts out each excluded span, shifted 20 px
            // left. A span's right edge is its start plus its getEnd value.
            Area area = new Area(new Rectangle(0, 0, this.trackLength, height - 1));

            for (TimeSpan partition : (Set<TimeSpan>) noSelectSpans) {
                int x = this.timeToPixelInView(partition.getStart());
                int x1 = this.timeToPixelInView(partition.getStart() + partition.getEnd());
                area.subtract(new Area(new Rectangle(x - 20, 0, x1 - x, height - 1)));
            }

            g.setClip(area);
        }

        g.fill(path);
        g.setClip(origClip);
        // Fills the outline at half opacity into a scratch image, then copies one pixel column
        // back at each peak position, so only peak columns are tinted. hideWaveform turns this
        // off.
        if (!peaks.isEmpty() && !this.hideWaveform) {
            BufferedImage peakTint = new BufferedImage(this.waveformImage.getWidth(), this.waveformImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D imageGraphics = peakTint.createGraphics();
            imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
            imageGraphics.setPaint(new Color(16732642));
            imageGraphics.fill(path);

            for (AudioPeak ap : (List<AudioPeak>) peaks) {
                int position = ((Integer) ap.getFirst()).intValue();

                for (int i = 0; i < ((Integer) ap.getSecond()).intValue(); ++i) {
                    g.drawImage(peakTint.getSubimage(position, 0, 1, peakTint.getHeight()), position, 0, (ImageObserver) null);
                }
            }
        }

        // && binds tighter than ||, so the span highlight is drawn for a listed track when
        // nextSpan is set, or for every track when selectedSpan is set. nextSpan takes precedence,
        // and the clip is shifted 10 px left of the span.
        if (this.audioTypes.contains(type) && this.nextSpan != null || this.selectedSpan != null) {
            TimeSpan span = this.nextSpan != null ? this.nextSpan : this.selectedSpan;
            int x = this.timeToPixelInView(span.getStart());
            g.setClip(x - 10, 0, this.timeToPixelInView(span.getStart() + span.getEnd()) - x, height - 1);
            g.setPaint(new Color(6928127));
            g.fill(path);
            g.setClip(origClip);
        }

    }
}
