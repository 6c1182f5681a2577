package com.lorromex.editor.body;

import com.lorromex.MediaPlayer;
import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.capture.session.CompletionCallback;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.DragGrabPanel;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.HtmlFloatingWindow;
import com.lorromex.display.MenuControl;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.DisplayOptions;
import com.lorromex.edit.EditControls;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEdit;
import com.lorromex.edit.ModEditTool;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyleService;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;
import com.lorromex.edit.tools.OverlayEdit;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;
import com.lorromex.userdata.Recording;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.Timer;

/**
 * The edit screen: the player, the timeline with its edits and overlays, the edit tools and the
 * audio sidebar. Its listeners, tasks and menus live in the classes beside it and reach back into
 * these fields.
 */
public class Edit2Body extends Edit2BaseBody {

    /**
     * Position handed to the next instance; -1 means none. buildBody consumes it once.
     */
    private static long pendingPosition = -1L;

    public static void setPendingPosition(long time) {
        Edit2Body.pendingPosition = time;
    }

    public static EditorDisplayProperties getDisplayProperties() {
        return Editor.getDisplayProperties();
    }

    // model
    ModSelections modSelections;
    ModSelections selections;
    Timeline overlayTimeline;
    com.lorromex.edit.TranscodeSpanTracker transcodeSpans;
    Timeline overlayTrack;
    OverlayStyleService overlayStyles;
    OverlayStyleService styleService;
    DisplayOptions displayOptions;
    List edits = new ArrayList();
    List positionListeners = new ArrayList();
    VersionCounter audioVersions = new VersionCounter();
    VersionCounter audioLevels = new VersionCounter();
    VersionCounter audioLevelHistory = new VersionCounter();
    VersionCounter timeSource = new VersionCounter();
    StyleStore styleStore = new StyleStore();

    // player
    MediaPlayer playerControl;
    PlaybackState playbackState = new PlaybackState();
    ReportedIds reportedIds = new ReportedIds();
    ViewState viewState = new ViewState();
    PendingOps pendingOps = new PendingOps();
    PendingSettings settingsHolder = new PendingSettings();
    StylePreview preview = new StylePreview();
    Timer uiTimer;
    Timer overlayTimer;
    long pendingSeekMs = -1;
    long rangeStart;
    long rangeEnd;
    long selectMark;
    TimeSpan selectStart;
    boolean closed;
    boolean suppressUpdates;

    // tools and edits
    ModEditTool currentTool;
    ModEditTool activeTool;
    ModEdit activeEdit;
    TimeSpan activeSpan;
    TimeSpan currentSpan;
    /** The undo point the current tool started at, which its Cancel backs out to (as the shot editor's). */
    ModSelections.UndoPoint toolUndoPoint;
    String selectedToolId;
    boolean toolOpening;
    boolean overlayEditPending;
    Object pendingEntry;
    Runnable pendingAction;
    Runnable pendingOnDone;
    Runnable pendingOnLoad;
    Runnable pendingHide;
    Pair pendingNarration;

    // overlays
    Overlay selectedOverlay;
    Overlay highlightedOverlay;
    Overlay hoveredOverlay;
    Overlay copiedOverlay;
    List overlayLayers = new ArrayList();
    Map overlayMap = new HashMap();
    Map overlayWindows = new HashMap();
    Map layerPanels = new HashMap();
    DragGrabPanel activeLayerPanel;
    FloatingWindow overlayWindow;
    Map volumeValues = new HashMap();

    // silence detection
    boolean detectSilenceSpans;
    int minSilenceSpanMs;
    int longestSilenceMs;
    int micSilenceAtLastUpdateQueued;
    int totalSilenceCount;
    boolean highlightSilence;
    List silencePairs = new ArrayList();
    List spanPairs = new ArrayList();
    Object silenceCache;
    Runnable silenceRefresher;
    // The silent spans the timeline found, and the row of the edits' and silences' menus
    List silenceSpans = new ArrayList();
    JPanel editsBar;
    int builtSelectionCount;
    int builtAudioSettings;

    java.beans.PropertyChangeSupport playState = new java.beans.PropertyChangeSupport(this);

    // windows and panels
    JFrame frame;
    JPanel contentPanel;
    JPanel timelinePanel;
    JComponent sidePanel;
    JComponent autoHidePanel;
    Component focusTarget;
    EditControls playbackBar;
    PreviewPlayImageContainer playImage;
    com.lorromex.edit.display.OverlayPlayImageContainer overlayContainer;
    FloatingWindow floatingWindow;
    FloatingWindow editWindow;
    FloatingWindow toolWindow;
    /** The Zoom or overlay editor running in the player's place; its Cancel is the toolbar's. */
    com.lorromex.modify.modedit.ModEditTask sectionEdit;
    HtmlFloatingWindow positionBar;
    DragGrabPanel dragPanel;
    EditPointsPanel editPointsPanel = new EditPointsPanel();
    EditButton okButton;
    EditButton selectedButton;
    EditButton playbackControl;
    AbstractButton volumeControl;
    Map audioOptionButtons = new HashMap();
    Map audioTypeButtons = new HashMap();
    List<EditButton> toolButtons = new ArrayList<EditButton>();
    EditButton undoButton;
    EditButton redoButton;
    EditButton lastSavedLabel;
    MenuBarControl activeMenu;
    MenuControl captionsMenuControl;
    MenuControl activeSubmenu;
    boolean addEditMenuOpen;
    com.lorromex.edit.AudioSelectionController audioController;
    MenuCloseListener menuCloseListener;
    CloseWatcher saveConfirmWatcher;
    CloseWatcher doneWatcher;
    ScriptSection tooltipSection;
    // The sidebar that collapses behind its expand button; the timer that shows the
    // script section under the playhead while playing
    SidebarCollapsiblePanel sidebar;
    Timer scriptSeekTimer;
    boolean captionsOpen;
    boolean toolbarEnabled = true;
    boolean editingEnabled = true;
    boolean selectionActive;

    @Override
    public void buildBody(JPanel container) {
        configPrefix = "edit2";
        recording = (Recording) Editor.getCurrentLocation();
        modSelections = ModSelections.getOrCreate(recording.getTmpDir(), recording.getId());
        builtSelectionCount = modSelections.selectionCount();
        builtAudioSettings = modSelections.getAudioSettings().hashCode();
        detectSilenceSpans = recording.getDoDetectMicSilence((Boolean) Editor.getPrefs().get("edit2bodyIsDetectSilenceSpan", Boolean.TRUE)).booleanValue();
        minSilenceSpanMs = recording.getDetectMicSilenceMinMS((Integer) Editor.getPrefs().get("edit2bodyMinSilenceSpan", Integer.valueOf(2000)));
        selections = modSelections;
        editSession = new EditController(new com.lorromex.modify.ModifiedMedia(recording.getId(), modSelections));
        overlayTimeline = new Timeline();
        overlayTimeline.setFrameRate(com.lorromex.common.AppConstants.frameRate);
        overlayTrack = overlayTimeline;
        // The edit's own style service: the styles of the overlays it adds are saved with it.
        overlayStyles = editSession.getPlayback().getStyleService();
        styleService = overlayStyles;
        displayOptions = new DisplayOptions(modSelections);
        if (pendingPosition >= 0) {
            position = Math.min(pendingPosition, editSession.getDuration());
            pendingPosition = -1L;
        }

        contentPanel = FormUtils.createBorderPanel();
        frameDisplay = new ScreencastFrameDisplay();
        frameDisplay.setState(ScreencastFrameDisplay.State.pause);
        timelinePanel = FormUtils.createBorderPanel();
        timeline = new EditControls(configPrefix + "controls", timelinePanel, frameDisplay, position, editSession.getDuration(), overlayTimeline, new BodyPlayerControl());
        playbackBar = timeline;
        timeline.setAudioSpanListener(new MicSilenceSpanListener(this));
        // The timeline marks, while playing, what of the recording and its inserted videos the transcode is still optimizing.
        timeline.setUiListener(transcodeSpans = new com.lorromex.edit.TranscodeSpanTracker(recording.getTmpDir(), recording.getId(), () -> EventQueue.invokeLater(timeline::refreshControls)));

        JPanel header = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        header.add(new EditButton(properties, configPrefix + ".done", new ActionButtonListener(this)));
        header.add(new EditButton(properties, configPrefix + ".delete", new DeleteButtonListener(this)));
        header.add(new EditButton(properties, configPrefix + ".preview", new PreviewPressedListener(this)));
        header.add(new EditButton(properties, configPrefix + ".script", new ScriptSwitchListener(this)));
        header.add(undoButton = new EditButton(properties, configPrefix + ".undo", new UndoRedoListener(this, true)));
        header.add(redoButton = new EditButton(properties, configPrefix + ".redo", new UndoRedoListener(this, false)));
        header.add(lastSavedLabel = new EditButton(properties, configPrefix + ".lastsaved"));
        updateLastSavedLabel();

        // The bar wraps onto a second row when its buttons are wider than the window.
        JPanel selectBar = new JPanel(new com.lorromex.common.WrapLayout(java.awt.FlowLayout.LEFT, 5, 5));
        selectBar.add(new EditButton(properties, configPrefix + ".select.all", new SelectAllPressedListener(this)));
        selectBar.add(new EditButton(properties, configPrefix + ".select.tostart", new SelectToStartPressedListener(this)));
        selectBar.add(new EditButton(properties, configPrefix + ".select.toend", new SelectToEndPressedListener(this)));
        selectBar.add(new EditButton(properties, configPrefix + ".select.left", new SelectLeftClickHandler(this)));
        selectBar.add(new EditButton(properties, configPrefix + ".select.right", new SelectRightClickHandler(this)));
        selectBar.add(new EditButton(properties, configPrefix + ".overlay.copy", new OverlayCopyPressedListener(this)));
        selectBar.add(new EditButton(properties, configPrefix + ".overlay.remove", new RemovePressedListener(this)));
        // Zoom and overlay run their editors over the selected span (the whole recording when none).
        selectBar.add(new EditButton(properties, configPrefix + ".tool.zoom", b -> new SectionModEditor(this).start(ModSelections.Type.zoom, "current", selectStart)));
        selectBar.add(new EditButton(properties, configPrefix + ".tool.overlayimg", b -> new SectionModEditor(this).start(ModSelections.Type.overlayimg, "", selectStart)));
        // The overlay kinds added over the span, and the kind the selected overlay is changed to.
        selectBar.add(new MenuBarControl(properties, configPrefix + ".tool.addoverlay", "addoverlay", new EditMenuListener(this)));
        selectBar.add(new com.lorromex.edit.display.BarControl(properties, configPrefix + ".overlaytype", new OverlayTypeListener(this)));
        selectBar.add(okButton = new EditButton(properties, configPrefix + ".tool.ok", new OkClickHandler(this)));
        okButton.setEnabled(false);
        selectBar.add(new EditButton(properties, configPrefix + ".tool.cancel", new CancelClickHandler(this)));
        // One button per tool that the skin lists in "<prefix>.tools.ids"; the button's name is the tool's id.
        for (String id : properties.getString(configPrefix + ".tools", "ids", "").split(",")) {
            if (id.trim().isEmpty())
                continue;
            EditButton toolButton = new EditButton(properties, configPrefix + ".tool." + id.trim(), new EditToolButtonListener(this));
            toolButton.setName(id.trim());
            toolButtons.add(toolButton);
            selectBar.add(toolButton);
        }
        timelinePanel.add(selectBar, BorderLayout.NORTH);
        // The edits made and the silences found, each with its menu.
        editsBar = new JPanel(new com.lorromex.common.WrapLayout(java.awt.FlowLayout.LEFT, 5, 5));
        timelinePanel.add(editsBar, BorderLayout.CENTER);

        JPanel side = FormUtils.createVerticalPanel();
        for (AudioType type : AudioType.values()) {
            // The track's button turns it on or off; its import menu imports, exports and removes an import.
            EditButton typeButton = new EditButton(properties, configPrefix + ".sidebar.audio." + type, new AudioUseToggleListener(this, false, type));
            typeButton.setChecked(modSelections.getAudioSettings().isUsed(type));
            audioTypeButtons.put(type, typeButton);
            side.add(typeButton);
            side.add(new MenuBarControl(properties, configPrefix + ".sidebar.audio.option", "audio_" + type, new AudioLevelsSection(this, type)));
            side.add(new MenuBarControl(properties, configPrefix + ".sidebar.audio.import", "audioimport", new AudioImportMenu(this, type)));
        }
        sidePanel = side;
        autoHidePanel = header;
        focusTarget = contentPanel;

        audioController = new com.lorromex.edit.AudioSelectionController(recording.getTmpDir(), recording.getId(), overlayTimeline.getFrameRate(), modSelections, editSession);
        editSession.setPresenter(audioController);
        timeline.setAudioSource(audioController);
        // As in the script and captions screens, a point takes the levels this screen loaded (the preview's export point too); one whose edit changes the mix keeps -1, read anew when the screen opens again on it.
        modSelections.setTimestampSource(() -> modSelections.selectionCount() != builtSelectionCount || modSelections.getAudioSettings().hashCode() != builtAudioSettings ? -1L : audioController.getLoadedVersion());
        EditButton musicButton = new EditButton(properties, configPrefix + ".sidebar.music");
        musicButton.setActivationListener(new RunOnActivate(new MusicLaunchTask(this, musicButton)));
        side.add(musicButton);
        EditButton captionsButton = new EditButton(properties, configPrefix + ".sidebar.captions");
        captionsButton.setActivationListener(new RunOnActivate(new CaptionsMenuRunnable(this, captionsButton)));
        side.add(captionsButton);
        side.add(new MenuBarControl(properties, configPrefix + ".sidebar.mic_silence", "mic_silence", new MicSilenceMenu(this)));
        addDisplaySection(side);
        addResizeMenu(side);
        addHistoryMenu(header);
        playImage = new PreviewPlayImageContainer();
        playerControl = new MediaPlayer(recording.getTmpDir(), recording.getId(), playImage.createDrawer(), new OverlayFrameRefresher(), new PlayerPositionSink(), position);
        playerControl.setAudioSource(editSession.getCursorProvider());
        playerControl.setVideoFactory(editSession.getVideoProvider());
        playerControl.setOverlayFactory(editSession.getAudioProvider());
        playerControl.setAnnotationFactory(editSession.getOverlayProvider());
        contentPanel.add(playImage, BorderLayout.CENTER);
        showCaptions();
        contentPanel.add(header, BorderLayout.NORTH);
        contentPanel.add(timelinePanel, BorderLayout.SOUTH);
        contentPanel.add(addSidebarToggle(side), BorderLayout.EAST);
        container.add(contentPanel, BorderLayout.CENTER);

        uiTimer = new Timer(300, new AutoHideListener(this));
        overlayTimer = new Timer(100, null);
        overlayTimer.setRepeats(false);
        scriptSeekTimer = new Timer(250, new ScriptSeekListener(this, properties.getText(configPrefix, "script.seek.tooltip.html", ""), properties.getInt(configPrefix, "script.seek.tooltip.maxchar", 60)));
        // The position bar that the script section's tooltip hides while it shows; nothing opens it here.
        positionBar = new HtmlFloatingWindow(com.lorromex.common.AppContext.getMainFrame(), "", properties, configPrefix + ".posbar", new Rectangle(), null);
        playState.addPropertyChangeListener(new PlaybackStateListener(this));
        contentPanel.addPropertyChangeListener(new EditorPropertyListener(this));
        modSelections.setOnSaved(new DeferredRefresh(this));
        EventQueue.invokeLater(new SaveConfirmTask(this));
        EventQueue.invokeLater(new RequestFocusTask(this));
        // Once laid out, the player shows the frame at the playhead.
        EventQueue.invokeLater(new ApplySelectionTask(this));
        updateView(true);
        refreshUndoRedoButtons();
        rebuildEditsBar();
    }

    /**
     * Show cursor and show webcam for the whole video, and the cursor's style when the recording
     * has a cursor.
     */
    void addDisplaySection(JPanel side) {
        for (DisplayOptions.Option option : DisplayOptions.Option.values()) {
            EditButton optionButton = new EditButton(properties, configPrefix + ".sidebar.display." + option, new DisplayOptionToggleListener(this, option));
            optionButton.setToggleable(true);
            optionButton.setChecked(displayOptions.isEnabled(option));
            side.add(optionButton);
        }
        if (getOverlayGroup(this, Overlay.Type.mouse) != null)
            side.add(new MenuBarControl(properties, configPrefix + ".sidebar.cursorstyle", "cursorstyle", new CursorStyleMenu(this)));
    }

    /**
     * The sidebar's expand and collapse buttons (the shot screen's), and beside them the playback
     * control that the sidebar locks while nothing plays and no tool is open: it pauses, or plays
     * with a tool open. Collapsed, only the expand button and the playback control show.
     */
    JComponent addSidebarToggle(JPanel side) {
        EditButton expandButton = new EditButton(properties, configPrefix + ".sidebar.expand");
        EditButton collapseButton = new EditButton(properties, configPrefix + ".sidebar.collapse");
        JPanel east = FormUtils.createBorderPanel();
        JPanel buttons = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        buttons.add(playbackControl = new EditButton(properties, configPrefix + ".sidebar.playback", b -> {
            if (isPlaying())
                stopPlayback();
            else
                startPlayback();
        }));
        buttons.add(expandButton);
        buttons.add(collapseButton);
        east.add(buttons, BorderLayout.NORTH);
        east.add(side, BorderLayout.CENTER);
        sidebar = new SidebarCollapsiblePanel(this, expandButton, collapseButton, true) {
            @Override
            public void updateButtons() {
                super.updateButtons();
                new SetVisibleTask(Edit2Body.this, getState().isExpanded()).run();
            }
        };
        sidebar.updateButtons();
        return east;
    }

    /**
     * Resize video: a typed size with its lock, and the skin's "WxH" presets and "original".
     */
    void addResizeMenu(JPanel side) {
        Dimension size = editSession.getVideoSize();
        com.lorromex.editor.gui.SizeInputPanel sizePanel = new com.lorromex.editor.gui.SizeInputPanel(size.height * 1f / Math.max(1, size.width));
        EditButton lockButton = new EditButton(properties, configPrefix + ".sidebar.resize.lock", new ToggleButtonListener(this, sizePanel));
        // The fields start locked to the video's ratio.
        lockButton.setOn(true);
        sizePanel.setPresetHeader(lockButton);
        sizePanel.setUpdateButton(new EditButton(properties, configPrefix + ".sidebar.resize.apply", new VideoResizeListener(this, sizePanel)));
        sizePanel.setTitle(properties.getString(configPrefix + ".sidebar.resize.apply", "title"));
        side.add(new MenuBarControl(properties, configPrefix + ".sidebar.resize", "resize", new ResizeMenuHandler(this, sizePanel)).setMenuHeader(sizePanel.getPanel()));
    }

    /**
     * The undo history, as the shot and script screens build it; a chosen point becomes the
     * current one and the screen opens again on it.
     */
    void addHistoryMenu(JPanel header) {
        com.lorromex.editor.gui.UndoHistoryPanel history = new com.lorromex.editor.gui.UndoHistoryPanel(properties, "edit2.topbar.historylist", modSelections, point -> {
            if (point != null)
                applyRevert(() -> {
                    modSelections.revertTo((ModSelections.UndoPoint) point);
                    return point;
                });
        });
        header.add(new MenuBarControl(properties, "edit2.topbar.historylist", "history", Collections.emptyMap(), new VideoViewMenuHandler(this, history))
                .setMenuHeader(FormUtils.pad(history.getRootPanel(), 0, 15, 0, 15)));
    }

    @Override
    public void releaseBody() {
        closed = true;
        stopPlayback();
        // A tool left open is reset, as its Cancel resets it: its windows close with the screen.
        if (currentTool != null)
            currentTool.reset();
        if (uiTimer != null)
            uiTimer.stop();
        if (overlayTimer != null)
            overlayTimer.stop();
        if (scriptSeekTimer != null)
            scriptSeekTimer.stop();
        if (positionBar != null)
            positionBar.destroy();
        hideOverlayFloats();
        properties.setPreviewHooks(null, null);
        if (toolWindow != null)
            toolWindow.destroy();
        if (saveConfirmWatcher != null)
            CloseManager.removeCloseWatcher(saveConfirmWatcher);
        if (doneWatcher != null)
            CloseManager.removeCloseWatcher(doneWatcher);
        if (timeline != null)
            timeline.stop();
        if (transcodeSpans != null)
            transcodeSpans.unregister();
        if (playerControl != null)
            playerControl.stop();
        playerControl = null;
        if (editSession != null)
            editSession.commit();
        editSession = null;
        // A copy an export cached meanwhile is stale: evicted, the next screen reads the edits afresh.
        if (ModSelections.getOrCreate(recording.getTmpDir(), recording.getId()) != modSelections)
            ModSelections.evict(recording.getTmpDir(), recording.getId());
    }

    @Override
    protected void seekTo(long pos, boolean isAdjusting) {
        if (editSession == null)
            return;
        // As in the preview, a seek lands on a frame boundary.
        position = Math.max(0, Math.min(overlayTimeline.alignToFrame(pos, false), editSession.getDuration()));
        // The mark that "select to start" and "select to end" select from is where the user put the playhead.
        selectMark = position;
        pendingSeekMs = isAdjusting ? position : -1;
        applyPosition(position, !isAdjusting);
    }

    /**
     * Shows the frame at pos; with requireVolume the audio follows too.
     */
    void applyPosition(long pos, boolean requireVolume) {
        position = pos;
        playImage.setRealTimePosition(pos);
        // The timeline's playhead follows through its position listener (its seekTo sets the length).
        for (Object l : positionListeners)
            ((com.lorromex.common.ValueSink) l).onLongValue(pos);
        if (playerControl != null) {
            try {
                if (requireVolume)
                    playerControl.seekWithAudio(pos, 0L);
                else
                    playerControl.seekTo(pos);
                // The seek stopped the player: while playing it plays on from pos at playSpeed.
                if (isPlaying())
                    playerControl.setSpeed(playSpeed);
            } catch (Exception e) {
                onSeekFailed();
            }
        }
        refreshPositionBar();
        // The open tool hears the move; an overlay tool's view, in the player's place, shows the frame there.
        if (currentTool != null) {
            if (overlayContainer != null && overlayContainer.getParent() != null)
                showOverlayFrame();
            currentTool.onSeekStart(pos, false);
            currentTool.onSeekEnd(pos, false);
        }
    }

    @Override
    protected void hideTooltip() {
        super.hideTooltip();
        if (playerControl != null)
            playerControl.pause();
        if (frameDisplay != null)
            frameDisplay.setState(ScreencastFrameDisplay.State.pause);
        if (currentTool != null)
            currentTool.onPlayChanged(false);
        updatePlaybackUi(this, true);
        playSpeed = 1.0F;
    }

    @Override
    void startPlayback() {
        if (isPlaying() || editSession == null)
            return;
        pendingPlay = true;
        EventQueue.invokeLater(new SeekLater(this, -1));
    }

    void restartPlayback() {
        if (!isPlaying())
            return;
        hideTooltip();
        startPlayback();
    }

    void onSeekFailed() {
        Logger3.info("Seek failed at " + position);
        startSeek();
    }

    /**
     * Plays span ms from when, then runs action.
     */
    void playRange(long when, long span, Runnable action) {
        rangeStart = when;
        rangeEnd = when + span;
        pendingOnDone = action;
        seekTo(when, false);
        startPlayback();
    }

    void setRange(long start, long length) {
        rangeStart = start;
        rangeEnd = start + length;
    }

    /**
     * Preview: the preview screen opens on the recording with the edits made so far.
     */
    void seekToEditBounds() {
        EventQueue.invokeLater(new PreviewStateRunnable(this));
    }

    boolean isPlaybackIdle() {
        return !isPlaying() && currentTool == null;
    }

    void selectRange(long start, long length) {
        selectStart = new SpanHolder(start, length);
        if (timeline != null)
            timeline.setSelectedSpanAndAudioTypes(selectStart);
        selectionActive = true;
    }

    void setSelectionActive(boolean active) {
        selectionActive = active;
        if (timeline != null)
            timeline.setSelectionActive(active);
    }

    void refreshSelection() {
        if (selectStart != null && timeline != null)
            timeline.setSelectedSpanAndAudioTypes(selectStart);
    }

    static void prepareSeek(Edit2Body body, long position) {
        body.hideOverlayFloats();
        body.seekTo(position, false);
    }

    static void updatePlaybackUi(Edit2Body body, boolean paused) {
        if (body.playbackControl != null)
            body.playbackControl.setChecked(!paused);
        // While playing, the script section under the playhead shows its text.
        if (body.scriptSeekTimer != null) {
            if (paused)
                body.scriptSeekTimer.stop();
            else
                body.scriptSeekTimer.start();
        }
        if (paused && body.tooltipSection != null)
            Editor.getWindowManager().hideAll();
        body.playState.firePropertyChange("playing", paused, !paused);
        // Only redrawn: the timeline's syncPlaybackState toggles play and pause.
        if (body.timeline != null)
            body.timeline.refreshControls();
        body.refreshToolButtons();
    }

    static void setPositionBarVisible(Edit2Body body, boolean visible) {
        if (body.positionBar != null)
            body.positionBar.setVisible(visible);
    }

    void refreshPositionBar() {
        if (positionBar != null && positionBar.isVisible())
            positionBar.setHtml(properties.getText(configPrefix, "positionbar.html", "").replace("POSITION", String.valueOf(position / 1000)), null);
    }

    static Rectangle convertRect(Edit2Body body, Rectangle rect) {
        Rectangle r = new Rectangle(rect);
        Point p = body.timelinePanel.getLocationOnScreen();
        r.translate(p.x, p.y);
        // The tooltip service takes no empty anchor: a point at the section start is 1 px high.
        r.height = Math.max(r.height, 1);
        return r;
    }

    // ---- edits and tools

    void beginEdit() {
        suppressUpdates = true;
        stopPlayback();
    }

    void endEdit() {
        suppressUpdates = false;
        refreshAfterModify();
    }

    void cancelEdit() {
        if (currentTool != null)
            currentTool.setActive(false);
        activeEdit = null;
        activeSpan = null;
        endEdit();
    }

    void cancelCurrentEdit() {
        if (activeEdit != null)
            cancelEdit();
    }

    static Runnable createMenuAction(Edit2Body body, EditButton button) {
        return new ToolActionRunnable(body, button.getName(), false);
    }

    static Runnable createToolAction(Edit2Body body, EditButton button) {
        return new ToolActionRunnable(body, button.getName(), true);
    }

    static void selectTool(Edit2Body body, String id) {
        body.selectedToolId = id;
        body.refreshToolButtons();
    }

    static void onToolChanged(Edit2Body body, String id) {
        body.applyTool(id);
    }

    void applyTool(String id) {
        if (id == null)
            return;
        selectedToolId = id;
        // The tool's class is named by the "<prefix>.tool.<id>" properties, as for the shot editor.
        // An overlay or hide tool ("tool-arrow", "hide-screen") is handed its kind after the dash.
        ModEditTool tool = createTool(id, id.substring(id.indexOf('-') + 1));
        tool.setTitle(id);
        currentTool = tool;
        currentSpan = getToolSpan();
        setupTool(tool);
        // A tool that gets ready later (a chooser, the recorder) opens once it reports.
        if (!tool.prepare(modSelections.createPendingName(), editSession, new ToolResultCallback(this, tool, false)))
            EventQueue.invokeLater(new ApplyToolTask(this, tool, true, false));
    }

    /**
     * Sets tool up over the current span; an overlay tool edits in the overlay view, which takes
     * the player's place while it is open. The player's view is hidden, not removed: frames the
     * player queued before the tool's opening paused it still repaint in its parent.
     */
    void setupTool(ModEditTool tool) {
        if (tool instanceof com.lorromex.edit.tools.OverlayBase && overlayContainer.getParent() == null) {
            playImage.setVisible(false);
            contentPanel.add(overlayContainer, BorderLayout.CENTER);
            contentPanel.validate();
            showOverlayFrame();
            showCaptions(overlayContainer);
            properties.setPreviewHooks(overlayContainer::refresh, overlayContainer::refreshOverlays);
        }
        toolUndoPoint = modSelections.getCurrentUndoPoint();
        tool.setup(editSession, currentSpan);
        // OK follows the open tool's validity (its changes reported) and is off with no tool open.
        tool.addChangeListener(new OkEnableListener(this));
        okButton.setEnabled(tool.isValid());
    }

    /** The overlay view shows the frame and the caption at the playhead. */
    void showOverlayFrame() {
        overlayContainer.setRealTimePosition(position);
        com.lorromex.FrameSource2 frames = (com.lorromex.FrameSource2) editSession.getVideoProvider().valueAt(position);
        overlayContainer.showFrame(frames.nextFrame());
        frames.close();
    }

    /**
     * The span a tool works on: the selected one, or else the point at the playhead.
     */
    TimeSpan getToolSpan() {
        return selectStart != null ? new SpanHolder(selectStart).materialize() : new SpanHolder(position, 0);
    }

    /**
     * A new tool of the class the "<prefix>.tool.<key>" properties name, called name; name is
     * also the user text that tells an overlay tool the type it adds.
     */
    ModEditTool createTool(String key, String name) {
        ModEditTool tool = (ModEditTool) Editor.newInstance(properties.getString(configPrefix + ".tool." + key, "class"));
        tool.setName(name);
        tool.setUserText(name);
        tool.setDisplayProperties(properties);
        tool.setEditContext(new EditToolCallbackAdapter(this));
        tool.setOverlayContainer(getOverlayContainer());
        // A transition passes from the recording's screen to what follows it.
        if (tool instanceof com.lorromex.edit.tools.Transition)
            ((com.lorromex.edit.tools.Transition) tool).setSourceOverlay(OverlayedSelection.getScreenOverlay(editSession));
        return tool;
    }

    /**
     * The view that overlay tools (transition, volume) show their overlay in: the recording's
     * overlays.
     */
    com.lorromex.edit.display.OverlayPlayImageContainer getOverlayContainer() {
        if (overlayContainer == null)
            overlayContainer = new com.lorromex.edit.display.OverlayPlayImageContainer(properties, frameDisplay, configPrefix + ".overlaydisplay", editSession.getVideoSize(), overlayTimeline, new EditOverlayList());
        return overlayContainer;
    }

    /**
     * Opens tool in the tool window as the current tool; keepEditing leaves the tool buttons as
     * they are.
     */
    void openTool(ModEditTool tool, boolean keepEditing) {
        // A tool that applyTool did not set up (an overlay added by the kind chooser or pasted)
        // takes the place of the open one and is set up over the selected span first.
        if (tool != currentTool) {
            cancelTool();
            currentTool = tool;
            currentSpan = getToolSpan();
            setupTool(tool);
        }
        EventQueue.invokeLater(new ApplyToolTask(this, tool, true, keepEditing));
    }

    /**
     * Opens tool as openTool does; callback, when given, is told once the opening is queued.
     */
    void applyTool(ModEditTool tool, CompletionCallback callback, boolean keepEditing) {
        openTool(tool, keepEditing);
        if (callback != null)
            EventQueue.invokeLater(callback::onComplete);
    }

    /**
     * Makes tool the active tool once it has opened; with showWindow its component goes into the
     * tool window. keepEditing leaves the tool buttons as they are.
     */
    void showTool(ModEditTool tool, boolean showWindow, boolean keepEditing) {
        toolOpening = false;
        activeTool = tool;
        tool.setActive(true);
        // The overlay a tool adds (a transition, a volume) is the one it edits and saves; a
        // volume's levels are set in its edit controls.
        if (tool instanceof com.lorromex.edit.tools.OverlayBase && ((com.lorromex.edit.tools.OverlayBase) tool).getOverlayedSelection() != null) {
            Overlay added = ((com.lorromex.edit.tools.OverlayBase) tool).getOverlayedSelection().getActiveOverlays().iterator().next();
            // The kind chooser changes the overlay the open tool adds.
            selectedOverlay = added;
            if (tool instanceof OverlayEdit)
                ((OverlayEdit) tool).setOverlay(added);
            // Its controls (a volume's levels, a transition's type) show at once.
            if (added.getType() == Overlay.Type.volume || added.getType() == Overlay.Type.transition)
                overlayContainer.setSelectedOverlay(added);
        }
        // The tool's settings float over the player, above the timeline.
        if (showWindow && tool.getComponent() != null) {
            if (toolWindow == null) {
                toolWindow = new FloatingWindow(com.lorromex.common.AppContext.getMainWindow(), tool.getComponent(), properties, configPrefix + ".toolwindow", getToolAnchor(), FloatingWindow.nullArea);
                toolWindow.setRepositionCallable(this::getToolAnchor);
                toolWindow.showWindowAndRestoreFocus(false, new RefreshLayoutTask(this));
            } else {
                toolWindow.setBody(tool.getComponent());
                toolWindow.setVisible(true);
                toolWindow.pointAt(getToolAnchor());
            }
        }
        if (!keepEditing)
            refreshEditTools(true);
    }

    /**
     * Opens tool on the existing selection at index, to edit it.
     */
    void runTool(ModEditTool tool, ModSelections.Selection selection, int index) {
        currentSpan = modSelections.getPosition(index, false);
        currentTool = tool;
        // Set up first: configure reads the edit's media (a speed change's) through the recording.
        setupTool(tool);
        tool.configure(index, selection, modSelections.getModName(index), currentSpan);
        showTool(tool, true, false);
        // An edit's tool changes it; set active it would delete it (SpeedEdit, ReplaceVideoEdit).
        tool.setActive(false);
    }

    boolean isToolActive() {
        return currentTool != null && currentTool.isModified();
    }

    boolean isToolShowingPreview() {
        return currentTool != null && pendingPlay;
    }

    Rectangle getToolWindowBounds() {
        Rectangle bounds = new Rectangle(contentPanel.getLocationOnScreen(), contentPanel.getSize());
        bounds.height -= timelinePanel.getHeight();
        return bounds;
    }

    /** The area the tool window points at: the OK button that applies the tool (null when hidden). */
    Rectangle getToolAnchor() {
        return okButton.isShowing() ? new Rectangle(okButton.getLocationOnScreen(), okButton.getSize()) : null;
    }

    /**
     * OK on the tool: applies it when valid.
     */
    void confirmTool() {
        if (currentTool == null)
            return;
        if (currentTool.isApplicable())
            execute(true);
    }

    void cancelTool() {
        if (sectionEdit != null)
            sectionEdit.onComplete();
        execute(false);
    }

    /**
     * Closes the current tool, keeping its changes when apply is true.
     */
    void execute(boolean apply) {
        ModEditTool tool = currentTool;
        if (tool == null)
            return;
        // Cleared first: backing out refreshes the tool window, which would build a closed tool's
        // settings (its "+ point") again.
        activeTool = null;
        if (apply && activeEdit != null)
            EventQueue.invokeLater(new ApplyToolRunnable(this, tool, activeEdit));
        else if (apply && currentSpan != null) {
            TimeSpan span = currentSpan;
            EventQueue.invokeLater(() -> applyToSelection(tool, span));
        } else {
            tool.reset();
            // What the tool saved meanwhile (a drawn overlay's selection, its in-edit undo points) goes too;
            // the audio settings read back keep the audio types the edit session selected (transient, not in the version).
            Set<AudioType> selected = EnumSet.allOf(AudioType.class);
            selected.removeIf(type -> !modSelections.getAudioSettings().isSelected(type));
            modSelections.backOutTo(toolUndoPoint);
            modSelections.getAudioSettings().setSelectedTypes(selected);
            currentSpan = null;
            closeOverlayView(tool);
        }
        tool.setActive(false);
        currentTool = null;
        okButton.setEnabled(false);
        selectedToolId = null;
        selectedOverlay = null;
        activeEdit = null;
        toolOpening = false;
        if (toolWindow != null)
            toolWindow.setVisible(false);
        onToolDoneOrCancel();
    }

    /**
     * Adds the tool's edit over the selected span to the recording's edits, saves them with an undo
     * point and opens this screen again on the edited recording, at the span's start.
     */
    void applyToSelection(ModEditTool tool, TimeSpan span) {
        // The publish span adds no edit: the preview publishes the span it chose.
        if (tool instanceof com.lorromex.edit.tools.SelectPublish) {
            recording.setCaptureState(span);
            tool.reset();
            Editor.openRecordingInState(EditorDisplayProperties.State.preview, recording);
            return;
        }
        String name = modSelections.createPendingName();
        // A tool that writes its media first (speed, trim, an insert behind its progress panel)
        // adds its edit once that is done.
        if (tool.saveAsync(name, editSession, span, done -> EventQueue.invokeLater(() -> addToolEdit(tool, name, span))))
            return;
        addToolEdit(tool, name, span);
    }

    void addToolEdit(ModEditTool tool, String name, TimeSpan span) {
        boolean added = tool.apply(modSelections, name, span);
        tool.reset();
        currentSpan = null;
        if (!added)
            return;
        if (tool.getFinalUndo() != ModEditTool.DoSaveFinalUndo.no)
            modSelections.addUndoPoint(new ModSelections.UndoPoint(tool.getUndoName(), span.getStart()));
        setPendingPosition(span.getStart());
        Editor.openRecordingInState(EditorDisplayProperties.State.detail, recording);
    }

    /**
     * A cancelled overlay tool: its edit controls close and the player is back in its place.
     */
    void closeOverlayView(ModEditTool tool) {
        if (tool instanceof com.lorromex.edit.tools.OverlayBase)
            ((com.lorromex.edit.tools.OverlayBase) tool).setEditControlVisible(false, true);
        if (overlayContainer != null && overlayContainer.getParent() != null) {
            properties.setPreviewHooks(null, null);
            contentPanel.remove(overlayContainer);
            contentPanel.add(playImage, BorderLayout.CENTER);
            playImage.setVisible(true);
            contentPanel.validate();
            contentPanel.repaint();
            // The player last showed the frame with what the tool drew (a seek while it was open): shown again without it.
            EventQueue.invokeLater(new ApplySelectionTask(this));
        }
    }

    void onToolDoneOrCancel() {
        hideAddEditMenu();
        refreshEditTools(true);
        runPendingAction();
    }

    void onDoneClicked() {
        if (currentTool != null)
            confirmTool();
        editSession.commit();
        Editor.openRecordingInState(EditorDisplayProperties.State.preview, recording);
    }

    void setToolbarEnabled(boolean enabled) {
        toolbarEnabled = enabled;
        for (EditButton b : toolButtons)
            b.setEnabled(enabled);
    }

    void setEditingEnabled(boolean enabled) {
        editingEnabled = enabled;
        if (timeline != null)
            timeline.setEditing(enabled);
    }

    void runPendingAction() {
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null)
            EventQueue.invokeLater(action);
    }

    static void runEditAction(Edit2Body body, ModEditTool tool, ModEdit edit, Overlay overlay) {
        body.setActiveOverlay(overlay);
        // A speed change's and a hold's Change hands on their own selection at the index of their
        // last change (buildSelectionEdits); a speedchange_edit or hold_edit one only re-activates the tool.
        String base = edit.selection.getType().name().split("_")[0];
        EventQueue.invokeLater(base.equals("speedchange") ? new SpeedChangeRunnable(body, edit, tool)
            : base.equals("hold") ? new HoldEditRunnable(body, edit, tool) : new EditApplyRunnable(body, edit, tool));
    }

    /** Opens the tool's editor for the edit, as the menu's "edit" item does. */
    void openToolEditor(ModEditTool tool, ModEdit edit, Overlay overlay) {
        runEditAction(this, tool, edit, overlay);
    }

    static void runDeleteAction(Edit2Body body, ModEditTool tool, ModEdit edit, Overlay overlay) {
        body.setActiveOverlay(null);
        body.edits.remove(edit);
        // The edit's tool adds the delete of its type over the edit (hold_delete,
        // speedchange_delete ...) as its OK adds a change; an edit of a type with none (a cut) is
        // taken out of the selections.
        if (hasDeleteType(edit.selection.getType())) {
            tool.setup(body.editSession, edit.span);
            tool.configure(edit.index, edit.selection, body.modSelections.getModName(edit.index), edit.span);
            tool.setDeleted(true);
            tool.setActive(true);
            body.applyToSelection(tool, edit.span);
            return;
        }
        tool.removeFrom(body.modSelections, edit.selection, edit.index);
        body.modSelections.addUndoPoint(new ModSelections.UndoPoint("delete." + tool.getKey(), body.position));
        body.refreshAfterModify();
        setPendingPosition(edit.span.getStart());
        Editor.openRecordingInState(EditorDisplayProperties.State.detail, body.recording);
    }

    static boolean hasDeleteType(ModSelections.Type type) {
        String base = type.name().split("_")[0];
        for (ModSelections.Type t : ModSelections.Type.values())
            if (t.name().equals(base + "_delete"))
                return true;
        return false;
    }

    void hideAddEditMenu() {
        addEditMenuOpen = false;
        if (activeSubmenu != null) {
            activeSubmenu.hideMenu();
            activeSubmenu = null;
        }
        if (activeMenu != null) {
            activeMenu.hideMenu();
            activeMenu = null;
        }
    }

    // ---- overlays

    static OverlayedSelection getOverlayGroup(Edit2Body body, Overlay.Type type) {
        for (Object o : body.editSession.getOverlayedSelections()) {
            OverlayedSelection s = (OverlayedSelection) o;
            if (overlayOfType(s, type) != null)
                return s;
        }
        return null;
    }

    /**
     * The first active overlay of the group that is of type; null when none is.
     */
    static Overlay overlayOfType(OverlayedSelection group, Overlay.Type type) {
        for (Object o : group.getActiveOverlays()) {
            if (((Overlay) o).getType() == type)
                return (Overlay) o;
        }
        return null;
    }

    static OverlayedSelection getOverlayOfType(Edit2Body body, Overlay.Type type) {
        return getOverlayGroup(body, type);
    }

    static OverlayEdit getOverlayEdit(Edit2Body body, Overlay overlay) {
        return overlay == null ? null : overlay.getEdit();
    }

    BackgroundOverlay getBackgroundOverlay() {
        OverlayedSelection s = getOverlayGroup(this, Overlay.Type.background);
        return s == null ? null : (BackgroundOverlay) overlayOfType(s, Overlay.Type.background);
    }

    Overlay getVolumeOverlay() {
        OverlayedSelection s = getOverlayGroup(this, Overlay.Type.volume);
        return s == null ? null : overlayOfType(s, Overlay.Type.volume);
    }

    public ArrayList getOverlaysOfType(Overlay.Type type) {
        ArrayList found = new ArrayList();
        for (Object o : overlayLayers) {
            if (((Overlay) o).getType() == type)
                found.add(o);
        }
        return found;
    }

    Overlay findOverlayById(long id) {
        for (Object o : overlayLayers) {
            Overlay overlay = (Overlay) o;
            if (overlay.getId() == id)
                return overlay;
        }
        return null;
    }

    static void addOverlay(Edit2Body body, Overlay overlay) {
        if (overlay == null)
            return;
        EventQueue.invokeLater(new AddOverlayTask(body, overlay.getType(), overlay));
    }

    /**
     * The kind chooser: the overlay the open tool adds is dropped, and one of type is added over
     * the same span instead.
     */
    void changeOverlayType(Overlay.Type type, Overlay overlay) {
        if (overlay == null || overlay.getType() == type)
            return;
        EventQueue.invokeLater(new AddOverlayTask(this, type, overlay));
    }

    /**
     * Takes overlay out of the edit; with an audio span, that part of the audio goes too.
     */
    void removeOverlayRange(Overlay overlay, TimeSpan audioSpan) {
        if (overlay == null)
            return;
        overlayLayers.remove(overlay);
        overlayMap.remove(overlay);
        FloatingWindow w = (FloatingWindow) overlayWindows.remove(overlay);
        if (w != null)
            w.setVisible(false);
        if (audioSpan != null)
            com.lorromex.edit.SpeedEditHelper.cutSilence(audioSpan, modSelections, "overlay_remove_audio");
        modSelections.addUndoPoint(new ModSelections.UndoPoint("overlay_remove", position, overlay.getId()));
        if (selectedOverlay == overlay)
            selectedOverlay = null;
        refreshAfterModify();
    }

    void pasteSelectedOverlay() {
        if (selectedOverlay != null)
            copiedOverlay = selectedOverlay;
        if (copiedOverlay != null)
            EventQueue.invokeLater(new AddOverlayTask(this, copiedOverlay.getType(), copiedOverlay));
    }

    void setActiveOverlay(Overlay overlay) {
        selectedOverlay = overlay;
        EventQueue.invokeLater(new OverlayBoundsUpdater(this));
    }

    void setHoveredOverlay(Overlay overlay) {
        hoveredOverlay = overlay;
        if (timeline != null)
            timeline.refreshControls();
    }

    static void setHighlightedOverlay(Edit2Body body, Overlay overlay) {
        body.highlightedOverlay = overlay;
        if (body.timeline != null)
            body.timeline.refreshControls();
    }

    static void setOverlaySelection(Edit2Body body, List overlays, Overlay focus) {
        body.updateOverlaySelection(overlays, focus, false);
    }

    void selectOverlays(List overlays, Overlay focus) {
        updateOverlaySelection(overlays, focus, false);
    }

    void selectAllOverlays() {
        updateOverlaySelection(new ArrayList(overlayLayers), null, false);
    }

    /**
     * Selects overlays (none when null); focus, or else the first, becomes the selected one.
     */
    void updateOverlaySelection(List overlays, Overlay focus, boolean fromTool) {
        List list = overlays == null ? Collections.emptyList() : overlays;
        if (timeline != null)
            timeline.updateItems(list);
        selectedOverlay = focus != null ? focus : (list.isEmpty() ? null : (Overlay) list.get(0));
        if (!fromTool && currentTool != null)
            currentTool.setActive(!list.isEmpty());
        EventQueue.invokeLater(new OverlayBoundsUpdater(this));
    }

    void clearOverlayPosition() {
        selectedOverlay = null;
        if (overlayWindow != null)
            overlayWindow.setVisible(false);
    }

    void hideOverlayFloats() {
        for (Object w : overlayWindows.values())
            ((FloatingWindow) w).setVisible(false);
        if (overlayWindow != null)
            overlayWindow.setVisible(false);
    }

    Rectangle getOverlayBounds(Overlay overlay) {
        Rectangle area = getOverlayArea(overlay);
        Point p = playImage.getLocationOnScreen();
        area.translate(p.x, p.y);
        return area;
    }

    /**
     * The overlay's area inside the player, scaled from the video size to the player's size.
     */
    Rectangle getOverlayArea(Overlay overlay) {
        Rectangle r = (Rectangle) overlayMap.get(overlay);
        if (r == null)
            return new Rectangle();
        Dimension video = editSession.getVideoSize();
        double scale = playImage.getWidth() / (double) Math.max(1, video.width);
        return new Rectangle((int) (r.x * scale), (int) (r.y * scale), (int) (r.width * scale), (int) (r.height * scale));
    }

    JComponent createOverlayView(Overlay overlay) {
        EditButton view = new EditButton(properties, configPrefix + ".overlay." + overlay.getType());
        view.addPropertyChangeListener(new ButtonOverlayListener(this, (FloatingWindow) overlayWindows.get(overlay), view, overlay));
        return view;
    }

    static void refreshWebcamOverlay(Edit2Body body, Overlay webcam, Rectangle bounds) {
        if (webcam != null && bounds != null)
            body.overlayMap.put(webcam, bounds);
        body.updateView(true);
    }

    Image getFrameImage(long time, boolean highQuality) {
        if (editSession == null)
            return null;
        if (time != position)
            seekTo(time, true);
        return editSession.getImage();
    }

    Image getImageById(long id, boolean highQuality) {
        return getFrameImage(id, highQuality);
    }

    // ---- video size

    static boolean resizeVideo(Edit2Body body, Dimension size) {
        BackgroundOverlay background = body.getBackgroundOverlay();
        // Returns false without saving when the size is unchanged.
        if (size == null || background == null || background.getSize().equals(size))
            return false;
        background.setSize(size);
        ((OverlayedSelection) body.editSession.getOverlayedSelections().get(0)).saveTo(body.modSelections);
        body.rebuildEditCapture();
        return true;
    }

    // ---- audio

    static void addAudioDelimiter(Edit2Body body, JPanel panel) {
        panel.add(FormUtils.withPadding(new JSeparator(), body.properties.getMarginOr("edit2.sidebar.audio.delimiter", null)));
    }

    static boolean hasImportedAudio(Edit2Body body, AudioType type) {
        return body.modSelections.getAudioSettings().getImportedFile(type) != null;
    }

    String getOriginalAudioFile(AudioType type) {
        return modSelections.getAudioSettings().getImportedFile(type);
    }

    static void importAudio(Edit2Body body, AudioType type) {
        File file = com.lorromex.edit.AudioFileChooser.chooseAudioFile();
        if (file == null)
            return;
        new Thread(new AudioSourceTask(body, file, type, new ImportDoneCallback(body)), "audio import").start();
    }

    static void removeImport(Edit2Body body, AudioType type) {
        EventQueue.invokeLater(new AudioTrackSwitcher(body, type));
    }

    static void exportAudio(Edit2Body body, AudioType type) {
        com.lorromex.edit.AudioImportHelper.exportAudio(body.properties, body.editSession, type, body.recording.getName() + "-" + type + ".wav");
    }

    void rebuildEditCapture() {
        editSession = new EditController(new com.lorromex.modify.ModifiedMedia(recording.getId(), modSelections));
        audioVersions.bump();
    }

    int countUnnamedSilences() {
        int count = 0;
        for (Object o : silencePairs) {
            Pair pair = (Pair) o;
            if (pair.getFirst() == null)
                count++;
        }
        return count;
    }

    // ---- The silences of the mic track and the menus of the edits made

    /** The timeline's silent spans of the mic track (at least its half second each). */
    void setSilenceSpans(List spans) {
        silenceSpans = new ArrayList(spans);
        silenceCache = null;
        refreshSilences();
    }

    /**
     * Sorts the timeline's silent spans anew once the cache is dropped: all of them are the span
     * pairs, those of at least the minimum span the silences that Cut all and Speed up all take.
     */
    void refreshSilences() {
        if (silenceCache == silenceSpans)
            return;
        silenceCache = silenceSpans;
        spanPairs.clear();
        silencePairs.clear();
        longestSilenceMs = 0;
        for (Object o : silenceSpans) {
            SpanHolder span = (SpanHolder) o;
            spanPairs.add(new Pair(null, span));
            longestSilenceMs = (int) Math.max(longestSilenceMs, span.getEnd());
            if (span.getEnd() >= minSilenceSpanMs)
                silencePairs.add(new Pair(null, span));
        }
        // The silence a script section ends with is that section's (named by it).
        for (Object o : modSelections.getScriptSections()) {
            ScriptSection section = (ScriptSection) o;
            int silence = section.isActive(modSelections) ? section.computeSilence(modSelections) : 0;
            if (silence > 0) {
                TimeSpan span = section.getSpan(modSelections);
                silencePairs.add(new Pair(section, new SpanHolder(span.getStart() + span.getEnd() - silence, silence)));
            }
        }
        totalSilenceCount = spanPairs.size();
        micSilenceAtLastUpdateQueued = longestSilenceMs;
        rebuildEditsBar();
        if (silenceRefresher != null)
            silenceRefresher.run();
    }

    /**
     * The row under the tools: a menu button for each edit made (the tool of its type, as
     * "<prefix>.tool.<type>.edit" names it) and, while detection is on, for each silence.
     */
    void rebuildEditsBar() {
        if (editsBar == null || editSession == null)
            return;
        editsBar.removeAll();
        for (Object o : buildSelectionEdits()) {
            ModEdit edit = (ModEdit) o;
            String key = edit.selection.getType().name() + ".edit";
            ModEditTool tool = createTool(key, properties.getString(configPrefix + ".tool." + key, "name", key));
            tool.setTitle(key);
            Map args = FormUtils.mapOf("TITLE", properties.getText(configPrefix + ".tool." + key, "title"), "POS", com.lorromex.common.TimeFormatter.formatDurationText(edit.span.getStart()), "LEN", com.lorromex.common.TimeFormatter.formatDurationText(edit.span.getEnd()));
            editsBar.add(new MenuBarControl(properties, configPrefix + ".tool.edit.menu", "toolmenu", args, new ToolMenuListener(this, edit, tool, null)));
        }
        if (detectSilenceSpans) {
            for (Object o : silencePairs) {
                Pair pair = (Pair) o;
                SpanHolder span = (SpanHolder) pair.getSecond();
                Map args = FormUtils.mapOf("POS", com.lorromex.common.TimeFormatter.formatDurationText(span.getStart()), "LEN", com.lorromex.common.TimeFormatter.formatDurationText(span.getEnd()));
                com.lorromex.common.ResultCallback action = pair.getFirst() == null ? new NarrationSilenceAction(this, span) : new ScriptSilenceAction(this, (ScriptSection) pair.getFirst());
                MenuBarControl menu = new MenuBarControl(properties, configPrefix + ".silence", "silence", args, new MenuBarToolListener(this, action));
                menu.setEditButtonHighlighted(highlightSilence);
                editsBar.add(menu);
            }
        }
        editsBar.revalidate();
        editsBar.repaint();
    }

    /**
     * The edits made, as the shot editor lists them: each placed selection whose type has an edit
     * tool, at its span in the edited recording; one that a later variant of it (a hold's change,
     * a speed change's delete) replaces over the same span is listed at that variant's index and
     * span, still with its own selection (hold, speedchange: the one a Change hands on), or not
     * at all once deleted.
     */
    List buildSelectionEdits() {
        List list = new ArrayList();
        List selectionList = modSelections.getSelections();
        for (int i = 0; i < selectionList.size(); i++) {
            ModSelections.Selection s = (ModSelections.Selection) selectionList.get(i);
            if (s.getTime() == -1 || s.getType() == ModSelections.Type.deleted || s.isHidden()
                    || properties.getString(configPrefix + ".tool." + s.getType().name() + ".edit", "class", null) == null)
                continue;
            com.lorromex.modify.TimeRange range = modSelections.getPosition(i, false);
            list.add(new ModEdit(s, i, new SpanHolder(range.getStart(), range.getEnd())));
        }
        for (int j = 0; j < selectionList.size(); j++) {
            ModSelections.Selection s = (ModSelections.Selection) selectionList.get(j);
            List overridden = s.getType().getOverriddenTypes();
            if (overridden == null || s.getType() == ModSelections.Type.deleted)
                continue;
            com.lorromex.modify.TimeRange range = modSelections.getPosition(j, false);
            ModEdit changed = null;
            for (java.util.ListIterator it = list.listIterator(); it.hasNext();) {
                ModEdit edit = (ModEdit) it.next();
                if (edit.index < j && overridden.contains(edit.selection.getType()) && edit.span.getStart() == range.getStart()) {
                    changed = edit;
                    it.remove();
                } else if (edit.index == j && changed != null)
                    it.set(new ModEdit(changed.selection, j, edit.span));
            }
        }
        return list;
    }

    void refreshSidebarAudio() {
        for (Object type : audioTypeButtons.keySet())
            ((EditButton) audioTypeButtons.get(type)).setChecked(modSelections.getAudioSettings().isUsed((AudioType) type));
        for (Object b : audioOptionButtons.values())
            ((EditButton) b).repaint();
        if (timeline != null)
            timeline.refreshAfterChange();
    }

    // ---- refreshing

    void refreshAfterModify() {
        audioVersions.bump();
        silenceCache = null;
        if (editSession != null)
            editSession.commit();
        updateView(true);
        refreshUndoRedoButtons();
        updateLastSavedLabel();
        // An edit added here (all silences cut, one sped up) changes the recording, as a track
        // switched or its import removed changes its mix: as after a tool's edit, the screen opens
        // again on it, at the playhead, once the edit is done.
        if (modSelections.selectionCount() != builtSelectionCount || modSelections.getAudioSettings().hashCode() != builtAudioSettings)
            EventQueue.invokeLater(this::reopenAtPosition);
    }

    void reopenAtPosition() {
        if (closed)
            return;
        setPendingPosition(position);
        Editor.openRecordingInState(EditorDisplayProperties.State.detail, recording);
    }

    void refreshControls() {
        if (timeline != null)
            timeline.refreshControls();
        refreshToolButtons();
    }

    void refreshEditButtons() {
        refreshToolButtons();
        refreshSidebarAudio();
        refreshSilences();
    }

    static void refreshEditList(Edit2Body body, boolean repaint) {
        // A menu of a screen that has been left (reopened) may close after it.
        if (body.editSession == null)
            return;
        body.edits.clear();
        for (Object o : body.editSession.getOverlayedSelections())
            body.edits.addAll(((OverlayedSelection) o).getEdits(null, null));
        body.rebuildEditsBar();
        if (repaint && body.timeline != null)
            body.timeline.refreshControls();
    }

    void refreshEditTools(boolean all) {
        refreshToolButtons();
        if (all)
            refreshEditList(this, true);
    }

    void refreshFloatingWindows() {
        for (Object w : overlayWindows.values())
            ((FloatingWindow) w).repaint();
        if (floatingWindow != null)
            floatingWindow.repaint();
    }

    void refreshMenuBars() {
        if (activeMenu != null)
            activeMenu.repaint();
    }

    void refreshSelectToWindow() {
        refreshSelection();
        refreshFloatingWindows();
    }

    void refreshToolButtons() {
        if (sidebar != null)
            sidebar.updateButtons();
        for (EditButton b : toolButtons) {
            b.setEnabled(toolbarEnabled && !isPlaying());
            b.setChecked(b.getName() != null && b.getName().equals(selectedToolId));
        }
    }

    void refreshUndoRedoButtons() {
        if (undoButton != null)
            undoButton.setEnabled(modSelections.hasEarlierRevert());
        if (redoButton != null)
            redoButton.setEnabled(modSelections.hasLaterRevert());
        // A tool's change (a step of its + and -) shows in its settings window.
        if (activeTool != null && toolWindow != null && toolWindow.isVisible())
            toolWindow.setBody(activeTool.getComponent());
    }

    /**
     * Goes back to the undo or redo point the supplier gives and shows the recording there.
     */
    void applyRevert(com.lorromex.common.Supplier supplier) {
        execute(false);
        ModSelections.UndoPoint point = (ModSelections.UndoPoint) supplier.get();
        if (point == null)
            return;
        // As after an edit, the screen opens again on the recording at that version.
        setPendingPosition(Math.max(0, point.getSeekPosMS()));
        Editor.openRecordingInState(EditorDisplayProperties.State.detail, recording);
    }

    void updateLastSavedLabel() {
        if (lastSavedLabel != null)
            lastSavedLabel.setReplacements(FormUtils.mapOf("SAVED", com.lorromex.common.TimeFormatter.formatTimeAgo(modSelections.getLastModified())));
    }

    void updateSidebarWidth() {
        if (sidePanel != null) {
            sidePanel.revalidate();
            layoutWindows();
        }
    }

    void updateLayout() {
        contentPanel.revalidate();
        contentPanel.repaint();
        layoutWindows();
    }

    void layoutWindows() {
        if (editWindow != null)
            editWindow.reposition();
        // Only an open tool's window: placing a closed one's would show it again.
        if (toolWindow != null && activeTool != null)
            toolWindow.reposition();
        EventQueue.invokeLater(new OverlayBoundsUpdater(this));
    }

    void resetLayout() {
        hideOverlayFloats();
        updateLayout();
    }

    void updateView() {
        updateView(false);
    }

    void updateView(boolean force) {
        if (suppressUpdates && !force)
            return;
        if (timeline != null)
            timeline.refreshControls();
        refreshControls();
        viewState.update(currentState());
    }

    void applyDisplayOptions() {
        updateView(true);
    }

    void reset() {
        execute(false);
        clearOverlayPosition();
        selectStart = null;
        selectionActive = false;
        updateView(true);
    }

    void reload() {
        Editor.openRecordingInState(recording.getDisplayState(), recording);
    }

    String currentState() {
        if (isPlaying())
            return "playing";
        if (currentTool != null)
            return "tool";
        return "idle";
    }

    /**
     * Moves the auto-hide panel from the from state to the to state: shown unless playing.
     */
    void updateAutoHidePanel(String from, String to) {
        if (autoHidePanel != null)
            autoHidePanel.setVisible(!"playing".equals(to != null ? to : currentState()));
    }

    boolean hasTooltip() {
        return tooltipSection != null || (positionBar != null && positionBar.isVisible());
    }

    /** The captions track chosen in the Captions menu, kept with the recording as the preview keeps it, or -1. */
    int findCaptionsIndex() {
        List captions = selections.getCaptions();
        for (int i = 0; i < captions.size(); i++)
            if (((com.lorromex.modify.ModCaptions) captions.get(i)).getId().equals(recording.generateId().getShowCaptionsInPreviewId()))
                return i;
        return -1;
    }

    /** The edit view, and the overlay view while a tool shows it, draw the chosen track's captions at the playhead (none when none is chosen), as the preview does. */
    void showCaptions() {
        showCaptions(playImage);
        if (overlayContainer != null && overlayContainer.getParent() != null)
            showCaptions(overlayContainer);
    }

    void showCaptions(PreviewPlayImageContainer view) {
        int index = findCaptionsIndex();
        view.setCaptions(index < 0 ? null : selections.getCaptions().get(index).toMarkPositions());
        view.setRealTimePosition(position);
        view.repaint();
    }

    /**
     * Overlay frames from the player: the floating overlay windows follow the playhead.
     */
    class OverlayFrameRefresher implements com.lorromex.FrameConsumer {
        @Override
        public void onFrame(com.lorromex.MediaFrame frame) {
            if (!overlayWindows.isEmpty())
                EventQueue.invokeLater(new OverlayBoundsUpdater(Edit2Body.this));
        }
    }

    /**
     * The overlays of the recording, for the overlay view.
     */
    class EditOverlayList implements com.lorromex.edit.display.OverlayListProvider {
        @Override
        public List getItems() {
            return editSession.getOverlayedSelections();
        }

        @Override
        public void refresh() {
            updateView(true);
        }
    }

    /**
     * Player position reports: the playhead follows; at the end playback stops and any pending
     * action runs.
     */
    class PlayerPositionSink implements com.lorromex.common.ValueSink {
        @Override
        public void onLongValue(long val) {
            position = val;
            playImage.setRealTimePosition(val);
            for (Object l : positionListeners)
                ((com.lorromex.common.ValueSink) l).onLongValue(val);
            if (rangeEnd > rangeStart && val >= rangeEnd && isPlaying()) {
                rangeEnd = rangeStart;
                EventQueue.invokeLater(Edit2Body.this::stopPlayback);
                EventQueue.invokeLater(new PendingRunner(Edit2Body.this, false));
            }
        }

        /** The player's report that its playback ended (true when it reached the end). */
        @Override
        public void onBooleanValue(boolean ended) {
            if (isPlaying())
                EventQueue.invokeLater(Edit2Body.this::stopPlayback);
        }
    }

    /**
     * What the timeline controls ask of the player: play, pause and seek through this screen.
     */
    class BodyPlayerControl implements com.lorromex.edit.PlayerControl {
        @Override
        public void addListener(com.lorromex.common.ValueSink listener) {
            positionListeners.add(listener);
        }

        @Override
        public void play() {
            startPlayback();
        }

        @Override
        public void pause() {
            stopPlayback();
        }

        @Override
        public void seek(long time, boolean iframe) {
            seekTo(time, !iframe);
        }

        @Override
        public long toFrameTime(long time) {
            return overlayTimeline.alignToFrame(time, false);
        }

        @Override
        public boolean moveSelection(TimeSpan span, long from, long to, boolean makeRealEdit) {
            selectRange(to, span.getEnd() - span.getStart());
            return makeRealEdit;
        }

        @Override
        public void selectItem(TimeSpan span) {
            currentSpan = span;
            selectRange(span.getStart(), span.getEnd() - span.getStart());
        }

        @Override
        public void handleKey(java.awt.event.KeyEvent event) {
            if (event.getKeyCode() == java.awt.event.KeyEvent.VK_SPACE) {
                if (isPlaying())
                    stopPlayback();
                else
                    startPlayback();
            }
        }

        @Override
        public java.awt.image.BufferedImage getFrame() {
            Image image = getFrameImage(position, true);
            return image instanceof java.awt.image.BufferedImage ? (java.awt.image.BufferedImage) image : null;
        }

        @Override
        public void reset() {
            Edit2Body.this.reset();
        }

        @Override
        public boolean isPlaying() {
            return Edit2Body.this.isPlaying();
        }

        @Override
        public void addItem(com.lorromex.edit.ItemDescriptor item) {
            edits.add(item);
        }

        @Override
        public void setItemBounds(com.lorromex.display.ToolItem item, Rectangle bounds) {
            layerPanels.put(item, bounds);
        }

        @Override
        public float getSpeed() {
            return playSpeed;
        }

        @Override
        public void setSpeed(float rate, boolean initialPlay) {
            setPlaySpeed(rate, !initialPlay);
        }
    }

    // ---- small state holders

    /**
     * A version number that grows with each change, so caches can tell they are stale.
     */
    static class VersionCounter {
        private long version;
        private final Map<Object, Long> versions = new HashMap<Object, Long>();

        long getVersion() {
            return version;
        }

        long getVersion(Object key) {
            Long v = versions.get(key);
            return v == null ? 0 : v.longValue();
        }

        long record(Object key) {
            versions.put(key, Long.valueOf(++version));
            return version;
        }

        void bump() {
            version++;
        }

        void setOverlay(TimeSpan span, Overlay overlay) {
            record(overlay == null ? span : overlay);
        }
    }

    /**
     * The last style time stored by the style editor.
     */
    static class StyleStore {
        long time = -1;

        void store(long t) {
            time = t;
        }
    }

    class StylePreview {
        void showTime(long time) {
            seekTo(time, false);
        }
    }

    class PlaybackState {
        Position getPosition() {
            return new Position(position);
        }
    }

    static class Position {
        private final long time;

        Position(long time) {
            this.time = time;
        }

        long getTime() {
            return time;
        }
    }

    /**
     * Overlay ids reported while playing; any report makes the overlays selected.
     */
    static class ReportedIds extends HashSet<Long> {
        ReportedIds getState() {
            return this;
        }

        boolean isActive() {
            return !isEmpty();
        }
    }

    class ViewState {
        private String state;

        void update(String newState) {
            if (newState.equals(state))
                return;
            String old = state;
            state = newState;
            updateAutoHidePanel(old, newState);
        }
    }

    static class PendingOps {
        private int count;

        int count() {
            return count;
        }

        void add() {
            count++;
        }

        void done() {
            count = Math.max(0, count - 1);
        }
    }

    /**
     * Editor settings changed in the sidebar, written to the prefs when applied.
     */
    static class PendingSettings {
        private final Map<String, Object> values = new HashMap<String, Object>();

        void put(String key, Object value) {
            values.put(key, value);
        }

        void apply() {
            for (Map.Entry<String, Object> e : values.entrySet())
                Editor.getPrefs().put(e.getKey(), e.getValue());
            if (!values.isEmpty())
                Editor.getPrefs().save();
            values.clear();
        }
    }

    /**
     * Shows a tool's edit-point controls under the player until the tool says it is done.
     */
    class EditPointsPanel extends JPanel {
        EditPointsPanel() {
            super(new BorderLayout());
        }

        void show(Component controls, Runnable onDone) {
            removeAll();
            add(controls, BorderLayout.CENTER);
            overlayEditPending = true;
            pendingOnDone = onDone;
            revalidate();
            repaint();
        }
    }

    /**
     * Runs the tool a button names: a tool button opens it, a menu entry applies it.
     */
    static class ToolActionRunnable implements Runnable {
        final Edit2Body body;
        final String toolId;
        final boolean open;

        ToolActionRunnable(Edit2Body body, String toolId, boolean open) {
            this.body = body;
            this.toolId = toolId;
            this.open = open;
        }

        @Override
        public void run() {
            if (open)
                selectTool(body, toolId);
            body.applyTool(toolId);
        }
    }

    static class UndoRedoListener implements com.lorromex.display.ActivationListener {
        final Edit2Body body;
        final boolean undo;

        UndoRedoListener(Edit2Body body, boolean undo) {
            this.body = body;
            this.undo = undo;
        }

        @Override
        public void onActivate(EditButton button) {
            if (undo)
                new UndoPointListener(body).onResult(Boolean.TRUE);
            else
                new RedoPointListener(body).onResult(Boolean.TRUE);
            body.refreshUndoRedoButtons();
        }
    }

    static class RunOnActivate implements com.lorromex.display.ActivationListener {
        final Runnable task;

        RunOnActivate(Runnable task) {
            this.task = task;
        }

        @Override
        public void onActivate(EditButton button) {
            EventQueue.invokeLater(task);
        }
    }

    static class ImportDoneCallback implements com.lorromex.common.ResultCallback {
        final Edit2Body body;

        ImportDoneCallback(Edit2Body body) {
            this.body = body;
        }

        @Override
        public void onResult(Object result) {
            body.rebuildEditCapture();
            EventQueue.invokeLater(() -> {
                if (!body.closed)
                    body.refreshAfterModify();
            });
        }
    }
}
