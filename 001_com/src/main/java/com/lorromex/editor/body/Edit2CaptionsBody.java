/*
 * Runs the captions editor screen for one recording. A caller sets the static pending values
 * first, and initBody or setupLayout reads each one and clears it. initBody loads the caption set
 * and builds the background, edit controller and timeline. buildPreviewPanel then adds the
 * preview, the sidebar with one CaptionEditor row per caption section, and the MediaPlayer. Seeks
 * and plays are queued on taskQueue so they run one after another. Splits run from splitSection
 * through applySections and reloadCaptions to a rebuilt row list. onClose saves unless cancelled,
 * reports analytics, removes every listener and window, and commits the edit session.
 */
package com.lorromex.editor.body;

import com.lorromex.Captions;
import com.lorromex.MediaPlayer;
import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.captions.CaptionEditor;
import com.lorromex.captions.CaptionsMenu.StartWithType;
import com.lorromex.captions.SpeechToText;
import com.lorromex.common.Analytics;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppContext;
import com.lorromex.common.AppletLifecycleRegistry;
import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ScrollablePanel;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StoredValue;
import com.lorromex.common.TaskQueue;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.ValueSink;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.HtmlFloatingWindow;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.edit.AudioSelectionController;
import com.lorromex.edit.EditControls;
import com.lorromex.edit.EditController;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.overlay.Timeline;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Body;
import com.lorromex.editor.BooleanCallback;
import com.lorromex.editor.BorderLayoutPanel;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.UnloadResponse;
import com.lorromex.editor.VerticalLayoutPanel;
import com.lorromex.editor.gui.TopPanelForm;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModCaptionSection;
import com.lorromex.modify.ModCaptions;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;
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
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class Edit2CaptionsBody extends Edit2BaseBody {

    /**
     * Position in ms for the next opened body; -1 means none. initBody copies a non-negative value
     * into position and resets it to -1, so it applies to one open only.
     */
    private static long pendingPosition = -1;

    /**
     * Index into selections.getCaptions() of the existing caption set to edit. initBody reads it
     * only when no pendingCaptions is set, then resets it to -1.
     */
    private static int pendingIndex = -1;

    /**
     * Read once in setupLayout: speechtotext and detectsilence each queue a startup task on the
     * event thread. The value is then kept in startType and this field is cleared.
     */
    private static StartWithType pendingStartType = null;

    /**
     * A non-null value means a new caption set is being created. initBody takes it, binds it to
     * this recording's selections, sets isNew and clears the field.
     */
    private static ModCaptions pendingCaptions = null;

    /**
     * Chooses where returnToEditor goes. It is not reset here, so it stays set across opens until
     * it is set again.
     */
    private static boolean returnToEdit = false;

    JPanel mainPanel;

    ModSelections selections;

    JPanel sidebarPanel;

    TopPanelForm topBar;

    long lastSeekMs = -1L;

    MediaPlayer playback;

    private ValueSink positionListener;

    /**
     * Receives every frame-aligned seek target that snapToFrame computes.
     */
    ValueSink positionSink;

    /**
     * Three states: null, or false after playFrom or playAt starts a seek. hideTooltip reads true
     * as "playback ran to the end", resets the position to the full duration, and then sets the
     * field back to null.
     */
    Boolean wasPlaying = null;

    /**
     * Set when playAt pauses a running playback to seek. onPlaybackPosition restarts play at the
     * first non-initial position report and then clears it; hideTooltip clears it so a stop is not
     * undone.
     */
    boolean resumeAfterSeek = false;

    private KeyListener keyListener;

    TaskQueue taskQueue;

    private Timeline overlayManager;

    AudioSelectionController audioController;

    private Timer updateTimer;

    private CloseWatcher shortcutListener;

    PreviewPlayImageContainer previewPlay;

    /**
     * Floating window that shows the playhead time. It is created on the first showPosbar call,
     * then only updated, and destroyed in onClose.
     */
    HtmlFloatingWindow posbarWindow;

    /**
     * Floating window that holds the split button. It is created once in showSplitMenu, then
     * shown, hidden or repositioned.
     */
    FloatingWindow splitMenuWindow;

    /**
     * Window that asks the user to choose split text; non-null only while it is open, and at most
     * one exists at a time.
     */
    FloatingWindow splitTextWindow;

    private BooleanCallback editorListener;

    JScrollPane sectionScrollPane;

    JPanel sectionListPanel;

    /**
     * Index of the section that contains position, or -1 when no section does. splitSection and
     * splitWindowBounds use it to pick the section and row to work on.
     */
    int selectedIndex = -1;

    /**
     * One CaptionEditor per caption section, in the same order as captions.getSections(), so a
     * section index is also a row index. Only rebuildSectionRows fills it.
     */
    List captionRows = new ArrayList();

    /**
     * Set at the start of onClose; from then on seekPlayback no longer prints seek failures.
     */
    boolean closing;

    boolean loaded;

    /**
     * When true, the next updateSelectedSection call only clears it and leaves the selection as it
     * is.
     */
    private boolean skipNextSelection;

    ModCaptions captions;

    /**
     * Position of the edited caption set in selections.getCaptions(); not set when isNew.
     */
    int captionIndex;

    /**
     * Set by rebuildSectionRows so that the first scrollToRow after a rebuild jumps straight to
     * its target instead of animating.
     */
    private boolean scrollToTop;

    /**
     * True when the captions came from pendingCaptions. saveCaptions then appends them, and the
     * sidebar offers no delete button.
     */
    boolean isNew;

    /**
     * Set by applySections. When false and no section length changed, saveCaptions skips saving an
     * existing caption set.
     */
    boolean edited;

    /**
     * When true, onClose skips saveCaptions and reports the cancellation in analytics.
     */
    boolean cancelled;

    /**
     * The mic and computer tracks, given to the audio controller and to the timeline whenever a
     * section is selected.
     */
    AudioType[] audioTypes = new AudioType[]{
            AudioType.mic,
            AudioType.computer
    };

    EditButton splitButton;

    /**
     * Row whose highlight closeSplitWindow clears before it resets this to -1.
     */
    int splitIndex = -1;

    /**
     * Integer y offsets within the section list where the chosen split text starts and ends; a
     * first value of -1 means unset. Only splitWindowBounds reads it.
     */
    Pair splitRange;

    /**
     * Created only for scripted caption sets whose script was edited.
     */
    private EditButton syncScriptButton;

    private StartWithType startType = null;

    /**
     * Held in milliseconds. onClose reports it rounded to whole seconds with a minimum of 1, e.g.
     * 2400 gives 2 and 300 gives 1.
     */
    long speechSecondsRequested;

    /**
     * Set when the split text window opens. While set, canUnload blocks leaving the screen.
     */
    boolean splitWindowOpen;

    /**
     * Shows the choose-file alert first, then runs CaptionsImportTask with the same arguments
     * after a 500 ms delay.
     */
    public static void importCaptions(final EditorDisplayProperties properties, final long position, final ModSelections selections, final ResultCallback callback) {
        Alerts.showAlertLater(properties.getText("edit2captions", "alert.import.choosefile"));

        DelayedRunner.runAfterDelay(500, new CaptionsImportTask(properties, callback, position, selections));
    }

    /**
     * Turns imported marks into caption sections clipped to position, which acts as the end of the
     * usable range. Marks that start after position, or whose clipped length is zero, are dropped
     * and set skipped. If anything was dropped, the user must confirm before ImportConfirmCallback
     * passes the sections on; otherwise the callback gets them at once.
     */
    static void buildImportSections(final EditorDisplayProperties properties, final long position, final ModSelections selections, final Captions captions, final ResultCallback callback) {
        final MarkPositions positions = captions.getMarks();
        List sections = new ArrayList(positions.getMarks().size());
        boolean skipped = false;
        for (final MarkPositions.Mark section : positions.getMarks()) {
            if ((section).startMS > position) {
                skipped = true;
                continue;
            }

            // A lenMS of -1 means the mark has no length and runs up to position. For example,
            // with position 10000 a mark starting at 7000 gets 3000.
            int lengthInMs = (section).lenMS == -1 ? (int) (position - (section).startMS) : (int) (section).lenMS;
            // Clips marks that run past position. For example, with position 10000, start 9000 and
            // length 2000 the length becomes 1000.
            if ((section).startMS + lengthInMs > position) {
                lengthInMs = (int) (position - (section).startMS);
            }

            // A mark starting exactly at position ends up with length 0 and is skipped.
            if (lengthInMs == 0) {
                skipped = true;

                continue;
            }

            final ModCaptionSection captionSection = new ModCaptionSection(
                    (String) (section).obj,
                    (section).startMS,
                    lengthInMs,
                    selections.selectionCount());
            sections.add(captionSection);
        }

        // The sections list is handed over unchanged whether or not some marks were skipped; only
        // the confirmation step differs.
        if (skipped) {
            Alerts.showChoice(properties.formatText("edit2captions", "import.warning.skippingsome.prompt.html"), properties.formatText("edit2captions", "import.warning.skippingsome.prompt.ok"), properties.formatText("edit2captions", "import.warning.skippingsome.prompt.cancel"), new ImportConfirmCallback(callback, sections));
        } else {
            callback.onResult(sections);
        }
    }

    /**
     * The static setters below must be called before the body opens. initBody and setupLayout read
     * each value once and then reset it.
     */
    public static void setPendingPosition(long pending) {
        pendingPosition = pending;
    }

    public static void setPendingIndex(int index) {
        pendingIndex = index;
    }

    public static void setPendingCaptions(ModCaptions captions) {
        pendingCaptions = captions;
    }

    public static void setReturnToEdit(boolean returnToEdit) {
        Edit2CaptionsBody.returnToEdit = returnToEdit;
    }

    public static void setPendingStartType(StartWithType type) {
        pendingStartType = type;
    }

    /**
     * Each step depends on the one before it. The position comes from the pending value, the
     * recording and selections come before the captions that need them, and setupLayout runs only
     * once captions are set. The section dump is logged last because it needs the edit session
     * that setupLayout builds.
     */
    @Override
    public void initBody(final JPanel panel) {
        if (pendingPosition >= 0L) {
            position = pendingPosition;
            pendingPosition = -1L;
        }

        overlayManager = new Timeline();
        overlayManager.setFrameRate(AppConstants.frameRate);

        // All seek and play tasks go through this single queue so they run in order. onClose shuts
        // it down and sets the field to null.
        taskQueue = new TaskQueue("playSeek");
        taskQueue.setDaemon(false);

        recording = (Recording) Editor.getCurrentLocation();
        selections = ModSelections.getOrCreate(recording.getTmpDir(), recording.getId());
        if (pendingCaptions != null) {
            captions = pendingCaptions;
            captions.setSelections(selections);
            isNew = true;
            pendingCaptions = null;
        } else {
            captionIndex = pendingIndex;
            // With no pendingCaptions, pendingIndex must already hold a valid index here.
            captions = selections.getCaptions().get(captionIndex);
            pendingIndex = -1;
        }
        AppletLifecycleRegistry.register(this);
        setupLayout(panel);

        logCaptionsDump();
    }

    /**
     * Sets configPrefix before anything reads image or posbar keys. The global key listener and
     * alert listener added here are removed again in onClose. The start-type tasks are posted to
     * the event thread so they run after this layout pass completes.
     */
    private void setupLayout(final JPanel panel) {
        configPrefix = "edit2";

        buildBackground(panel);

        startOptimizer();

        AwtGlobalState.addKeyListener(keyListener = new CaptionsKeyPressListener(this));

        Alerts.addListener(editorListener = new TextOverlayCallback(this));

        if (pendingStartType == StartWithType.speechtotext) {
            EventQueue.invokeLater(new SpeechToTextStartTask(this));
        } else if (pendingStartType == StartWithType.detectsilence) {
            EventQueue.invokeLater(new FirstCaptionRefresher(this));
        }

        // Kept for the analytics event in onClose after the pending value is cleared.
        startType = pendingStartType;
        pendingStartType = null;
    }

    /**
     * Starts speech-to-text for each row still marked as a placeholder, over that section's time
     * range in the current selections. A single HashSet is shared by every callback started in
     * this pass, and SpeechToText.consumeHttpError is called before each request.
     */
    final void checkSpeechAvailability() {
        final HashSet errorHandled = new HashSet();

        for (final CaptionEditor editor : (List<CaptionEditor>) captionRows) {
            if (!editor.isPlaceholder())
                continue;
            final TimeSpan span = editor.getSection().getTimeRange(selections);

            SpeechToText.consumeHttpError();

            editor.startSpeechToText(captions.getLanguageCode(), new AutoCaptionAudioSource(this, span), new SpeechToTextCallback(this, errorHandled));
        }
    }

    /**
     * mainPanel paints the background scaled to its full size, then the header image across the
     * full width at the header's own height.
     */
    private void buildBackground(final JPanel panel) {
        final BufferedImage backgroundImage = properties.getImageResource(configPrefix, "background.image");
        final BufferedImage headerImage = properties.getImageResource(configPrefix, "header.image");

        mainPanel = new JPanel() {
            @Override
            protected void paintComponent(final Graphics g) {
                if (backgroundImage != null) {
                    g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), null);
                }

                if (headerImage != null) {
                    g.drawImage(headerImage, 0, 0, getWidth(), headerImage.getHeight(null), null);
                }
            }
        };
        mainPanel.setOpaque(false);

        panel.setLayout(new BorderLayout(0, 0));
        panel.add(mainPanel, "Center");
        panel.revalidate();

        frameDisplay = new ScreencastFrameDisplay();
        frameDisplay.setState(ScreencastFrameDisplay.State.pause);

        // The edit session must exist before EditControls is built, because the controls take its
        // duration.
        rebuildEditSession();
        timeline = new EditControls("edit2controls", mainPanel, frameDisplay, position, editSession.getDuration(), overlayManager, new CaptionsEditListener(this));

        // The audio controller and the edit session are wired to each other here.
        // rebuildEditSession repeats this wiring whenever it replaces the session.
        audioController = new AudioSelectionController(recording.getTmpDir(), recording.getId(), overlayManager.getFrameRate(), selections, editSession);
        audioController.setTypes(audioTypes);
        editSession.setPresenter(audioController);
        timeline.setAudioSource(audioController);

        selections.setTimestampSource(new CaptionsPositionSupplier(this));

        timeline.setChangeListener(new CaptionsRowsRefreshTask(this));

        EventQueue.invokeLater(new CaptionsFocusTask(this));
    }

    /**
     * Saving runs first, while selections and the recording are still in place. The active caption
     * editor is committed before it is cleared, so typed text reaches the section. The remaining
     * teardown stops playback, timers, listeners and windows, commits the edit session, evicts the
     * cached selections, and refreshes the current location.
     */
    @Override
    public void onClose() {
        super.onClose();
        closing = true;
        if (!cancelled)
            saveCaptions();
        refreshRows();

        if (startType != null) {
            // Duration is reported in whole seconds with a minimum of 1, e.g. 2600 ms gives 3 and
            // 400 ms gives 1.
            Map data = FormUtils.mapOf("startType", startType, "recordingId", recording.getId(), "recordingDurationSec", Math.max(1, Math.round(recording.getDuration() / 1000F)), "languageCode", captions.getLanguageCode(), "cancelled", cancelled);
            if (speechSecondsRequested > 0L) {
                data.put("speechToTextSecondsRequested", String.valueOf(Math.max(1, Math.round(speechSecondsRequested / 1000F))));
            }
            Analytics.track("AppCaptionsCreated", data);
        }
        CaptionEditor.commitActive();
        CaptionEditor.clearActive();
        if (taskQueue != null) {
            taskQueue.shutdown();
            taskQueue = null;
        }

        if (shortcutListener != null) {
            CloseManager.removeCloseWatcher(shortcutListener);
            shortcutListener = null;
        }

        // Anything after this needs selections; it is null only when initBody did not get as far
        // as loading them.
        if (selections == null) {
            return;
        }

        if (frameDisplay != null && frameDisplay.getState() == State.play) {
            playback.stop();
        }

        if (updateTimer != null) {
            updateTimer.stop();
            updateTimer = null;
        }

        if (audioController != null) {
            audioController.cancel();
        }

        Alerts.removeListener(editorListener);

        selections.setOnSaved(null);
        AwtGlobalState.removeKeyListener(keyListener);

        if (timeline != null) {
            timeline.stop();
            timeline = null;
        }

        if (splitMenuWindow != null) {
            splitMenuWindow.destroy();
            splitMenuWindow = null;
        }

        if (posbarWindow != null) {
            posbarWindow.destroy();
            posbarWindow = null;
        }

        if (splitTextWindow != null) {
            splitTextWindow.destroy();
            splitTextWindow = null;
        }

        AppletLifecycleRegistry.unregister(this);
        FloatingWindow.closeAllWindows();
        previewPlay = null;

        if (editSession != null) {
            editSession.commit();
            editSession = null;
        }

        ModSelections.evict(recording.getTmpDir(), recording.getId());

        Editor.refreshCurrentLocation();
    }

    /**
     * The preview starts with the captions as mark positions at the current position. The
     * MediaPlayer draws into the preview and reports positions to positionListener, which is
     * created just before the player because the player's constructor takes it. The player gets
     * the same four edit-session providers that rebuildEditSession sets again whenever it replaces
     * the session.
     */
    final void buildPreviewPanel() {
        previewPlay = new PreviewPlayImageContainer() {
        };
        previewPlay.setCaptions(captions.toMarkPositions());
        previewPlay.setRealTimePosition(position);
        previewPlay.setCaptionsListener(new CaptionSelectionListener(this));
        previewPlay.setResizeListener(new CaptionsActionListener(this));

        topBar = buildTopBar();
        sidebarPanel = buildSidebar();

        final DisplayProperties.Margin playMargin = properties.getMargin("edit2captions.play");
        final JPanel previewPanelWithMargin = FormUtils.withMargin(previewPlay, playMargin);

        mainPanel.add(previewPanelWithMargin, "Center");
        mainPanel.add(FormUtils.withMargin(sidebarPanel, properties.getMargin("edit2captions.sidebar")), "East");
        mainPanel.add(topBar.getRootPanel(), "North");
        mainPanel.validate();
        previewPlay.repaint();

        positionListener = new CaptionsPlaybackListener(this);
        final NoOpEventListener eventListener = new NoOpEventListener(this);
        playback = new MediaPlayer(recording.getTmpDir(), recording.getId(), previewPlay.createDrawer(), eventListener, positionListener, position);
        playback.setSyncVideo(false);
        playback.setCallback(new CaptionsTimeListener(this));
        playback.setAudioSource(editSession.getCursorProvider());
        playback.setVideoFactory(editSession.getVideoProvider());
        playback.setOverlayFactory(editSession.getAudioProvider());
        playback.setAnnotationFactory(editSession.getOverlayProvider());
        playback.seekTo(position);
    }

    private JComponent buildMenuBar() {
        return new MenuBarControl(properties, "edit2captions.sidebar.header.dropdown", "captionsdropdown", new CaptionsMenuHandler(this));
    }

    /**
     * Builds exportable marks from the non-empty sections only. The txt format gets zero spans;
     * the other formats use each section's time range. Sort indexes count only the sections
     * included, so texts "a", "", "b" get 0 and 1.
     */
    MarkPositions buildMarkPositions(final Captions.Format format) {
        final MarkPositions markPositions = MarkPositions.create();
        int index = 0;
        for (final ModCaptionSection section : (Iterable<ModCaptionSection>) captions.getSections()) {
            if (section.getText().isEmpty())
                continue;
            TimeSpan timeSpan;
            if (format == Captions.Format.txt) {
                timeSpan = new SpanHolder(0L, 0L);
            } else {
                timeSpan = section.getTimeRange(selections);
            }
            final String text = section.getText();
            markPositions.getMarks().add(new MarkPositions.Mark(timeSpan.getStart(), timeSpan.getEnd(), text).setSortIndex(index++));
        }
        return markPositions;
    }

    /**
     * The ScrollablePanel tracks the viewport width but keeps its own height, so the list scrolls
     * only vertically. Rows are built before the pane is returned, so the caller gets a filled
     * list.
     */
    JComponent buildSectionList() {
        final ScrollablePanel scrollWrapper = new ScrollablePanel();
        scrollWrapper.setScrollableWidth(ScrollablePanel.ScrollableSizeHint.FIT);
        scrollWrapper.setScrollableHeight(ScrollablePanel.ScrollableSizeHint.NONE);
        scrollWrapper.setLayout(new BorderLayout(0, 0));
        scrollWrapper.setOpaque(false);

        sectionListPanel = new VerticalLayoutPanel();
        final DisplayProperties.Margin listMargin = properties.getMargin("edit2captions.section.list");
        scrollWrapper.add(FormUtils.withMargin(sectionListPanel, listMargin), "Center");

        sectionScrollPane = new JScrollPane(scrollWrapper);
        sectionScrollPane.setOpaque(false);
        sectionScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Together with the FIT width above, rows wrap to the viewport width.
        sectionScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sectionScrollPane.setBackground(Color.WHITE);
        sectionScrollPane.getViewport().setBackground(Color.WHITE);
        sectionScrollPane.getVerticalScrollBar().addAdjustmentListener(new CaptionsScrollListener(this));

        rebuildSectionRows();
        return sectionScrollPane;
    }

    /**
     * The caret is set to 0 so a long title shows its start. The header button is disabled and
     * serves only as a static label.
     */
    private TopPanelForm buildTopBar() {
        final TopPanelForm topPanel = new TopPanelForm();
        topPanel.setSlotTexts(properties.getTextOr("edit2.topbar.divider", "html", ""));

        final JTextField titleField = topPanel.getTitleField();
        titleField.setBorder(new EmptyBorder(0, 5, 0, 0));
        titleField.setForeground(properties.getColor("edit2.topbar.namefield", "color"));
        titleField.setFont(properties.getFont("edit2.topbar.namefield"));
        titleField.setText(captions.getTitle());
        titleField.setCaretPosition(0);
        titleField.setCaretColor(Color.WHITE);
        titleField.addFocusListener(new CaptionsTitleFocusListener(this, titleField));
        titleField.addKeyListener(new CaptionsTitleKeyListener(this, titleField));

        final EditButton caption = new EditButton(properties, "edit2.topbar.header");
        caption.setEnabled(false);
        topPanel.addActionComponent(caption);

        topPanel.hideBanner();
        topPanel.setDescriptionText("");
        return topPanel;
    }

    /**
     * Sidebar layout: menu and help at the top, the framed section list in the centre, action
     * buttons below. Cases: an existing unscripted set gets "cancel" plus delete; a scripted and
     * edited set gets "cancel" plus sync script; a new unscripted set or an unedited scripted set
     * gets "cancelnodelete" with no side button.
     */
    private JPanel buildSidebar() {
        final BorderLayoutPanel sidebarContent = new BorderLayoutPanel(properties, "edit2captions.sidebar");

        final EditButton helpButton = new EditButton(properties, "edit2captions.sidebar.header.help");
        sidebarContent.addNorth(new BorderLayoutPanel().addWest(buildMenuBar()).addEast(helpButton));

        final JPanel previewPanelWithMargin = FormUtils.withMargin(new BorderLayoutPanel() {
            @Override
            public void paint(final Graphics g) {
                super.paint(g);
                final Graphics2D g2d = (Graphics2D) g;
                final Composite previousComposite = g2d.getComposite();
                // The 1 px frame is drawn at 90 % opacity over the children
                // after they paint.
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 9E-1F));
                g2d.setClip(null);
                g2d.setStroke(new BasicStroke(1.0F));
                g2d.setColor(new Color(7175301));
                g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
                g2d.setComposite(previousComposite);
            }
        }.addCenter(FormUtils.withBorder(buildSectionList(), 1)), properties.getMargin("edit2captions.sidebar.captionsbox"));
        sidebarContent.addCenter(previewPanelWithMargin);

        final JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.add(new BorderLayoutPanel().addCenter(new EditButton(properties, "edit2.sidebar.done", new SaveCaptionsButtonListener(this))));

        final boolean showCancelDelete = (!isNew && !captions.isScripted()) || (captions.isScripted() && captions.isScriptEdited());
        buttonPanel.add(new BorderLayoutPanel().addCenter(new EditButton(properties, "edit2.sidebar." + (showCancelDelete == false ? "cancelnodelete" : "cancel"), new CancelCaptionsButtonListener(this))));

        final BorderLayoutPanel buttonContainer = new BorderLayoutPanel();
        buttonContainer.addCenter(buttonPanel);
        if (captions.isScripted()) {
            if (captions.isScriptEdited()) {
                syncScriptButton = new EditButton(properties, "edit2.sidebar.syncscript", new SyncScriptButtonListener(this));
                buttonContainer.addEast(syncScriptButton);
            }
        } else if (!isNew) {
            buttonContainer.addEast(new EditButton(properties, "edit2.sidebar.delete", new DeleteCaptionsButtonListener(this)));
        }

        // The rigid area fixes the sidebar's minimum width from the "width" property of
        // edit2captions.sidebar, which defaults to 0.
        final JPanel wrapper = FormUtils.stackVertically(new Component[]{FormUtils.withMargin(buttonContainer, properties.getMargin("edit2captions.sidebar.buttons")), Box.createRigidArea(new Dimension(properties.getInt("edit2captions.sidebar", "width", 0), 0))});
        sidebarContent.addSouth(wrapper);
        return sidebarContent;
    }

    /**
     * Does nothing while the posbar window is hidden for repositioning. The posbar shows only
     * while the playhead is in view; the split menu also needs playback to be stopped.
     */
    final void toggleToolbars() {
        final boolean outOfView = timeline.isPlayheadOutOfView();

        if (posbarWindow != null && posbarWindow.isRepositionHide()) {
            return;
        }

        if (!outOfView) {
            setPosbarVisible(true);
            showPosbar();
            showOptimizeTooltip();
        } else {
            setPosbarVisible(false);
        }

        if (!outOfView && frameDisplay.getState() != State.play) {
            showSplitMenu();
        } else {
            setSplitMenuVisible(false);
        }
    }

    /**
     * Skipped while alerts block the UI. The first call creates the window; later calls only
     * replace its HTML.
     */
    final void showPosbar() {
        if (Alerts.isUiBlocked())
            return;
        final String htmlText = formatPosbarText(position);

        if (posbarWindow == null) {

            posbarWindow = new HtmlFloatingWindow(AppContext.getOwnerFrame(), htmlText, properties, configPrefix + ".posbar", posbarBounds(), null);
            posbarWindow.showWindowAndRestoreFocus(false, new CaptionsRefreshTask(this));
        } else {

            posbarWindow.setHtml(htmlText, new CaptionsApplyTask(this));
        }
    }

    /**
     * Splits the clock text at its first dot into whole and fractional parts. For example,
     * "0:12.4" gives "0:12" and "4"; text without a dot gets the fraction "0". The two parts then
     * replace the placeholders in the posbar.html template.
     */
    private String formatPosbarText(final long posMs) {
        final String[] parts = TimeFormatter.formatClock(posMs, true).split("\\.");

        String secondsWhole = parts[0];
        String secondsFraction = "0";
        if (parts.length > 1) {
            secondsFraction = parts[1];
        }
        return properties.getText(configPrefix, "posbar.html").replace("POS_SUB_SEC", secondsFraction).replace("POS_SEC", secondsWhole);
    }

    final void updatePosbar() {
        if (posbarWindow == null) {
            return;
        }
        posbarWindow.pointAt(posbarBounds());
    }

    /**
     * A 1 px wide anchor at mainPanel's screen origin, shifted right by the timeline's slider
     * width and placed near the bottom edge. For example, panel top 100, height 600 and scroll bar
     * height 15 give y = 100 + 600 + 1 - 15 - 11 = 675, height 20.
     */
    final Rectangle posbarBounds() {
        final Rectangle posbarRect = new Rectangle(mainPanel.getLocationOnScreen());
        posbarRect.x += timeline.getSliderWidth();
        posbarRect.width = 1;
        posbarRect.y += mainPanel.getHeight() + 1 - timeline.getScrollBarHeight() - 11;
        posbarRect.height = 20;
        return posbarRect;
    }

    /**
     * Does nothing when the window does not exist, is already in the requested state, or alerts
     * block the UI. setSplitMenuVisible uses the same guard.
     */
    private void setPosbarVisible(final boolean visible) {
        if (posbarWindow == null || posbarWindow.isVisible() == visible || Alerts.isUiBlocked())
            return;
        posbarWindow.setVisible(visible);
    }

    private void setSplitMenuVisible(final boolean visible) {
        if (splitMenuWindow == null || splitMenuWindow.isVisible() == visible || Alerts.isUiBlocked())
            return;

        splitMenuWindow.setVisible(visible);
    }

    /**
     * Needs an unblocked UI, audio types on the timeline, the playhead in view and no playback.
     * The first call creates the one-button window; later calls reposition and show it.
     */
    final void showSplitMenu() {
        if (Alerts.isUiBlocked() || !timeline.hasAudioTypes() || timeline.isPlayheadOutOfView() || frameDisplay.getState() == State.play)
            return;

        if (splitMenuWindow != null) {
            refreshSplitMenu();
            setSplitMenuVisible(true);
        } else {

            final JPanel panel = new JPanel(new FlowLayout(0, 0, 0));
            panel.setOpaque(false);

            splitButton = new EditButton(properties, "edit2captions.toolbar.addsplit", new CaptionPlayButtonListener(this));
            panel.add(splitButton);

            splitMenuWindow = new FloatingWindow(AppContext.getOwnerFrame(), panel, properties, "edit2.addedit.menu.window", splitMenuBounds(), FloatingWindow.boundToPointArea);
            splitMenuWindow.showWindowAndRestoreFocus(false, new CaptionsRefreshRunner(this));
        }
    }

    /**
     * Calls while the window is open are ignored. splitWindowOpen is set before the window shows,
     * and the preview resizes to fit the new layout.
     */
    final void showSplitTextWindow() {
        if (splitTextWindow != null)
            return;

        final BorderLayoutPanel splitTextControl = new BorderLayoutPanel();
        final JTextPane textPane = new JTextPane();
        FormUtils.setHtml(textPane, properties.getText("edit2captions.toolbar.choosesplittext.header", "html"));
        splitTextControl.addNorth(textPane);

        // @formatter:off
        splitTextControl.addSouth(new BorderLayoutPanel()
                .addWest(new EditButton(properties, "toolbar.edit.footer.cancel", new CaptionsSecondButtonListener(this)))
                .addEast(new EditButton(properties, "toolbar.edit.footer.ok", new CaptionsFirstButtonListener(this))));
        // @formatter:on
        final JPanel contentPanel = FormUtils.withMargin(splitTextControl, properties.getMargin("edit2captions.toolbar.choosesplittext"));
        splitTextWindow = new FloatingWindow(AppContext.getOwnerFrame(), contentPanel, properties, "edit2.choosesplittext.menu.window", splitWindowBounds(), FloatingWindow.boundToPointArea);

        splitWindowOpen = true;
        splitTextWindow.addFinishedListener(new CaptionsFlagResetListener(this));
        splitTextWindow.showWindowAndRestoreFocus(false, new CaptionsUpdateRunner(this));
        previewPlay.onResize();
    }

    /**
     * The split runs before the window closes, and closing is what clears splitIndex.
     */
    final void confirmSplit() {
        splitSection();
        closeSplitWindow();
    }

    /**
     * Does nothing when no window is open. splitIndex must be a valid row index here.
     */
    final void closeSplitWindow() {
        if (splitTextWindow == null)
            return;
        ((CaptionEditor) captionRows.get(splitIndex)).onHighlightChanged(false);
        splitIndex = -1;
        splitTextWindow.destroy();
        splitTextWindow = null;
        previewPlay.onResize();
    }

    final void refreshSplitWindow() {
        if (splitTextWindow == null) {
            return;
        }
        splitTextWindow.pointAt(splitWindowBounds());
    }

    /**
     * The anchor is 1 x 1 at the left edge and vertical middle of the selected row. With a chosen
     * split range that is not scrolled above the view, the anchor moves to the middle of that
     * range plus 35. For example, list top 200, scroll 50 and range 120..160 give 270 and 310,
     * middle 290, and y = 325.
     */
    private Rectangle splitWindowBounds() {
        final CaptionEditor ce = (CaptionEditor) captionRows.get(selectedIndex);
        final Rectangle sectionBounds = ce.getScreenBounds();
        final Rectangle splitBounds = new Rectangle(sectionBounds.x, sectionBounds.y + sectionBounds.height / 2, 1, 1);
        final Rectangle listBounds = new Rectangle(sectionScrollPane.getLocationOnScreen(), sectionScrollPane.getSize());
        final int scrollPos = sectionScrollPane.getViewport().getViewRect().y;

        // Point at the middle of the chosen split range when it is scrolled into view.
        if (splitRange != null && (Integer) splitRange.getFirst() != -1 && (Integer) splitRange.getFirst() >= scrollPos) {
            final int splitStartY = listBounds.y + (Integer) splitRange.getFirst() - scrollPos;

            final int splitEndY = listBounds.y + (Integer) splitRange.getSecond() - scrollPos;
            splitBounds.y = splitStartY + (splitEndY - splitStartY) / 2;

            splitBounds.y += 35;
        }

        // Keep the pointer inside the visible section list.
        if (!listBounds.contains(splitBounds)) {
            // A row taller than the list points at the middle of the list; otherwise y is clamped
            // to the list's top or bottom edge. Only y changes.
            if (sectionBounds.height > listBounds.height) {
                splitBounds.y = listBounds.y + listBounds.height / 2;
            } else {
                if (splitBounds.y < listBounds.y) {
                    splitBounds.y = listBounds.y;
                } else if (splitBounds.y > listBounds.y + listBounds.height) {
                    splitBounds.y = listBounds.y + listBounds.height;
                }
            }
        }
        return splitBounds;
    }

    /**
     * Splits the selected section at position, taking the text around the row's caret. getEnd() is
     * used as a length here, as in logCaptionsDump. For example, start 4000, length 3000 and
     * position 5500 give the old section 4000 + 1500 and the new section 5500 + 1500. A position
     * at the start or outside the span is logged and ignored.
     */
    final void splitSection() {
        final ModCaptionSection section = captions.getSection(selectedIndex);
        final TimeSpan span = section.getTimeRange(selections);
        final long startMs = span.getStart();
        final long lengthMs = span.getEnd();
        if (position == startMs || !SpanHolder.containsPoint(span, position)) {
            Logger3.info("Ignoring split request since pos " + position + " is outside span: start=" + startMs + " len=" + lengthMs);
            return;
        }

        Logger3.info("Doing captions split: pos:" + position + "ms start:" + startMs + "ms len:" + lengthMs + "ms");
        final Pair textPair = ((CaptionEditor) captionRows.get(selectedIndex)).splitAtCaret();
        section.setText(((String) textPair.getFirst()).trim());
        section.update(startMs, (int) (position - startMs), selections.selectionCount());

        final ModCaptionSection newSection = new ModCaptionSection(((String) textPair.getSecond()).trim(), position, (int) (startMs + lengthMs - position), selections.selectionCount());
        newSection.setSplit(true);

        final List newSections = new ArrayList(captions.getSectionCount() + 1);
        for (final ModCaptionSection s : (Iterable<ModCaptionSection>) captions.getSections()) {
            newSections.add(s);
        }

        // The new, split-marked section goes right after the one it came from, so section order
        // stays in time order.
        newSections.add(selectedIndex + 1, newSection);
        applySections(newSections);

        EventQueue.invokeLater(new CaptionsPlayNextRunner(this));
    }

    final void refreshSplitMenu() {
        if (splitMenuWindow == null)
            return;
        splitMenuWindow.pointAt(splitMenuBounds());
    }

    /**
     * The split button window sits 64 px above the posbar anchor.
     */
    private Rectangle splitMenuBounds() {
        final Rectangle buttonBounds = posbarBounds();
        buttonBounds.y -= 64;

        return buttonBounds;
    }

    final void seekToStart() {
        seekTo(-1L);
    }

    private void seekTo(final long seekPos) {
        playFrom(seekPos, -1L);
    }

    /**
     * Ignored when isAtEnd. Otherwise it hides the split menu and queues the seek so it runs after
     * any seek already queued.
     */
    void playFrom(final long fromMs, final long toMs) {
        if (isAtEnd())
            return;
        wasPlaying = false;
        setSplitMenuVisible(false);
        taskQueue.enqueue(new CaptionsSeekRunner(this, fromMs, toMs));
    }

    /**
     * Stops playback and pauses the display. If playback ran to the end, the position jumps to the
     * full duration; otherwise it is aligned to a frame boundary. The player then seeks there.
     * resumeAfterSeek is cleared so a pending seek does not restart play.
     */
    @Override
    protected void hideTooltip() {
        if (isAtEnd())
            return;
        super.hideTooltip();

        final boolean playedToEnd = wasPlaying != null && wasPlaying;
        wasPlaying = null;

        playback.stop();
        frameDisplay.setState(State.pause);
        resumeAfterSeek = false;

        long resetPos;

        final long testPos = position;
        if (playedToEnd) {
            resetPos = editSession.getDuration();
            Logger3.info("Resetting to end of recording since we ran to the end of the playback: " + resetPos + " (real pos: " + position + ")");
        } else {
            resetPos = overlayManager.alignToFrame(testPos, false);
            Logger3.info("Resetting to frame boundary after pause: " + resetPos + " (real pos: " + position + ")");
        }

        position = resetPos;
        playback.seekTo(position);
    }

    @Override
    protected void seekTo(final long posMs, final boolean seek) {
        playAt(posMs, seek, null);
    }

    /**
     * Ignored when isAtEnd. A running playback is paused and marked for resume. The target is
     * snapped to a frame, stored in position and sent to positionSink before the loader task is
     * queued.
     */
    private void playAt(final long posMs, final boolean seek, final ResultCallback extraCallback) {
        if (isAtEnd())
            return;

        wasPlaying = false;
        Editor.getWindowManager().hidePopups();

        if (playback.isPlaying()) {
            resumeAfterSeek = true;
            playback.pause();
        }

        final long targetMs = snapToFrame(posMs, seek);

        final CaptionsTimedLoader task = new CaptionsTimedLoader(this, seek, extraCallback, targetMs);

        taskQueue.enqueue(task);
    }

    /**
     * Scans the sections in order. The first section that contains position and is not already
     * selected becomes selected: its row is activated, the timeline gets its span and audio types,
     * the split menu shows, and the method returns. When no section contains position, the
     * selection becomes -1 and the timeline and split menu are reset.
     */
    final void updateSelectedSection() {
        if (skipNextSelection) {
            skipNextSelection = false;
            return;
        }

        boolean found = false;
        for (int i = 0; i < captions.getSectionCount(); i++) {
            final TimeSpan span = captions.getSection(i).getTimeRange(selections);
            if (SpanHolder.containsPoint(span, position)) {
                found = true;
                if (selectedIndex != i) {
                    selectedIndex = i;
                    ((CaptionEditor) captionRows.get(i)).setActive(true);
                    timeline.setSelectedSpanAndAudioTypes(span, audioTypes);
                    showSplitMenu();
                    return;
                }
            }
        }

        if (!found && selectedIndex != -1) {
            selectedIndex = -1;
            timeline.setAudioTypes((AudioType) null);
            setSplitMenuVisible(false);
        }
    }

    /**
     * When the player is already at posMs, only the preview is refreshed. A failed seek ends
     * quietly if startSeek returns true; otherwise the stack trace is printed unless the body is
     * closing.
     */
    final void seekPlayback(long posMs) {
        if (playback.getCurrentPosition() == posMs) {
            previewPlay.onResize();
            return;
        }
        try {
            playback.seekWithAudio(posMs, 0L);
        } catch (final Exception e) {
            if (startSeek()) {
                return;
            }

            if (!closing)
                e.printStackTrace();
        }
    }

    /**
     * Every position is forwarded. Only a non-initial position resumes a playback that playAt
     * paused, and it clears the resume flag either way.
     */
    final void onPlaybackPosition(final long pos, final boolean initialSeeking) {
        positionListener.onLongValue(pos);
        if (!initialSeeking) {
            if (resumeAfterSeek) {
                frameDisplay.setState(State.play);
                playback.play();
            }
            resumeAfterSeek = false;
        }
    }

    /**
     * Aligns with alignToFrame(t, false), then stores the result in position and positionSink as
     * well as returning it.
     */
    private long snapToFrame(long timeMs, boolean alignNearest) {
        timeMs = overlayManager.alignToFrame(timeMs, false);

        position = timeMs;
        positionSink.onLongValue(timeMs);
        return timeMs;
    }

    /**
     * Always builds a fresh controller over the current selections. On the first call, from
     * buildBackground, playback and audioController are still null, so only the controller is
     * created. Later calls repoint the player's four providers, seek to position, repaint, and
     * rewire the audio controller both ways.
     */
    private void rebuildEditSession() {
        editSession = new EditController(new ModifiedMedia(recording.getId(), selections));

        editSession.setEnabled(true);
        editSession.setHighQuality(true);
        if (playback != null) {
            playback.setAudioSource(editSession.getCursorProvider());
            playback.setVideoFactory(editSession.getVideoProvider());
            playback.setOverlayFactory(editSession.getAudioProvider());
            playback.setAnnotationFactory(editSession.getOverlayProvider());
            playback.seekTo(position);
            mainPanel.repaint();
        }
        if (audioController != null) {
            audioController.setController(editSession);
            editSession.setPresenter(audioController);
        }
    }

    /**
     * Refreshes the preview only when there is no player or it is not playing.
     */
    final void resumeIfPlaying() {
        if (playback == null || !playback.isPlaying()) {
            previewPlay.onResize();
        }
    }

    /**
     * Rebuilds the edit session and moves the timeline to the new duration under a wait cursor.
     * The row rebuild is posted to the event thread, so the cursor resets before that runnable
     * runs.
     */
    private void reloadCaptions() {
        mainPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            rebuildEditSession();
            timeline.seekTo(editSession.getDuration());

            EventQueue.invokeLater(new CaptionsRebuildRunner(this));
        } finally {
            mainPanel.setCursor(Cursor.getDefaultCursor());
        }
    }

    private boolean isAtEnd() {
        // True only when the edited duration equals exactly one frame interval. playFrom, playAt
        // and hideTooltip do nothing then.
        return editSession.getDuration() == AppConstants.frameIntervalMs;
    }

    /**
     * Stops speech-to-text on the old rows before dropping them, then builds one row per section.
     * A section that starts exactly where the previous one ends continues the previous number. For
     * example, spans 0–2000, 2000–3500 and 5000–6000 get labels 1, 1.1 and 2. Only the last row
     * gets lastFragment, and a selection refresh is posted once all rows are added.
     */
    final void rebuildSectionRows() {
        CaptionEditor.clearActive();
        sectionListPanel.removeAll();
        scrollToTop = true;
        if (!captionRows.isEmpty()) {
            for (final CaptionEditor se : (List<CaptionEditor>) captionRows) {
                se.stopSpeechToText();
            }

            captionRows.clear();
        }

        int index = 0;
        int section = 0;
        int subSection = 0;
        for (final ModCaptionSection sec : (Iterable<ModCaptionSection>) captions.getSections()) {
            boolean isFragment = false;
            final int currentIndex = index++;
            final TimeSpan span = sec.getTimeRange(selections);
            // A section that starts exactly where the previous one ends is numbered as a sub-section.
            if (currentIndex > 0) {
                final ModCaptionSection next = captions.getSection(currentIndex);
                final SpanHolder nextSpan = new SpanHolder(next.getTimeRange(selections)).materialize();
                final ModCaptionSection prev = captions.getSection(currentIndex - 1);
                final SpanHolder prevSpan = new SpanHolder(prev.getTimeRange(selections)).materialize();

                if (prevSpan.getEnd2() == nextSpan.getStart()) {
                    isFragment = true;
                }

            }

            if (!isFragment) {
                ++section;
                subSection = 0;
            } else {
                ++subSection;
            }

            final boolean lastFragment = currentIndex == captions.getSectionCount() - 1;
            final boolean isSplitEnd = isFragment;
            String label = String.valueOf(section);
            if (isFragment) {
                label = section + "." + subSection;
            }
            final CaptionEditor editor = new CaptionEditor(properties, label, sec, selections, isSplitEnd, lastFragment, new CaptionSectionHandler(this, sec, currentIndex, span));
            captionRows.add(editor);
            sectionListPanel.add(editor.getPanel());
        }
        EventQueue.invokeLater(new CaptionsSelectionRefresher(this));
    }

    /**
     * Adds up each section's getEnd() length and logs the total next to the edit duration, so the
     * two can be compared.
     */
    private void logCaptionsDump() {
        long totalDuration = 0L;
        int index = 1;
        Logger3.info("CAPTIONS:");

        for (final ModCaptionSection section : (Iterable<ModCaptionSection>) captions.getSections()) {
            totalDuration += section.getTimeRange(selections).getEnd();
            Logger3.info("SECTION " + index++ + ": " + section);
        }
        Logger3.info("DURATION: " + editSession.getDuration() + " (captions duration: " + totalDuration + ")");
    }

    /**
     * targetRow is a y offset in the viewport. The first call after a rebuild jumps straight to
     * it; later calls animate from the current y with AnimationUtils.
     */
    void scrollToRow(final int targetRow) {
        if (scrollToTop) {
            scrollToTop = false;
            sectionScrollPane.getViewport().setViewPosition(new Point(0, targetRow));
            return;
        }

        final int currentRow = sectionScrollPane.getViewport().getViewRect().y;
        AnimationUtils.startIntAnimation(300, 10, currentRow, targetRow, new CaptionsScrollAnimationListener(this, targetRow));
    }

    /**
     * Stops speech-to-text on every row; does nothing when there are no rows.
     */
    final void refreshRows() {
        if (captionRows == null || captionRows.isEmpty())
            return;

        for (final CaptionEditor editor : (List<CaptionEditor>) captionRows) {
            editor.stopSpeechToText();
        }
    }

    /**
     * With returnToEdit, Edit2Body gets the current position as its pending position and the
     * recording opens in its own display state; otherwise it opens in preview.
     */
    final void returnToEditor() {
        if (returnToEdit) {
            Edit2Body.setPendingPosition(position);
            Editor.openRecordingInState(recording.getDisplayState(), recording);
        } else {
            Editor.openRecordingInState(EditorDisplayProperties.State.preview, recording);
        }
    }

    /**
     * New sets are appended to the selections with an "addnew" undo point. Existing sets with no
     * edits and no length changes are left alone. Otherwise, sections whose length changed are
     * synced back, scripted sets have scriptEdited recomputed and their title stored, and an
     * "edited" undo point is added. Exceptions are logged and not rethrown, so onClose carries on.
     */
    private void saveCaptions() {
        try {
            if (isNew) {
                Logger3.info("==== SAVE add captions.");
                selections.getCaptions().add(captions);

                selections.addUndoPoint(new ModSelections.UndoPoint("captions.captions_addnew", position));
            } else if (!edited && !captions.hasLengthChanges()) {
                Logger3.info("==== SAVE skipped since no edits.");
            } else {
                Logger3.info("==== SAVE edit captions.");
                for (final ModCaptionSection section : (Iterable<ModCaptionSection>) captions.getSections()) {
                    if (section.isLengthChanged(selections)) {
                        section.syncToSelections(selections);
                    }
                }

                if (captions.isScripted()) {
                    captions.setScriptEdited(!selections.matchesScript(captions));
                    new StoredValue("edit2.captions.scripted.title").set(captions.getTitle());
                }

                selections.addUndoPoint(new ModSelections.UndoPoint("captions.captions_edited", position));
            }

            // Reached in each case that does not throw, including the skipped save, so the preview
            // shows this caption set.
            recording.generateId().setShowCaptionsInPreviewId(captions.getId());
        } catch (Exception e) {
            Logger3.error("Failed to doSave in captions editor!", e);
        }
    }

    /**
     * Any section change counts as an edit for saveCaptions. The preview's captions are cleared
     * before the reload rebuilds the session and the rows.
     */
    void applySections(final Collection newSections) {
        edited = true;
        captions.setSections(newSections);
        previewPlay.setCaptions((MarkPositions) null);
        reloadCaptions();
    }

    void scheduleRowSelect(final CaptionEditor editor) {
        EventQueue.invokeLater(new CaptionsScrollCheck(this, editor));
    }

    /**
     * An active alert blocks silently; an open split window or running playback blocks with a
     * dismissable alert; otherwise leaving is allowed after an auto-save prompt.
     */
    @Override
    public UnloadResponse canUnload(final boolean autoSaving, final boolean isCommit) {
        if (Alerts.isAlertActive()) {
            return new UnloadResponse(Body.UnloadResponseType.BLOCK_SILENT);
        }

        if (splitWindowOpen || isPlaying()) {
            return new UnloadResponse(Body.UnloadResponseType.BLOCK_ALERT_DISMISS);
        }

        return new UnloadResponse(Body.UnloadResponseType.ALLOW_BUT_ASK_FIRST_AUTO_SAVE);
    }
}
