/*
 * Runs the scripted editing screen for one recording. The screen has a list of script sections, a
 * video preview sidebar, a top bar with undo, redo and history, and a narration recorder footer.
 * initialize loads the recording's ModSelections model and builds the base panel and edit session
 * through setup and buildPlayerPanel. buildChrome then adds the sidebar, top bar, section list and
 * the MediaPlayer on top of that session. Each edit runs through createUndoPoint or applyUndoPoint
 * into refreshAfterEdit, which rebuilds the EditController, the timeline marks and the section
 * panels from the shared selections model. Seeks and playback starts are queued on seekQueue, most
 * UI refreshes are posted with EventQueue.invokeLater, and release tears all of this down.
 */
package com.lorromex.editor.body;

import com.lorromex.Captions;
import com.lorromex.JPlayImageContainer;
import com.lorromex.MediaPlayer;
import com.lorromex.TimedValue;
import com.lorromex.capture.MicrophoneLineProvider;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppContext;
import com.lorromex.common.AppletLifecycleRegistry;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.CaptureState;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ScrollablePanel;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.Supplier;
import com.lorromex.common.TaskQueue;
import com.lorromex.common.TextMetrics;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueSink;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.HtmlFloatingWindow;
import com.lorromex.display.ModControlsV2;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.Exceptional;
import com.lorromex.edit.AudioSelectionController;
import com.lorromex.edit.AudioImportHelper;
import com.lorromex.edit.EditController;
import com.lorromex.edit.EditControls;
import com.lorromex.edit.ItemDescriptor;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.UndoManagerHolder;
import com.lorromex.edit.UndoPointDescriptions;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.display.ToolbarBuilder;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;
import com.lorromex.edit.tools.ReplaceVideo;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Body;
import com.lorromex.editor.BooleanCallback;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorFrameManager;
import com.lorromex.editor.UnloadResponse;
import com.lorromex.editor.gui.ScriptSectionPanel;
import com.lorromex.editor.gui.SlotPanelForm;
import com.lorromex.editor.gui.TopPanelForm;
import com.lorromex.editor.gui.UndoHistoryPanel;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.MarkedSelections;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;
import com.lorromex.userdata.Recording;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class Edit2ScriptBody extends Edit2BaseBody {

    /**
     * Start position handed to the next instance's initialize, which consumes it and resets it to
     * -1; any negative value means no pending seek, while 0 is still applied.
     */
    private static long pendingSeek = -1L;

    /**
     * Stores a position for the next initialize to start from; it affects only an instance that
     * has not yet been initialized.
     */
    public static void setPendingSeek(long time) {
        Edit2ScriptBody.pendingSeek = time;
    }

    /**
     * Per-recording edit model holding the script sections, selections and undo history; fetched
     * with getOrCreate in initialize and evicted in release.
     */
    ModSelections selections;
    JPanel contentPanel;
    private JTextField topBarDivider;
    private JPanel sidebarPanel;
    private JPanel topPanel;
    EditButton mainHeaderButton;
    MenuBarControl scriptDropdown;
    EditButton sidebarHeaderButton;
    SlotPanelForm sidebar;
    TopPanelForm topBar;

    ScreencastFrameDisplay scriptFrameDisplay;
    private String recordText;

    /**
     * Tri-state playback flag: null when not playing, false once a play or seek starts;
     * hideTooltip treats true as having run to the end.
     */
    Boolean playingEnded = null;
    MediaPlayer playback;
    private ValueSink positionListener;
    ValueSink positionTracker;
    /**
     * Set when a seek interrupts running playback; onPositionSync restarts playback at playSpeed
     * once the player reports a stopped position, then clears it.
     */
    boolean resumeAfterSeek = false;
    private KeyListener keyListener;
    EditButton undoButton;
    EditButton redoButton;
    private EditButton restartButton;
    MenuBarControl historyMenu;
    /**
     * Runs playback-start and seek tasks in order off the event thread; created in initialize and
     * shut down and nulled in release.
     */
    TaskQueue seekQueue;
    Timeline overlayTimeline;
    AudioSelectionController previewController;
    private Timer pollTimer;
    Timer refreshTimer;
    private CloseWatcher session;
    JPlayImageContainer playImage;
    HtmlFloatingWindow posBarWindow;
    private BooleanCallback unloadListener;
    JScrollPane sectionScroll;
    JPanel sectionList;
    /**
     * One-shot hint read by rebuildSections: the section whose text area gets focus, with the
     * caret at pendingSelectOffset when that is not -1; it wins over pendingActiveIndex. -1 means
     * unset.
     */
    int pendingSelectIndex = -1;
    int pendingSelectOffset = -1;
    /**
     * One-shot index of the section rebuildSections makes active; it is ignored when out of range
     * and reset to -1 once used.
     */
    int pendingActiveIndex = -1;
    /**
     * One-shot index of the section rebuildSections scrolls to; always reset to -1 at the end of a
     * rebuild.
     */
    int pendingScroll = -1;
    private MouseWheelListener wheelListener;
    ModControlsV2 recorderControls;
    ScriptSection activeSection;
    /**
     * Maps each ScriptSection to the panel showing it; cleared and refilled on every
     * rebuildSections and iterated to lock or highlight panels.
     */
    Map sectionViews = new HashMap();
    boolean disposed;
    boolean pendingUndoRedo;

    EditButton switchViewButton;
    EditButton doneButton;
    EditButton deleteButton;
    EditButton addSectionButton;
    EditButton startRecordingButton;
    /**
     * When set, the next highlightSectionAt call only clears it and leaves the active section
     * unchanged.
     */
    boolean skipNextSelect;
    JPanel videoPanel;
    JComponent recorderPanel;


    @Override
    public void initialize(JPanel activePanel) {
        boolean hasPendingSeek = pendingSeek > 0L;
        // Any non-negative pending seek replaces the starting position, 0 included; clearing it
        // afterwards keeps a later instance from reusing it.
        if (pendingSeek >= 0L)
            position = pendingSeek;

        pendingSeek = -1L;
        overlayTimeline = new Timeline();
        overlayTimeline.setFrameRate(AppConstants.frameRate);
        seekQueue = new TaskQueue("playSeek");
        // The seek thread is not a daemon, so it stays alive until release shuts the queue down.
        seekQueue.setDaemon(false);

        // The current editor location must be a Recording; its tmp dir and id key the selections,
        // player and preview controller.
        recording = (Recording) Editor.getCurrentLocation();
        selections = ModSelections.getOrCreate(recording.getTmpDir(), recording.getId());
        AppletLifecycleRegistry.register(this);

        // If setup fails and undo history exists, the last undo point is restored and setup runs
        // once more; a second failure propagates. With an empty history the exception propagates.
        try {
            setup(activePanel);
        } catch (Exception exception) {
            List undoPoints = selections.getUndoHistory();
            if (!undoPoints.isEmpty()) {
                Logger3.error("Failed to load but can undo so trying to do that.", exception);
                
                // The last entry of the history is reverted to, which rewrites selections before
                // the second setup attempt.
                selections.revertTo((ModSelections.UndoPoint) undoPoints.get(undoPoints.size() - 1));

                setup(activePanel);
            } else {
                throw exception;
            }
        }

        // The Swing timer fires a ScriptTickListener on the event thread every 5000 ms until
        // release stops it.
        pollTimer = new Timer(5000, new ScriptTickListener(this));
        pollTimer.setRepeats(true);
        pollTimer.start();

        logSections();
        // The display state is written only when it differs, so an already scripted recording is
        // not touched.
        if (this.recording.getDisplayState() != EditorDisplayProperties.State.scripted)
            this.recording.setDisplayState(EditorDisplayProperties.State.scripted);
    }

    /**
     * buildPlayerPanel must run first because it creates editSession and contentPanel, which later
     * steps use. The saved and moved hooks and the alert and key listeners registered here are
     * removed in release.
     */
    private void setup(JPanel activePanel) {
        configPrefix = "edit2";
        buildPlayerPanel(activePanel);
        startOptimizer();

        selections.setOnSaved(new ScriptSavedRefreshTask(this));
        selections.setOnMoved(new ScriptSelectionsMovedTask(this));

        unloadListener = new EditorVisibilityListener(this);
        Alerts.addListener(unloadListener);
        keyListener = new EditorKeyShortcutAdapter(this);

        AwtGlobalState.addKeyListener(keyListener);
    }

    /**
     * The parameter shadows the contentPanel field. The field gets a new painting panel that fills
     * the centre of the host panel passed in, and all later UI is added to that field.
     */
    private void buildPlayerPanel(JPanel contentPanel) {
        final BufferedImage bgImage = properties.getImageResource(configPrefix, "background.image");
        final BufferedImage headerImage = properties.getImageResource(configPrefix, "header.image");
        this.contentPanel = new JPanel() {

            @Override
            protected void paintComponent(Graphics g) {
                // The background is stretched over the whole panel, and the header spans the full
                // width at its own height; a missing image is simply skipped.
                if (bgImage != null)
                    g.drawImage(bgImage, 0, 0, getWidth(), getHeight(), null);

                if (headerImage != null)
                    g.drawImage(headerImage, 0, 0, getWidth(), headerImage.getHeight(null), null);

            }
        };
        this.contentPanel.setOpaque(false);
        contentPanel.setLayout(new BorderLayout(0, 0));
        contentPanel.add(this.contentPanel, "Center");

        contentPanel.revalidate();
        frameDisplay = new ScreencastFrameDisplay();
        frameDisplay.setState(ScreencastFrameDisplay.State.pause);
        // rebuildEditSelection has to precede EditControls, which takes editSession.getDuration,
        // and it also seeds default sections when the script is empty.
        rebuildEditSelection();
        timeline = new EditControls(
                "edit2controls",
                this.contentPanel,
                frameDisplay,
                position,
                editSession.getDuration(),
                overlayTimeline,
                new ScriptBodyEditListener(this));


        // Pause and silence marks need the timeline, so this runs right after it is created.
        rebuildPauseMarks();

        // The preview controller shares selections and editSession; it is both the session's
        // presenter and the timeline's audio source, and rebuildEditSelection rewires it to each
        // new session.
        previewController = new AudioSelectionController(recording.getTmpDir(), recording.getId(),
                overlayTimeline.getFrameRate(), selections, editSession);
        editSession.setPresenter(previewController);
        timeline.setAudioSource(previewController);

        // New selections are timestamped from the current playhead through PositionSupplier.
        selections.setTimestampSource(new PositionSupplier(this));
        timeline.setOnDone(new ScriptBodyTask(this));

        // Focus is requested after the event queue drains, once the new components are laid out.
        EventQueue.invokeLater(new ScriptFocusRunnable(this));
    }

    @Override
    public void release() {
        // Base teardown runs first; the steps below then release what this screen added, guarding
        // each field against null.
        super.release();

        try {
            // Writes back whether any section is active only when the stored flag differs; a
            // failure is logged so that teardown continues.
            boolean hasVideo = hasMedia();
            if (recording.isEditable() != hasVideo)
                recording.setFlag(hasVideo);

        } catch (Exception exception) {
            Logger3.error("Failed to save if we have some video or not.", exception);
        }

        // Marked disposed before the seek queue shuts down, alongside clearing the shared caption
        // selection.
        disposed = true;
        ScriptSectionPanel.cancelSelectedCaption();
        ScriptSectionPanel.clearSelected();

        if (seekQueue != null) {
            seekQueue.shutdown();
            seekQueue = null;
        }

        if (recorderControls != null) {
            recorderControls.dispose();
            recorderControls = null;
        }

        if (session != null) {
            CloseManager.removeCloseWatcher(session);
            session = null;
        }

        // With no selections model, the method returns here, before the player, timers, listeners
        // and edit session are handled.
        if (selections == null)
            return;

        // The player is stopped only when the frame display shows the play state.
        if (frameDisplay != null
                && frameDisplay.getState() == ScreencastFrameDisplay.State.play)
            playback.stop();

        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }

        if (previewController != null)
            previewController.cancel();

        if (pollTimer != null) {
            pollTimer.stop();
            pollTimer = null;
        }

        Alerts.removeListener(unloadListener);
        selections.setOnSaved(null);
        AwtGlobalState.removeKeyListener(keyListener);

        if (timeline != null) {
            timeline.stop();
            timeline = null;
        }

        AppletLifecycleRegistry.unregister(this);
        FloatingWindow.closeAllWindows();
        playImage = null;

        if (editSession != null) {
            // The session is committed before the cached ModSelections for this recording is
            // evicted below.
            editSession.commit();
            editSession = null;
        }

        ModSelections.evict(recording.getTmpDir(), recording.getId());
        // Refreshing the location lets other views pick up the editable flag written above.
        Editor.refreshCurrentLocation();
    }

    /**
     * Needs editSession and contentPanel from buildPlayerPanel. Builds the preview image, sidebar,
     * top bar and section editor into contentPanel, then creates the MediaPlayer over the
     * session's providers at the current position.
     */
    final void buildChrome() {
        // The preview keeps the last frame shown, so a resize (or seekInPlayer finding no move)
        // can redraw it; zero minimum sides let it shrink with the sidebar.
        playImage = new JPlayImageContainer() {

            @Override
            public void showFrame(TimedValue image) {
                lastFrame = image;
                super.showFrame(image);
            }

            @Override
            public void onResize() {
                super.showFrame(lastFrame);
            }

            TimedValue lastFrame;

            {
                m_minSideX = 0;
                m_minSideY = 0;
            }
        };
        playImage.setResizeListener(new ScriptRefreshListener(this));

        topPanel = new JPanel(new BorderLayout(0, 0));
        topPanel.setOpaque(false);
        sidebarPanel = new JPanel(new BorderLayout(0, 0));
        sidebarPanel.setOpaque(false);
        sidebar = buildSidebar();
        sidebarPanel.add(FormUtils.withPadding(sidebar.getRootPanel(), properties.getPadding("edit2scripted.sidebar")), "Center");
        topBar = buildTopBar();
        // refreshLastSaved writes into topBar, so it must follow buildTopBar.
        refreshLastSaved();
        topPanel.add(topBar.getRootPanel(), "Center");
        JPanel editorPanel = buildEditorPanel();
        contentPanel.add(editorPanel, "Center");
        contentPanel.add(sidebarPanel, "East");
        contentPanel.add(topPanel, "North");
        contentPanel.validate();
        playImage.repaint();

        positionListener = new ScriptPlayerListener(this);
        ScriptEventListener playbackListener = new ScriptEventListener(this);

        // The player starts at position and gets the same four provider pairings that
        // rebuildEditSelection sets after each rebuild; both places must stay in step.
        playback = new MediaPlayer(recording.getTmpDir(), recording.getId(),
                playImage.createDrawer(), playbackListener, positionListener, position);
        playback.setSyncVideo(false);
        playback.setCallback(new ScriptPositionListener(this));
        playback.setVideoFactory(editSession.getVideoProvider());
        playback.setAudioSource(editSession.getCursorProvider());
        playback.setOverlayFactory(editSession.getAudioProvider());
        playback.setAnnotationFactory(editSession.getOverlayProvider());
        playback.setPosition(position);
    }

    private JPanel buildEditorPanel() {
        JPanel mainPanel = FormUtils.createPanel();
        mainPanel.add(mainHeaderButton = new EditButton(properties, "edit2scripted.main.header"), "West");
        // The dropdown appears only when the properties define HTML for its key.
        if (hasDropdown())
            mainPanel.add(buildDropdown(), "East");

        JPanel wrapperPanel = FormUtils.createPanel();
        wrapperPanel.add(mainPanel, "North");

        JPanel innerPanel = buildInnerPanel();
        innerPanel.add(buildSectionScroll(), "Center");
        recorderPanel = buildRecorderPanel();
        innerPanel.add(recorderPanel, "South");
        wrapperPanel.add(innerPanel, "Center");

        return FormUtils.withPadding(wrapperPanel, properties.getPadding("edit2scripted.main"));
    }

    private boolean hasDropdown() {
        return EditButton.hasEditButtonHtml(properties, "edit2scripted.main.header.dropdown");
    }

    private JComponent buildDropdown() {
        scriptDropdown = (new MenuBarControl(properties, "edit2scripted.main.header.dropdown", "scriptdropdown", new ScriptMenuHandler(this)))
                .setSubmenuType("scriptdropdownsub");
        return scriptDropdown;
    }

    private String noTextLabel() {
        return properties.getText("edit2scripted", "editor.export.notext.text");
    }

    /**
     * For txt every section gets a zero span, so the marks carry only text in section order; other
     * formats skip inaudible sections and use their real spans. Empty text becomes the no-text
     * label, and sort indices count only added marks, e.g. audible A, silent B, audible C in srt
     * give A=0, C=1.
     */
    MarkPositions buildMarkPositions(Captions.Format format) {
        MarkPositions mf = MarkPositions.create();
        int i = 0;
        for (ScriptSection section : selections.getScriptSections()) {
            TimeSpan span = null;
            if (format == Captions.Format.txt) {
                span = new SpanHolder(0L, 0L);
            } else {
                if (!section.isAudible(selections))
                    continue;
                span = section.getSpan(selections);
            }

            String text = section.getText().isEmpty() ? noTextLabel() : section.getText();
            mf.getMarks().add(new MarkPositions.Mark(span.getStart(), span.getEnd(), text).setSortIndex(i++));
        }

        return mf;
    }

    /**
     * Walks the imported marks and the txt marks built here in step, returning false at the first
     * differing start or length or when the built list runs out. It returns true only if both
     * lists end together.
     */
    boolean matchesCaptions(Captions mc) {
        MarkPositions m = buildMarkPositions(Captions.Format.txt);
        Iterator ii = m.getMarks().iterator();

        for (MarkPositions.Mark m2 : mc.getMarks().getMarks()) {
            if (!ii.hasNext())
                return false;

            MarkPositions.Mark m1 = (MarkPositions.Mark) ii.next();
            if (m2.startMS != m1.startMS || m2.lenMS != m1.lenMS)
                return false;
        }

        return !ii.hasNext();
    }

    /**
     * Overwrites section texts in order, one mark per section index, and maps the no-text label
     * back to an empty string. The list is indexed, not grown, so it needs at least as many
     * sections as marks. The first section then gets focus and an undo point is recorded with a
     * full refresh.
     */
    void importReplaceCaptions(Captions mc) {
        int sectionCounter = 0;
        String missText = noTextLabel();

        List sections = selections.getScriptSections();
        for (MarkPositions.Mark m : mc.getMarks().getMarks()) {
            ((ScriptSection) sections.get(sectionCounter++)).setText(((String) m.obj).equals(missText) ? "" : (String) m.obj);
        }

        pendingSelectIndex = 0;
        createUndoPoint("importreplace", true, new int[0]);
    }

    /**
     * Replaces every section with a new text-only section per mark, mapping the no-text label to
     * empty, then focuses the first and records a refreshing undo point.
     */
    void importAllCaptions(Captions mc) {
        selections.getScriptSections().clear();

        String missText = noTextLabel();
        for (MarkPositions.Mark m : mc.getMarks()
                .getMarks())
            selections.getScriptSections().add(new ScriptSection(((String) m.obj).equals(missText) ? "" : (String) m.obj));

        pendingSelectIndex = 0;
        createUndoPoint("importall", true, new int[0]);
    }

    /**
     * Builds the narration recorder footer: a frame display in setup state with the scripting
     * variant, the recorder controls, and a restart dropdown shown only when the session allows
     * restart.
     */
    private JComponent buildRecorderPanel() {
        JPanel innerPanel = FormUtils.createPanel();
        MicrophoneLineProvider micPipeline = new MicrophoneLineProvider();
        ScriptMicSetting micSetting = new ScriptMicSetting(this);
        scriptFrameDisplay = new ScreencastFrameDisplay();
        scriptFrameDisplay.removeProperty("som.*.item.settings.menu.narration.entries.entry1.type");
        scriptFrameDisplay.setStateAndVariant(ScreencastFrameDisplay.State.setup, Exceptional.scripting);
        scriptFrameDisplay.addListener(new ScriptStateListener(this));
        // recordText is the bare label; updateRecordText appends the section numbers to it, so it
        // must be captured before that call.
        recordText = scriptFrameDisplay.formatText("item.record", "text");
        updateRecordText(activeSection);
        recorderControls = new ModControlsV2("scriptrecorder", EditorFrameManager.getFrame(), innerPanel, micPipeline, micSetting,
                scriptFrameDisplay,
                new JPanel(), 0L, 0L, Long.MAX_VALUE, 0L, null, new ScriptAudioCapture(this));

        recorderControls.setFlagSupplier(new EditorFlagSupplier(this));
        MenuBarControl restartDropdown = (new MenuBarControl(properties, "edit2scripted.editor.restart.dropdown", "toolbar", new RestartMenuListener(this)));
        // restartButton is kept even when the dropdown is not added, so updateExportEnabled can
        // still toggle it.
        restartButton = restartDropdown.getEditButton();
        JPanel footer = FormUtils.createPanel();
        footer.add(innerPanel, "Center");
        if (editSession.isRestartAllowed())
            footer.add(restartDropdown, "East");

        updateExportEnabled(false);
        return footer;
    }

    /**
     * The list fits the viewport width but keeps its own height, so it scrolls only vertically.
     * wheelListener must exist before rebuildSections, because every section panel receives it.
     */
    private JComponent buildSectionScroll() {
        ScrollablePanel wrapper = new ScrollablePanel();
        wrapper.setScrollableWidth(ScrollablePanel.ScrollableSizeHint.FIT);
        wrapper.setScrollableHeight(ScrollablePanel.ScrollableSizeHint.NONE);
        wrapper.setLayout(new BorderLayout(0, 0));
        wrapper.setOpaque(false);
        sectionList = FormUtils.createStackPanel(new Component[0]);
        wrapper.add(sectionList, "Center");
        sectionScroll = new JScrollPane(wrapper);
        sectionScroll.setOpaque(false);
        sectionScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
        sectionScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sectionScroll.setBackground(Color.WHITE);
        sectionScroll.getViewport().setBackground(Color.WHITE);
        wheelListener = new MouseWheelForwarder(this);
        rebuildSections();

        return sectionScroll;
    }

    /**
     * The title field is wrapped by SectionNameField; when name editing is disabled it is hidden
     * and a disabled header button is shown instead. The undo, redo and history controls are kept
     * in fields for refreshUndoRedo and updateButtonStates.
     */
    private TopPanelForm buildTopBar() {
        TopPanelForm topBarForm = new TopPanelForm();
        topBarForm.setSlotTexts(properties.getTextOr("edit2.topbar.divider", "html", ""));
        topBarDivider = topBarForm.getTitleField();
        new SectionNameField(this, topBarDivider, properties, recording);
        if (!EditorDisplayProperties.isNameFieldEnabled()) {
            topBarDivider.setVisible(false);
            EditButton recordingName = new EditButton(properties, "edit2.topbar.header");
            recordingName.setEnabled(false);
            topBarForm.addActionComponent(recordingName);
        }
        topBarForm.addTitleComponent(undoButton = new EditButton(properties, "edit2.topbar.undo", new UndoButtonListener(this)));
        topBarForm.addHeaderComponent(redoButton = new EditButton(properties, "edit2.topbar.redo", new RedoButtonListener(this)));
        UndoHistoryPanel scriptSectionsHistoryPanel = new UndoHistoryPanel(properties, "edit2.topbar.historylist", selections, new UndoHistoryListener(this));
        topBarForm.addCoverComponent(historyMenu = (new MenuBarControl(properties, "edit2.topbar.historylist", "history", Collections.emptyMap(), new EditorMenuListener(this, scriptSectionsHistoryPanel)))
                .setMenuHeader(FormUtils.withBorder(scriptSectionsHistoryPanel.getRootPanel(), 0, 15, 0, 15)));

        topBarForm.addFooterComponent(new EditButton(properties, "edit2.topbar.delete", new DeleteButtonHandler(this)));
        return topBarForm;
    }

    /**
     * Within 5000 ms of the last modification the "now" text key is used, e.g. saved 3000 ms ago
     * gives lastsaved.now, 7000 ms ago gives lastsaved with the relative time filled in.
     */
    final void refreshLastSaved() {
        long saved = selections.getLastModified();
        String relative = TimeFormatter.formatTimeAgo(saved);
        String key = "edit2.topbar.lastsaved";
        if ((System.currentTimeMillis() - saved) < 5000L)
            key = "edit2.topbar.lastsaved.now";

        topBar.setDescriptionText(properties.getFormattedValue(key, "html", Collections.singletonMap("LAST_SAVED_TIME", relative)));
    }

    /**
     * buildVideoPanel adds playImage, so buildChrome must create playImage before calling this.
     * Switching view starts disabled for a one-frame edit.
     */
    private SlotPanelForm buildSidebar() {
        SlotPanelForm sidebarForm = new SlotPanelForm();
        ToolbarBuilder videoBuilder = buildVideoPanel();
        sidebarForm.addHeadComponent(videoBuilder.getPanel());
        sidebarForm.addMidComponent(FormUtils.withPadding(switchViewButton = new EditButton(properties, "edit2.sidebar.switchview", new EditVideoButtonHandler(this)),
                properties.getPadding("edit2.sidebar.switchview")));
        switchViewButton.setEnabled(!isAtEnd());
        sidebarForm.setActionComponent(FormUtils.withPadding(deleteButton = new EditButton(properties, "edit2.sidebar.delete", new ButtonEventDispatcher(this)),
                properties.getPadding("edit2.sidebar.delete")));
        sidebarForm.addFirstInfo(FormUtils.withPadding(doneButton = new EditButton(properties, "edit2.sidebar.done", new PreviewButtonHandler(this)),
                properties.getPadding("edit2.sidebar.done")));
        return sidebarForm;
    }

    /**
     * The preview height follows the video's aspect ratio at the configured width (199 when
     * unset), e.g. 199 wide for 1280x720 gives 199 * 0.5625 = 111.9, truncated to 111.
     */
    private ToolbarBuilder buildVideoPanel() {
        ToolbarBuilder videoBuilder = new ToolbarBuilder(properties, "edit2scripted.sidebar.video");
        sidebarHeaderButton = videoBuilder.addSimpleButton("header");
        Dimension desiredSize = editSession.getVideoSize();
        int sectionWidth = properties.getInt("edit2scripted.sidebar.video", "width", Integer.valueOf(199));
        videoPanel = new JPanel(new BorderLayout(0, 0)) {

            {
                setOpaque(false);
            }

            // Greys out the preview and labels it while the active section has audio but no video yet.
            public void paint(Graphics g) {
                super.paint(g);
                if (activeSection == null || !activeSection.isAudible(selections) || activeSection.hasVideo() || isPlaying())
                    return;

                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                Composite oldComposite = g2.getComposite();
                // The white fill covers the preview at half opacity.
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, getWidth(), getHeight());
                g2.setComposite(oldComposite);
                // This local shadows the position field and holds the active section's 1-based
                // number shown in the label.
                int position = selections.getScriptSections().indexOf(activeSection) + 1;
                // 40 px of total horizontal room is left when fitting the label text to the panel
                // width.
                byte margins = 40;
                g2.setColor(Color.BLACK);
                String text = properties.formatText("edit2scripted.sidebar.video.overlay", "novideo") + position;
                TextMetrics metrics = FormUtils.fitText(properties.getFont("edit2scripted.sidebar.video.overlay"),
                        getWidth() - margins, text);
                g.setFont(metrics.font);
                // Centres the label horizontally and places its baseline half a text height below
                // the middle.
                g.drawString(text,
                        getWidth() / 2 - metrics.width / 2,
                        getHeight() / 2 + metrics.height / 2);

            }

        };
        videoPanel.setPreferredSize(new Dimension(sectionWidth, (int) ((float) sectionWidth * ((float) desiredSize.height * 1.0F / (float) desiredSize.width))));
        videoPanel.add(playImage, "Center");
        JPanel innerPanel = buildInnerPanel();
        innerPanel.add(videoPanel, "Center");
        videoBuilder.addComponent(innerPanel);
        videoBuilder.addComponent(startRecordingButton = new EditButton(properties, "edit2scripted.startscreenrecording", new RecordButtonHandler(this)));

        return videoBuilder;
    }

    /**
     * The target range runs from the active section through the following audio-only sections
     * found by sectionSpan. Marks are read for the new pending name, and ReplaceAudioTask receives
     * the same indices, name, range and marks.
     */
    final void replaceVideo() {
        String newMediaId = selections.createPendingName();
        final Pair pair = sectionSpan(activeSection);
        int sectionIndex = (Integer) pair.getFirst();
        int lastSectionIndex = (Integer) pair.getSecond();
        final ScriptSectionRange sourceRange = new ScriptSectionRange(this, sectionIndex, lastSectionIndex);
        MarkPositions mf = MarkedSelections.readMarks(recording.getTmpDir(), newMediaId);
        ReplaceVideo replaceVideo = new ReplaceVideo();
        replaceVideo.setProperties(properties);
        replaceVideo.setConfigKey("edit2.tool.replacevideo");
        replaceVideo.setMarkPositions(mf);
        replaceVideo.setScriptedHelper(new ScriptedSectionHelper(this, sectionIndex, newMediaId, sourceRange, mf, lastSectionIndex));
        replaceVideo.startCreate(newMediaId, editSession, sourceRange, new ReplaceAudioTask(this, sectionIndex,
                newMediaId, replaceVideo, sourceRange, lastSectionIndex, mf));
    }


    /**
     * The record button is enabled only for a section with audio while not playing. Its label is
     * "#n" or "#a-b" in 1-based numbers, e.g. span 2..4 gives "#3-5". The state is "add", or
     * "disabled" when the button is off and not playing, and "replace" whenever the section has
     * video, which overrides both.
     */
    void updateSectionState(ScriptSection section) {
        startRecordingButton.setEnabled(section.hasAudio() && !isPlaying());
        Pair section_span = sectionSpan(section);
        String sections_label = ((Integer) section_span.getFirst()).equals(section_span.getSecond()) ? "#" + (((Integer) section_span.getFirst()).intValue() + 1) : "#" + (((Integer) section_span.getFirst()).intValue() + 1) + "-" + (((Integer) section_span.getSecond()).intValue() + 1);
        String formatted_state = "add";

        if (!startRecordingButton.isEnabled() && !isPlaying())
            formatted_state = "disabled";

        if (section.hasVideo())
            formatted_state = "replace";

        String title_text = properties.getFormattedValue("edit2scripted", "startscreenrecording." + formatted_state + ".text", FormUtils.mapOf("SECTIONS", sections_label));
        startRecordingButton.setValues(FormUtils.mapOf(new String[]{"TITLE", title_text, "SECTIONS", sections_label}));
        updateRecordText(section);
    }

    /**
     * Returns early until the recorder's frame display exists. Uses sectionIndices, so the number
     * range differs from the button label's. Quotes in recordText are stripped and the whole value
     * is wrapped in quotes, and the record button is refreshed only in setup state.
     */
    private void updateRecordText(ScriptSection section) {
        if (scriptFrameDisplay == null)
            return;

        List section_list = sectionIndices(section);
        String section_indexes = section_list.size() == 1 ? "#" + (((Integer) section_list.get(0)).intValue() + 1) : "#" + (((Integer) section_list.get(0)).intValue() + 1) + "-" + (((Integer) section_list.get(section_list.size() - 1)).intValue() + 1);
        scriptFrameDisplay.setProperty("som.*.item.record.text.scripting", "\"" + recordText.replace("\"", "") + " " + section_indexes + "\"");
        if (recorderControls != null && scriptFrameDisplay.getState() == ScreencastFrameDisplay.State.setup) {
            recorderControls.getControl("RecordButton").refresh(new String[0]);
            recorderControls.relayout();
        }
    }


    /**
     * Collects the section's index plus each following index up to, not including, the next
     * section with audio, e.g. audio flags T,F,F,T from index 0 give [0,1,2].
     */
    private List sectionIndices(ScriptSection section) {
        List section_list = new ArrayList<>();
        List script_sections = selections.getScriptSections();
        int section_index = script_sections.indexOf(section);
        section_list.add(Integer.valueOf(section_index));

        for (int i = section_index + 1; i < script_sections.size(); i++) {
            ScriptSection section_item = (ScriptSection) script_sections.get(i);
            if (section_item.hasAudio())
                break;

            section_list.add(Integer.valueOf(i));
        }

        return section_list;
    }

    /**
     * Only a section with audio but no video extends, through the following sections that also
     * have audio and no video; both returned indices are inclusive, e.g. flags (audio,video)
     * (T,F),(T,F),(T,T) from 0 give (0,1).
     */
    private Pair sectionSpan(ScriptSection section) {
        List script_sections = selections.getScriptSections();
        int section_start = script_sections.indexOf(section);
        int result = section_start;
        if (section.hasAudio() && !section.hasVideo()) {
            for (int i = section_start + 1; i < script_sections.size(); i++) {
                ScriptSection section_item = (ScriptSection) script_sections.get(i);
                if (!section_item.hasAudio() || section_item.hasVideo())
                    break;

                result = i;
            }
        }

        return new Pair(Integer.valueOf(section_start), Integer.valueOf(result));
    }


    /**
     * Ignored while the window is fading in or out; the bar is shown with its tooltip when the
     * playhead is in view and hidden otherwise.
     */
    final void toggleFloatingWindow() {
        boolean outOfView = timeline.isPlayheadOutOfView();

        if (posBarWindow != null && posBarWindow.isTransitioningVisibility())
            return;

        if (!outOfView) {
            setPosBarVisible(true);
            showPosBar();
            showOptimizeTooltip();
        } else {
            setPosBarVisible(false);
        }
    }

    /**
     * Does nothing while the UI is blocked. The first call creates the window, and later calls
     * replace only its HTML.
     */
    final void showPosBar() {
        if (Alerts.isUiBlocked()) {
            return;
        }

        String text = posBarText(position);
        if (posBarWindow == null) {
            posBarWindow = new HtmlFloatingWindow(AppContext.getMainFrame(), text, properties, configPrefix + ".posbar", posBarBounds(),
                    null);
            posBarWindow.showWindowAndRestoreFocus(false, new ScriptPositionTask(this));
        } else {
            posBarWindow.setHtml(text, new ScriptPositionTaskRunner(this));
        }
    }

    /**
     * The clock text is split at its first dot into seconds and fraction, e.g. "12.5" gives
     * POS_SEC "12" and POS_SUB_SEC "5". Text without a dot uses "0" for the fraction.
     */
    private String posBarText(long pos) {
        String timeText = TimeFormatter.formatClock(pos, true);
        String precisionPart = "0";
        String[] timeParts = timeText.split("\\.");
        String mainPart = timeParts[0];
        if (timeParts.length > 1)
            precisionPart = timeParts[1];

        return properties.getText(configPrefix, "posbar.html").replace("POS_SUB_SEC", precisionPart).replace("POS_SEC", mainPart);
    }

    final void updatePosBar() {
        if (posBarWindow == null) {
            return;
        }

        // Only moves an existing window; it never creates one.
        posBarWindow.pointAt(posBarBounds());
    }

    final Rectangle posBarBounds() {
        // A target 1 px wide and 20 px high at the playhead, on the timeline above its scroll bar
        // (as the captions screen's), off the narration recorder's bar. E.g. panel top 100,
        // height 600, scroll bar 15: y = 100 + 600 + 1 - 15 - 11 = 675.
        Rectangle posBarBox = new Rectangle(contentPanel.getLocationOnScreen());
        posBarBox.x += timeline.getPlayheadX();
        posBarBox.width = 1;
        posBarBox.y = posBarBox.y
                + (contentPanel.getHeight() + 1
                - timeline.getScrollBarHeight()
                - 11);

        posBarBox.height = 20;
        return posBarBox;
    }

    /**
     * No-op when the window is absent or already in the wanted state, and a blocked UI also leaves
     * it as is.
     */
    private void setPosBarVisible(boolean visible) {
        if (posBarWindow == null || posBarWindow.isVisible() == visible)
            return;

        if (!Alerts.isUiBlocked())
            posBarWindow.setVisible(visible);

    }

    final void play() {
        // Hands -1 as the start to playFrom.
        playFrom(-1L);
    }

    /**
     * One-frame edits never play. Otherwise the sidebar goes busy, recorder options are locked and
     * playingEnded is set to false before the start task is queued.
     */
    private void playFrom(long start) {
        if (isAtEnd())
            return;

        setBusy(true);
        recorderControls.refreshRecordOptions(true);
        playingEnded = false;
        seekQueue.enqueue(new PlaybackStartTask(this, start));
    }

    /**
     * Stops playback, resets speed to 1 and pauses the display. The position is then reset: to the
     * full duration when playback ran to the end, otherwise to the frame boundary from
     * alignToFrame, e.g. duration 10000 after a run to the end gives position 10000.
     */
    @Override
    protected void hideTooltip() {
        if (isAtEnd())
            return;

        super.hideTooltip();

        setBusy(false);
        recorderControls.refreshRecordOptions(false);
        boolean ranToEnd = playingEnded != null && playingEnded.booleanValue();
        playingEnded = null;
        playback.stop();
        playSpeed = 1.0F;
        frameDisplay.setState(ScreencastFrameDisplay.State.pause);
        resumeAfterSeek = false;
        long current = this.position;
        long resetPos;
        if (ranToEnd) {
            resetPos = editSession.getDuration();
            Logger3.info("Resetting to end of recording since we ran to the end of the playback: "
                    + resetPos + " (real pos: " + this.position + ")");
        } else {
            resetPos = overlayTimeline.alignToFrame(current, false);
            Logger3.info("Resetting to frame boundary after pause: " + resetPos + " (real pos: "
                    + this.position + ")");
        }

        this.position = resetPos;
        playback.setPosition(this.position);
        EventQueue.invokeLater(new PauseRefreshRunnable(this));
    }

    @Override
    protected void seekTo(long pos, boolean isAdjusting) {
        seekWithCallback(pos, isAdjusting, null);
    }

    /**
     * Closes popups and pauses live playback, flagging it to resume. The target is aligned and
     * published at once so the UI moves before the queued PlayRequestTask seeks the player to the
     * same aligned time.
     */
    void seekWithCallback(long pos, boolean skipAudio, ResultCallback refreshTask) {
        if (isAtEnd())
            return;

        playingEnded = false;

        Editor.getWindowManager().closePopups();
        if (playback.isPlaying()) {
            resumeAfterSeek = true;
            playback.pause();
        }

        long last = seekFrame(pos, skipAudio);
        PlayRequestTask glueTask = new PlayRequestTask(this, skipAudio, refreshTask, last);
        seekQueue.enqueue(glueTask);
    }

    void setBusy(boolean busy) {
        // Always posted to the event thread, so callers on the seek queue may use it.
        EventQueue.invokeLater(new VideoSidebarRunnable(this, busy));
    }

    /**
     * The parameter shadows the recording field and is true while a recording runs. Switching view
     * is enabled only when not recording, and never in a one-frame edit.
     */
    void updateButtonStates(boolean recording) {
        deleteButton.setEnabled(!recording);
        doneButton.setEnabled(!recording);
        switchViewButton.setEnabled(!isAtEnd() && !recording);
        addSectionButton.setVisible(!recording);
        topBarDivider.setEnabled(!recording);
        historyMenu.setEditButtonDisabled(recording);
        if (recording) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        } else {
            // When not recording, undo and redo are re-evaluated rather than simply enabled.
            refreshUndoRedo();
        }
    }

    /**
     * Locks or unlocks every section panel while playback runs.
     */
    void setSectionsPlaying(boolean playing) {
        for (Map.Entry entry : (Set<Map.Entry>) sectionViews.entrySet())
            ((ScriptSectionPanel) entry.getValue()).setLocked(playing);

    }

    /**
     * Makes active the first audible section, in map iteration order, whose span contains playPos,
     * and selects its panel only when it differs from the current one. A set skipNextSelect
     * consumes the call instead.
     */
    void highlightSectionAt(long playPos) {
        if (skipNextSelect) {
            skipNextSelect = false;

        } else {
            for (Map.Entry entry : (Set<Map.Entry>) sectionViews.entrySet()) {
                if (!((ScriptSection) entry.getKey()).isAudible(selections)
                        || !SpanHolder
                        .containsPoint(((ScriptSection) entry.getKey()).getSpan(selections), playPos))
                    continue;

                if (activeSection != entry.getKey()) {
                    activeSection = (ScriptSection) entry.getKey();
                    ((ScriptSectionPanel) entry.getValue()).setSelected(true);
                }

                break;
            }

        }
    }

    /**
     * Aligns the time to a frame, stores it as position, tells positionTracker and returns the
     * aligned value; the second parameter is not read.
     */
    private long seekFrame(long playPos, boolean isTimeline) {
        long aligned = overlayTimeline.alignToFrame(playPos, false);
        position = aligned;
        positionTracker.onLongValue(aligned);
        return aligned;
    }

    /**
     * If the player is already at the time, it only redraws the last frame. A failed seek falls
     * back to startSeek.
     */
    void seekInPlayer(final long playPos) {
        if (playback.getCurrentPosition() == playPos) {
            playImage.onResize();

            return;
        }

        try {
            playback.seekWithAudio(playPos, 0L);
        } catch (Exception exception) {
            startSeek();
        }
    }

    /**
     * The position is always forwarded; playback resumes only once the player reports it has
     * stopped after a seek.
     */
    final void onPositionSync(long pos, boolean isPlaying) {
        positionListener.onLongValue(pos);
        if (!isPlaying) {
            if (resumeAfterSeek) {
                frameDisplay.setState(ScreencastFrameDisplay.State.play);
                playback.playAtSpeed(playSpeed);
            }

            resumeAfterSeek = false;
        }
    }

    /**
     * Commits and replaces the edit session with one over the current selections. An empty script
     * is seeded with sections: one for a one-frame edit, otherwise one per snapped pause/resume
     * point. The existing player and preview are then rewired to the new session's providers.
     */
    private void rebuildEditSelection() {
        if (editSession != null) {
            editSession.commit();
            editSession = null;
        }


        editSession = new EditController(new ModifiedMedia(recording.getId(), selections));
        editSession.setEnabled(true);
        if (selections.getScriptSections().isEmpty()) {
            // True when the edit is longer than one frame; it becomes the has-video flag of seeded
            // sections.
            boolean isEmpty = !isAtEnd();
            if (!isEmpty) {
                // A one-frame edit gets a single section with start -1, length 0 and no video.
                ScriptSection section = new ScriptSection("");
                section.setHasAudio(selections.getAudioSettings().isEnabled(AudioType.mic));
                section.setHasVideo(isEmpty);
                section.applySpan(selections.selectionCount(), new SpanHolder(-1L, 0L), 0);
                selections.getScriptSections().add(section);

            } else {
                // One section per pause/resume point of the original capture.
                List spans = new ArrayList();
                for (Long position : (SortedSet<Long>) new CaptureState(recording.getTmpDir(),
                        recording.getId())
                        .getPauseAndResumePoints()) {
                    // Points at 0 are skipped because a section starting at 0 is added below when
                    // needed.
                    if (position.longValue() != 0L)
                        spans.add(Long.valueOf(computeSnapPosition(position.longValue(), 0, 0L)));
                }

                if (spans.isEmpty()) {
                    ScriptSection section = new ScriptSection("");
                    section.setHasAudio(selections.getAudioSettings().isEnabled(AudioType.mic));
                    section.setHasVideo(isEmpty);
                    section.applySpan(selections.selectionCount(), new SpanHolder(0L, editSession.getDuration()), 0);
                    selections.getScriptSections().add(section);

                } else {
                    // A leading 0 is added so the first section starts at the beginning. Each
                    // section then runs to the next point or to the duration, e.g. snapped points
                    // 4000 and 9000 with duration 12000 give (start, length)
                    // (0,4000),(4000,5000),(9000,3000).
                    if (((Long) spans.get(0)).longValue() > 0L)
                        spans.add(0, Long.valueOf(0L));

                    for (int i = 0; i < spans.size(); i++) {
                        ScriptSection section = new ScriptSection("");
                        section.setHasAudio(selections.getAudioSettings().isEnabled(AudioType.mic));
                        section.setHasVideo(isEmpty);
                        section.applySpan(selections.selectionCount(), new SpanHolder(
                                ((Long) spans.get(i)).longValue(),
                                i < spans.size() - 1 ? ((Long) spans.get(i + 1)).longValue()
                                        - ((Long) spans.get(i)).longValue()
                                        : editSession.getDuration()
                                        - ((Long) spans.get(i)).longValue()), 0);
                        selections.getScriptSections().add(section);
                    }

                }
            }
        }

        editSession.setHighQuality(true);
        // On the first call from buildPlayerPanel the player does not exist yet; buildChrome wires
        // it later.
        if (playback != null) {
            playback.setVideoFactory(editSession.getVideoProvider());
            playback.setAudioSource(editSession.getCursorProvider());
            playback.setOverlayFactory(editSession.getAudioProvider());
            playback.setAnnotationFactory(editSession.getOverlayProvider());
            playback.setPosition(position);
            contentPanel.repaint();
        }
        if (previewController != null) {
            previewController.setController(editSession);
            editSession.setPresenter(previewController);
        }
    }


    /**
     * A positive timestamp is snapped from one millisecond later. The frame time plus
     * selectionImmediatelyAfter is shifted through the selections at selectionIndex, and snapped
     * again so the shifted result lands on a frame. The caller here passes 0 and 0.
     */
    private long computeSnapPosition(long timestamp, int selectionIndex, long selectionImmediatelyAfter) {
        if (timestamp > 0L)
            timestamp++;

        long framed = overlayTimeline.snapToFrame(timestamp);
        long suspended = selections.applyShift(framed + selectionImmediatelyAfter, selectionIndex);
        return overlayTimeline.snapToFrame(suspended);
    }

    /**
     * The global undo manager takes precedence over the selections' revert history, and each
     * button's NEXT label describes whichever one will act. The restart button is refreshed
     * afterwards.
     */
    final void refreshUndoRedo() {
        if (undoButton != null) {
            boolean undoEnabled = canUndo3();
            undoButton.setEnabled(undoEnabled);

            if (undoEnabled) {
                String description;

                if (UndoManagerHolder.getUndoManager().canUndo()) {
                    description = UndoManagerHolder.getUndoManager().getUndoPresentationName();
                } else {
                    description = selections.findEarlierRevert().getName();
                }

                undoButton.setValues(Collections.singletonMap("NEXT",
                        UndoPointDescriptions.describe(properties, description)));
            }

        }

        if (redoButton != null) {
            boolean redoEnabled = redo3Enabled();
            redoButton.setEnabled(redoEnabled);

            if (redoEnabled) {
                String description;

                if (UndoManagerHolder.getUndoManager().canRedo()) {
                    description = UndoManagerHolder.getUndoManager().getRedoPresentationName();
                } else {
                    description = selections.findLaterRevert().getName();
                }

                redoButton.setValues(Collections.singletonMap("NEXT",
                        UndoPointDescriptions.describe(properties, description)));
            }

        }

        updateExportEnabled(false);
    }

    private boolean canUndo3() {
        return UndoManagerHolder.getUndoManager().canUndo() || selections.hasEarlierRevert();
    }

    private boolean redo3Enabled() {
        return UndoManagerHolder.getUndoManager().canRedo() || selections.hasLaterRevert();
    }

    /**
     * Ignored while narration is capturing, and stops playback first. A global manager undo is
     * applied and its layout refresh deferred. Otherwise the revert runs in ScriptUndoCallback,
     * after seeking to the current undo point's stored position when that is set, differs from
     * position, and the edit is longer than one frame.
     */
    final void undo3() {
        if (scriptFrameDisplay.getState() == ScreencastFrameDisplay.State.capture)
            return;

        Logger3.info("==== Undo");

        if (isPlaying())
            hideTooltip();

        if (!canUndo3()) {
            Logger3.info("Ignoring Undo since we can't undo.");
            return;
        }

        if (UndoManagerHolder.getUndoManager().canUndo()) {
            UndoManagerHolder.getUndoManager().undo();
            EventQueue.invokeLater(new ScriptLayoutTask(this));
        } else if (selections.hasEarlierRevert()) {
            ResultCallback refreshTask = new ScriptUndoCallback(this);
            long seekPos = selections.getCurrentUndoPoint().getSeekPosMS();
            if (seekPos != -1L && position != seekPos && !isAtEnd()) {
                Logger3.info("Seeking before doing UNDO at pos: " + seekPos);
                seekWithCallback(seekPos, false, refreshTask);
            } else {
                refreshTask.onResult(true);

            }

        }
    }

    /**
     * Mirrors undo3, but the seek target is the later revert point's stored position rather than
     * the current point's.
     */
    final void redo3() {
        if (scriptFrameDisplay.getState() == ScreencastFrameDisplay.State.capture) {
            return;
        }

        Logger3.info("==== Redo");
        if (isPlaying()) {
            hideTooltip();
        }

        if (!redo3Enabled()) {
            Logger3.info("Ignoring Redo since we can't redo.");
            return;
        }

        if (UndoManagerHolder.getUndoManager().canRedo()) {
            UndoManagerHolder.getUndoManager().redo();
            EventQueue.invokeLater(new ScriptLayoutRetryTask(this));
        } else if (selections.hasLaterRevert()) {
            ResultCallback refreshTask = new RedoPointCallback(this);
            long seekPos = selections.findLaterRevert().getSeekPosMS();
            if (seekPos != -1L && position != seekPos && !isAtEnd()) {
                Logger3.info("Seeking before doing REDO at pos: " + seekPos);
                seekWithCallback(seekPos, false, refreshTask);
            } else {
                refreshTask.onResult(true);
            }
        }
    }

    /**
     * For undo the active index is read from the current point before the supplier runs; for redo
     * the supplied point's index is used. When the index is -1, the current active section's index
     * is kept instead.
     */
    void applyUndoPoint(boolean isUndo, Supplier undoSupplier) {
        pendingUndoRedo = false;
        int index = selections.getCurrentUndoPoint().getCurrentScriptIndex();
        ModSelections.UndoPoint undoPoint = (ModSelections.UndoPoint) undoSupplier.get();
        if (!isUndo) {
            index = undoPoint.getCurrentScriptIndex();
        }

        if (index != -1) {
            pendingActiveIndex = index;
        } else if (activeSection != null) {
            pendingActiveIndex = selections.getScriptSections().indexOf(activeSection);
        }

        refreshAfterEdit();
        EventQueue.invokeLater(new DeferredRefreshTask(this));
    }

    final void refreshPlayback() {
        // A resize-redraw of the last frame runs only when the player is absent or not playing.
        if (playback == null || !playback.isPlaying())
            playImage.onResize();

    }

    /**
     * The wait cursor is restored in finally even if the rebuild throws. The session must be
     * rebuilt before the timeline gets its new duration and the pause marks are recomputed.
     */
    final void refreshAfterEdit() {
        contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            rebuildEditSelection();
            timeline.seekTo(editSession.getDuration());
            rebuildPauseMarks();
            EventQueue.invokeLater(new PostPlayTask(this));
        } finally {
            contentPanel.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Each audible section yields a zero-length "paused" mark at its start, plus a "silence" mark
     * ending at its end when it has trailing silence, e.g. start 2000, length 5000, silence 800
     * give silence span start 6200, length 800.
     */
    private void rebuildPauseMarks() {
        List list = new ArrayList();
        for (ScriptSection section : selections.getScriptSections()) {
            if (section.isAudible(selections)) {
                TimeSpan video = section.getSpan(selections);
                list.add(new ItemDescriptor("paused", new SpanHolder(video.getStart(), 0L), 0));
                int silence = section.computeSilence(selections);
                if (silence > 0) {
                    SpanHolder span = new SpanHolder(video.getStart() + video.getEnd() - silence,
                            silence);
                    list.add(new ItemDescriptor("silence", span, 0));
                }
            }
        }

        timeline.updateItems(list);
    }

    final String noNameLabel() {
        return properties.getText(configPrefix, "noname");
    }

    /**
     * The clip is cleared so the 1 px black frame is drawn along the panel edge, inside a 1 px
     * empty border.
     */
    private JPanel buildInnerPanel() {
        return new JPanel(new BorderLayout(0, 0)) {

            {
                setOpaque(false);
                setBorder(new EmptyBorder(1, 1, 1, 1));
            }


            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2 = (Graphics2D) g;
                g2.setClip(null);
                g2.setStroke(new BasicStroke(1.0F));
                g2.setColor(Color.BLACK);
                g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            }
        };
    }

    final boolean isAtEnd() {
        // True exactly when the whole edit is one frame interval long; several actions are
        // disabled in that case.
        return editSession.getDuration() == AppConstants.frameIntervalMs;
    }

    /**
     * Rebuilds every section panel from selections, then selects one: pendingSelectIndex focuses a
     * text area, else an in-range pendingActiveIndex, else the first section. The scroll position
     * is restored, or pendingScroll applied, after layout.
     */
    final void rebuildSections() {
        int lastScrollPos = sectionScroll.getViewport().getViewRect().y;
        sectionList.removeAll();
        sectionViews.clear();
        int i = 0;
        List sections = new ArrayList();
        ScriptSectionPanel panel;

        // The loop's update clause adds each panel to sectionList after its body runs, so panels
        // appear in section order.
        for (Iterator ii = selections.getScriptSections().iterator(); ii.hasNext(); sectionList.add(panel.getPanel())) {
            ScriptSection section = (ScriptSection) ii.next();
            int count = i++;
            TimeSpan span = section.getSpan(selections);
            boolean audible = section.isAudible(selections);
            // With nothing pending, the first audible section containing the playhead becomes
            // active.
            if (pendingSelectIndex == -1 && pendingActiveIndex == -1 && section.isAudible(selections)
                    && SpanHolder
                    .containsPoint(span, position))
                pendingActiveIndex = count;

            String title = section.getText();
            long length = span.getEnd();
            long silence = section.computeSilence(selections);
            // Panels are numbered from 1. An empty text shows as no title, and audio and video
            // badges show only for audible sections.
            panel = new ScriptSectionPanel(count + 1,
                    title.length() > 0 ? title : null,
                    length,
                    audible && section.hasAudio(),
                    audible && section.hasVideo(),
                    silence,
                    properties,
                    wheelListener,
                    new SectionControl(this, count, section, sections));
            sections.add(panel);
            sectionViews.put(section, panel);
        }

        // The add-section button is recreated on each rebuild and always placed after the last
        // section.
        sectionList.add(FormUtils.wrap(addSectionButton = new EditButton(properties,
                "edit2scripted.editor.section.addsection", new AddSectionButtonListener(this))));

        if (pendingSelectIndex != -1) {
            if (pendingSelectOffset != -1)
            {
                ((ScriptSectionPanel) sections.get(pendingSelectIndex)).getTextArea().requestFocusInWindow();
                ((ScriptSectionPanel) sections.get(pendingSelectIndex)).getTextArea().setCaretPosition(pendingSelectOffset);
            } else
                ((ScriptSectionPanel) sections.get(pendingSelectIndex)).getTextArea().requestFocusInWindow();

            pendingSelectIndex = -1;
            pendingSelectOffset = -1;
        } else if (pendingActiveIndex != -1
                && pendingActiveIndex < selections.getScriptSections().size()) {
            activeSection = selections.getScriptSections().get(pendingActiveIndex);
            ((ScriptSectionPanel) sections.get(pendingActiveIndex)).setSelected(true);
            pendingActiveIndex = -1;
        } else if (!sections.isEmpty()) {
            activeSection = selections.getScriptSections().get(0);
            ((ScriptSectionPanel) sections.get(0)).setSelected(true);
        }

        if (pendingScroll != -1) {
            // refreshVideo is true when the list is taller than its scroll viewport.
            boolean refreshVideo = sectionScroll.getHeight() < sectionList.getHeight();
            int scrollIndex = pendingScroll;
            EventQueue.invokeLater(new ScrollToSectionRunnable(this, sections, scrollIndex, refreshVideo));
        } else {
            EventQueue.invokeLater(new ScrollRunnable(this, lastScrollPos));
        }

        pendingScroll = -1;
    }

    /**
     * Reserves a new pending name, marks it as scripted audio in the tmp dir and returns it for an
     * import to write into.
     */
    final String saveScript() {
        String filename = selections.createPendingName();
        AudioEditSource.setScripted(recording.getTmpDir(), filename);
        return filename;
    }

    /**
     * The recorded script index is pendingSelectIndex or, if that is -1, the active section's
     * index. With isDuplicate, section caches are cleared and the screen refreshed, and the
     * preview's loaded version is kept in the local named position. The name gets the indices as a
     * suffix, e.g. "delete" with {2,5} gives "script.scriptdelete.2-5" and with {3} gives
     * "script.scriptdelete.3".
     */
    void createUndoPoint(String actionName, boolean isDuplicate, int... selectionIndices) {
        pendingUndoRedo = false;
        long position = -1L;
        int active = pendingSelectIndex;
        if (active == -1)
            active = selections.getScriptSections().indexOf(activeSection);

        if (isDuplicate) {
            for (ScriptSection section : selections.getScriptSections()) {
                section.clearCache();
            }

            if (pendingSelectIndex == -1)
                pendingActiveIndex = active;

            refreshAfterEdit();
            position = previewController.getLoadedVersion();
        }

        String name = "script.script" + actionName;
        long ms = -1L;
        if (selectionIndices.length > 0) {
            if (selectionIndices.length == 1)
                name = name + "." + selectionIndices[0];
            else
                name = name + "." + selectionIndices[0] + "-" + selectionIndices[selectionIndices.length - 1];
        }

        // The seek position saved is the position field, not the local of the same name, which is
        // the audio-levels version (-1 without a refresh); the style version is always -1.
        selections.addUndoPoint(new ModSelections.UndoPoint(name, this.position).setCurrentScriptIndex(active)
                .setAudioLevelsVersion(position).setStyleVersion(ms));
    }

    void applySelection(ModSelections.Selection selection) {
        applySelectionAndRefresh(selection, true);
    }

    /**
     * Flags the selection as a script edit and ignored, then adds it stamped through selections;
     * isAudio is passed through unchanged.
     */
    void applySelectionAndRefresh(ModSelections.Selection selection, boolean isAudio) {
        selection.setScriptEdit(true);
        selection.markIgnored();
        selections.addSelectionStamped(selection, isAudio);
    }


    /**
     * Nearest earlier audible section, or null when none precedes it.
     */
    ScriptSection previousAudibleSection(ScriptSection section) {
        List sections = selections.getScriptSections();

        for (int i = sections.indexOf(section) - 1; i >= 0; i--) {
            ScriptSection previous = (ScriptSection) sections.get(i);
            if (previous.isAudible(selections))
                return previous;
        }

        return null;
    }

    /**
     * Nearest later audible section, or null when none follows it.
     */
    ScriptSection nextAudibleSection(ScriptSection section) {
        List sections = selections.getScriptSections();

        for (int i = sections.indexOf(section) + 1; i < sections.size(); i++) {
            ScriptSection next = (ScriptSection) sections.get(i);
            if (next.isAudible(selections))
                return next;
        }

        return null;
    }

    /**
     * Logs each section's start, length, end and silence, then the summed lengths beside the
     * session duration so the two can be compared.
     */
    private void logSections() {
        int index = 1;
        long totalDuration = 0L;

        for (ScriptSection section : selections.getScriptSections()) {
            TimeSpan video = section.getSpan(selections);
            long silence = section.computeSilence(selections);
            totalDuration += video.getEnd();
            Logger3.info("SECTION " + index++ + ": start:" + video.getStart() + " len:"
                    + video.getEnd() + " end:" + (video.getStart() + video.getEnd()) + " silence:"
                    + silence + " selIndex:" + section.getSelIndex() + "  -  "
                    + FormUtils.truncate(section.getText(), 50));
        }

        Logger3.info("DURATION: " + editSession.getDuration() + " (script duration: "
                + totalDuration + ")");

    }

    final boolean hasAudibleSection() {
        for (ScriptSection section : selections.getScriptSections()) {
            if (section.isAudible(selections)) {
                return true;
            }
        }

        return false;
    }

    final boolean hasMedia() {
        return selections.hasActiveSection();
    }

    /**
     * isActive forces the restart button off. Otherwise it is enabled exactly when some section is
     * audible, and nothing happens before the button is built.
     */
    private void updateExportEnabled(boolean isActive) {
        if (this.restartButton == null) {
            return;
        }

        if (isActive) {
            this.restartButton.setEnabled(false);
            return;
        }

        for (ScriptSection audio : this.selections.getScriptSections()) {
            if (audio.isAudible(this.selections)) {
                this.restartButton.setEnabled(true);
                return;
            }

        }

        this.restartButton.setEnabled(false);
    }


    /**
     * Global key listeners set aside by toggleListeners while a section has taken over keyboard
     * handling.
     */
    private Collection savedListeners;

    /**
     * Disabling swaps every global key listener for a single SectionKeyAdapter; enabling removes
     * all and restores the saved set. An enable call must follow a disable call, since it restores
     * whatever savedListeners holds.
     */
    void toggleListeners(boolean disable) {
        if (disable) {
            savedListeners = AwtGlobalState.removeAllKeyListeners();
            AwtGlobalState.addKeyListener(new SectionKeyAdapter(this));
        } else {
            AwtGlobalState.removeAllKeyListeners();
            AwtGlobalState.addKeyListeners(savedListeners);
            savedListeners = null;
        }
    }

    /**
     * Works on the first active overlay of the first overlayed selection. Returns false when the
     * size already matches, otherwise resizes it and saves that selection back into selections.
     */
    boolean resizeOverlay(Dimension dimension) {
        BackgroundOverlay overlay = this.getOverlay();
        if (overlay.getSize().equals(dimension))
            return false;

        overlay.setSize(dimension);
        ((OverlayedSelection) this.editSession.getOverlayedSelections().get(0)).saveTo(this.selections);
        return true;
    }

    private BackgroundOverlay getOverlay() {
        return (BackgroundOverlay) ((OverlayedSelection) this.editSession.getOverlayedSelections().get(0))
                .getActiveOverlays().iterator().next();
    }

    /**
     * An audible section returns a materialized copy of its own span. Any other section gets a
     * zero-length span at the end of the nearest earlier audible section, or at 0 when there is
     * none.
     */
    final TimeSpan sectionStart(ScriptSection section) {
        if (section.isAudible(selections)) {
            return (new SpanHolder(section.getSpan(selections))).materialize();
        } else {
            List sections = selections.getScriptSections();

            for (int i = sections.indexOf(section) - 1; i >= 0; i--) {
                ScriptSection previous = (ScriptSection) sections.get(i);
                if (previous.isAudible(selections)) {
                    TimeSpan video = previous.getSpan(selections);
                    return new SpanHolder(video.getStart() + video.getEnd(), 0L);
                }
            }

            return new SpanHolder(0L, 0L);
        }
    }

    // Fits newly recorded audio of length stopAt into the section's slot of length oldStart,
    // cutting or padding the video and shifting the following audible section as needed.
    void applyTrim(ScriptSection section, long stopAt, long newStart, long oldStart) {
        // newEnd is how far the recording overruns the slot. A negative value is handled by
        // section type, e.g. slot 5000 and stopAt 3000 give -2000 (assuming both values are
        // frame-aligned).
        long newEnd = stopAt - oldStart;
        newEnd = overlayTimeline.alignToFrame(newEnd, false);
        long clippedDuration = 0L;
        long totalSecondsSlice = 0L;
        if (newEnd < 0L) {
            // With video the shortfall is kept, so the span stays at the slot length (3000 + 2000
            // = 5000 in the example). Without video the slot shrinks to 3000 and a 2000 ms cut is
            // added at newStart + 3000.
            if (section.hasVideo()) {
                totalSecondsSlice = -newEnd;
                newEnd = 0L;
            } else {
                clippedDuration = -newEnd;
                oldStart -= clippedDuration;
                newEnd = 0L;
            }
        }

        applySelection(new ModSelections.Selection(newStart, oldStart, ModSelections.Type.audio, 0L, newEnd));
        if (clippedDuration > 0L)
            applySelection(new ModSelections.Selection(
                    newStart + oldStart,
                    clippedDuration,
                    ModSelections.Type.cut,
                    0L,
                    -clippedDuration));

        section.applySpan(selections.selectionCount(), new SpanHolder(newStart, stopAt + totalSecondsSlice),
                (int) totalSecondsSlice);
        section.setHasAudio(true);
        if (newEnd > 0L) {
            // previousSection holds the next audible section; it starts newEnd later and is newEnd
            // shorter, e.g. an overrun of 1500 moves its start by +1500.
            ScriptSection previousSection = nextAudibleSection(section);
            if (previousSection != null) {
                TimeSpan previousSpan = previousSection.getSpan(selections);
                long duration = previousSection.computeSilence(selections);
                previousSection
                        .applySpan(selections.selectionCount(), new SpanHolder(previousSpan.getStart() + newEnd,
                                previousSpan.getEnd() - newEnd), (int) duration);
            }
        }
    }

    /**
     * The choose-file alert is shown first, and the file import for the section starts 500 ms
     * later.
     */
    final void importFromFile(final ScriptSection section) {
        Alerts.showAlertLater(properties.getText("edit2scripted", "alert.import.choosefile"));
        DelayedRunner.runAfterDelay(500, new SectionAudioImportRunnable(this, section));
    }

    /**
     * The import writes into a freshly reserved scripted name, and AudioFileCallback receives that
     * name, the section and the refresh task.
     */
    void importSectionFile(ScriptSection section, File file, ResultCallback refreshTask) {
        String tempFile = saveScript();
        AudioImportHelper.importAudio(properties, file, selections.getTmpDir(), tempFile, null, -1L,
                new AudioFileCallback(this, refreshTask, tempFile, section));
    }

    /**
     * Same alert and 500 ms delay as importFromFile, but the import is not tied to an existing
     * section.
     */
    final void importNewFile() {
        Alerts.showAlertLater(properties.getText("edit2scripted", "alert.import.choosefile"));
        DelayedRunner.runAfterDelay(500, new AudioImportRunnable(this));
    }

    @Override
    public UnloadResponse getUnloadResponse(boolean windowClosing, boolean popup) {
        // Unloading is blocked silently while an alert is up or the player is playing; otherwise
        // it is allowed after the auto-save prompt.
        boolean playing = ((null != playback) && playback.isPlaying());
        if (!Alerts.isAlertActive() && !playing)
            return new UnloadResponse(Body.UnloadResponseType.ALLOW_BUT_ASK_FIRST_AUTO_SAVE);
        else
            return new UnloadResponse(Body.UnloadResponseType.BLOCK_SILENT);
    }

}
