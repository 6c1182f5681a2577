package com.lorromex.editor;

import com.lorromex.cloud.CloudVideos;
import com.lorromex.cloud.scheduler.CloudScheduler;
import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.DefaultEventReporter;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.FormUtils;
import com.lorromex.common.LaunchBrowser;
import com.lorromex.common.LocalServer;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ThreadUtils;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.display.ToolTipService;
import com.lorromex.edit.publish.PublishTask2;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.edit.publish.SomAccountManager;
import com.lorromex.edit.publish.TimeLimitListener;
import com.lorromex.modify.ModSelections;
import com.lorromex.editor.EditorDisplayProperties.State;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.PublishedShotInfo;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * The editor's central state: display properties, preferences, the current location and body,
 * background tasks and their statuses, the library's sort and selection.
 */
public class Editor
{
    /** A background task and where it stands. */
    public static class TaskStatus
    {
        /** States of a background editor task; the order matters: up to inprogress is active. */
        public enum Status
        {
            waiting, inprogress, completed, failed, cancelled, removed
        }

        public final EditorTask task;
        public volatile Status status = Status.waiting;
        volatile boolean cancelling = false;

        TaskStatus(EditorTask task)
        {
            this.task = task;
        }
    }

    /** How the library sorts recordings. */
    public enum SortType
    {
        modifytime, createtime, duration, name
    }

    public enum SortOrderType
    {
        ascending, descending
    }

    public enum AutoBackupState
    {
        on, off
    }

    /** Which main view the editor shows. */
    public enum MainDisplay
    {
        body, tasks, publishHistory
    }

    // -- State ---------------------------------------------------------------------------------

    private static Editor instance = new Editor();

    static EditorDisplayProperties displayProperties;
    static Container container;
    static JPanel headerPanel;
    static javax.swing.JTextPane headerPane;
    static JPanel progressPanel;
    static JPanel bodyPanel;
    static EditorHeaderLayout headerLayout;
    static MenuBarControl locationControl;
    static com.lorromex.display.EditButton helpButton;
    static JComponent deleteButton;
    static AbstractButton selectMultipleButton;
    static EditButton sortOrderButton;
    static LibraryPanel libraryPanel;

    static Body currentBody;
    static Body cachedRecordingsBody;
    static LocationObject currentLocation;
    static State viewState;

    static volatile boolean capturing = false;
    static volatile boolean finishedLoading = false;
    static boolean publishing = false;
    static boolean selectMode = false;
    static boolean progressLocked = false;
    static boolean startedFromHidden = false;
    static boolean backupEnabled = false;

    static QuickShareController backupTask;
    static PathHistory cache;
    static TaskStatus currentTask;
    static TaskStatus.Status taskState;
    static List taskStatuses = new CopyOnWriteArrayList();

    static CloudScheduler backupClient;
    static SyncManager syncManager;
    static ToolTipService windowManager;
    static CloudVideos cloudVideos;

    static RecordingsBody libraryListener;
    static List selectedLocations = new ArrayList();

    private static StateStore prefs;
    private static final List bodyListeners = new CopyOnWriteArrayList();
    private static final Map eventListeners = new HashMap();
    private static final EditorEventListener captureListener = new CaptureEventListener();
    private static final CloseWatcher closeHandler = new EditorCloseHandler();
    private static final List backgroundImages = new ArrayList();
    private static Thread taskThread;
    private static final DefaultEventReporter eventReporter = new DefaultEventReporter();
    private static int screenshotNum = 0;

    // -- Instance ------------------------------------------------------------------------------

    public static Editor getInstance()
    {
        return instance;
    }

    public void logEvent(String name, Object value)
    {
        eventReporter.report(name, String.valueOf(value));
    }

    public void flush()
    {
        eventReporter.flush();
    }

    public BufferedImage getImageResource(String section, String name)
    {
        return displayProperties.getImageResource(section, name);
    }

    public void showHint(String text, JComponent anchor, Rectangle bounds, int delayMs)
    {
        getWindowManager().showTooltipFull(text, anchor, bounds, delayMs, null, null);
    }

    public void hideHint()
    {
        getWindowManager().hideTooltip();
    }

    // -- Properties and preferences ------------------------------------------------------------

    public static void setDisplayProperties(EditorDisplayProperties properties)
    {
        displayProperties = properties;
        CaptureSession.setDisplayProperties(properties);
        WatermarkHelper.setDisplayProperties(properties);
        // The images the skin's HTML draws by name (colour swatches, transition previews ...).
        PreviewImageRegistry.registerLoaders(properties);
    }

    public static EditorDisplayProperties getDisplayProperties()
    {
        return displayProperties;
    }

    public static EditorDisplayProperties getResources()
    {
        return displayProperties;
    }

    public static synchronized StateStore getPrefs()
    {
        if (prefs == null)
        {
            prefs = StateStore.forName("editor");
        }
        return prefs;
    }

    public static StateStore getPreferences()
    {
        return getPrefs();
    }

    public static ToolTipService getWindowManager()
    {
        return windowManager;
    }

    public static SyncManager getSyncManager()
    {
        return syncManager;
    }

    public static CloudScheduler getBackupClient()
    {
        return backupClient;
    }

    public static synchronized CloudVideos getCloudVideos()
    {
        if (cloudVideos == null)
        {
            cloudVideos = new CloudVideos(displayProperties.getOptionalText("editor.cloud", "videos.url"));
        }
        return cloudVideos;
    }

    public static Integer getDefaultTextColor()
    {
        return displayProperties.getColor("edit2.overlay.text", "color", Color.black).getRGB();
    }

    public static Integer getDefaultBackgroundColor()
    {
        return displayProperties.getColor("edit2.overlay.text", "background", Color.white).getRGB();
    }

    public static Integer getOverlayBackgroundColor()
    {
        return displayProperties.getColor("edit2.overlay", "background", Color.red).getRGB();
    }

    public static Integer getOverlayForegroundColor()
    {
        return displayProperties.getColor("edit2.overlay", "foreground", Color.white).getRGB();
    }

    public static Integer getDefaultFillPaint()
    {
        return displayProperties.getColor("edit2.overlay.outline", "fill", new Color(0, 0, 0, 0)).getRGB();
    }

    public static void styleScrollBar(JScrollBar bar)
    {
        bar.setUI(new ThinScrollBarUI(displayProperties.getInt("editor.scrollbar", "radius", 6).intValue(),
                displayProperties.getLayer("editor.scrollbar", false),
                displayProperties.getLayer("editor.scrollbar.focus", false),
                displayProperties.getLayer("editor.scrollbar.dragging", false),
                displayProperties.getMargin("editor.scrollbar")));
        bar.setOpaque(false);
        bar.setUnitIncrement(16);
    }

    /** As styleScrollBar(bar), with the given margin in place of the skin's. */
    public static void styleScrollBar(JScrollBar bar, com.lorromex.display.DisplayProperties.Margin margin)
    {
        bar.setUI(new ThinScrollBarUI(displayProperties.getInt("editor.scrollbar", "radius", 6).intValue(),
                displayProperties.getLayer("editor.scrollbar", false),
                displayProperties.getLayer("editor.scrollbar.focus", false),
                displayProperties.getLayer("editor.scrollbar.dragging", false),
                margin));
        bar.setOpaque(false);
        bar.setUnitIncrement(16);
    }

    // -- Setup ---------------------------------------------------------------------------------

    /**
     * Lays out the header (task progress and the header layout) and the body panel in the
     * container, opens the windows, sync and task machinery, follows state changes and loads the
     * first body later on the event thread.
     */
    public static void initialize(Container c, EditorDisplayProperties disp)
    {
        container = c;
        setDisplayProperties(disp);
        viewState = null;
        startedFromHidden = disp.getState() == State.hidden;

        // The app-wide event queue: the library's keys (F5, Enter) reach it through this.
        com.lorromex.common.AwtGlobalState.install();
        windowManager = new ToolTipService(SwingUtilities.getWindowAncestor(c), disp);
        ToolTipService.setInstance(windowManager);
        // Values kept in the editor's prefs, falling back to the skin (the scripted captions' title).
        com.lorromex.common.StoredValue.setStore(new EditorPreferenceStore());

        backupEnabled = disp.getBoolean("editor", "backup.enabled", false);
        backupClient = new CloudScheduler(new CloudRequestFactory("editor"));
        syncManager = new SyncManager(backupClient, new SyncManagerListener());
        ModSelections.setGlobalListener(selections -> syncManager.onEditCommit((ModSelections) selections));
        // A backup the site refuses access to shows the no-access alert.
        syncManager.setListener(new CloudSyncListener());

        headerPanel = FormUtils.createPanel();
        progressPanel = FormUtils.createPanel();
        progressPanel.setVisible(false);
        headerLayout = new EditorHeaderLayout();
        libraryPanel = new LibraryPanel(disp);
        headerLayout.getToolbar().add(libraryPanel.getComponent(), BorderLayout.CENTER);
        headerPanel.add(headerLayout.getPanel(), BorderLayout.CENTER);
        headerPanel.add(progressPanel, BorderLayout.EAST);
        // The header's title and links (the way between the library and the recorder); its links
        // go to the editor's link handler, as every html pane's do. Like a button's html pane it
        // takes no focus, so the keys of a screen whose focused field goes (a narration take's
        // next section key) reach the screen's key listeners, not this text.
        FormUtils.addHandler(new EditorLinkHandler());
        headerPane = FormUtils.createHtmlPane("");
        headerPane.setFocusable(false);
        headerPanel.add(headerPane, BorderLayout.NORTH);
        updateHeader();
        bodyPanel = FormUtils.createPanel();

        container.setLayout(new BorderLayout(0, 0));
        container.add(headerPanel, BorderLayout.NORTH);
        container.add(bodyPanel, BorderLayout.CENTER);
        container.addComponentListener(new EditorResizeListener());

        loadBackgroundImages();
        disp.addListener(new EditorStateChangeListener());
        // A finished capture opens its recording (one listener, however often the editor starts).
        EditorEventBus.unregister(captureListener);
        EditorEventBus.register(captureListener);
        // Closing asks while tasks, the recorder or backups run (one watcher, however often the
        // editor starts); going back to the recorder asks the capture's tasks; html links show
        // their tooltips, hidden when the window moves or loses focus.
        CloseManager.removeCloseWatcher(closeHandler);
        CloseManager.addCloseWatcher(closeHandler);
        com.lorromex.editor.body.RecorderBody.setCallback(new RecorderReturnCallback());
        FormUtils.linkListener = new TooltipHandler();
        SwingUtilities.getWindowAncestor(c).addWindowFocusListener(new MainFrameFocusListener());
        SwingUtilities.getWindowAncestor(c).addComponentListener(new EditorMoveListener());
        EventQueue.invokeLater(new EditorStartupRunnable());
        startSession();
    }

    /**
     * A session's start: the publish types its page allows (quick share turned off where they
     * hold no site upload) and, signed in, the upload length its account allows quick share.
     */
    public static void startSession()
    {
        ProPageEndpoints.loadEndpoints(new QuickShareDisabler());
        if (SomSession.hasSession())
        {
            SomAccountManager.getInstance().requestUploadSettings(SomSession.getSession(), new TimeLimitListener(new MaxUploadLenCallback()));
        }
    }

    /** Detaches the body and commits what the current location holds before the app goes. */
    public static void shutdown()
    {
        unloadBody();
        if (backupClient != null)
        {
            backupClient.shutdown();
        }
        getCurrentLocationStore().commitDeleted();
        getCurrentLocationStore().commitChanges();
        getPrefs().save();
    }

    // -- Body ----------------------------------------------------------------------------------

    public static Body getBody()
    {
        return currentBody;
    }

    public static Object newInstance(String className)
    {
        try
        {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new RuntimeException("Failed to create instance of: " + className, e);
        }
    }

    /** Replaces the body with the one that the current state's properties name. */
    static void loadBody()
    {
        // SOMEditorFrame's editor (EditorManager) holds the body panel there and loads its bodies.
        if (bodyPanel == null)
        {
            EditorManager.loadBodyView();
            return;
        }
        unloadBody();
        State state = displayProperties.getState();
        Body body;
        boolean cached = state == State.recordings && cachedRecordingsBody != null;
        if (cached)
        {
            body = cachedRecordingsBody;
        }
        else
        {
            String className = displayProperties.getString("editor.body", "class");
            Logger3.info("Loading body class: " + className);
            body = (Body) newInstance(className);
            body.showMessage("editor.body");
            body.showTask(displayProperties);
        }
        if (state == State.recordings)
        {
            cachedRecordingsBody = body;
        }
        updateHeader();
        bodyPanel.removeAll();
        body.setPanel(bodyPanel);
        currentBody = body;
        // The library kept from before lists again what changed while it was away (an import, a
        // new recording).
        if (cached)
        {
            refreshLibrary();
        }
        bodyPanel.revalidate();
        bodyPanel.repaint();
        for (Iterator it = bodyListeners.iterator(); it.hasNext();)
        {
            ((BodyListener) it.next()).onBodyAdded(body);
        }
    }

    /**
     * The header of the state's type (editor.header.type): its title and links. It is set only
     * when it changes, so the first load does not set it again while the frame is being shown.
     */
    static void updateHeader()
    {
        String type = displayProperties.getString("editor.header", "type");
        String html = displayProperties.getString("editor.header", "html")
                .replace("TITLE", displayProperties.getTextOr("editor.header." + type, "title", ""))
                .replace("LINKS", displayProperties.getTextOr("editor.header." + type, "links", ""))
                .replace("TMPDIR_TITLE", getLocationName());
        if (!html.equals(headerPane.getClientProperty("html")))
        {
            headerPane.putClientProperty("html", html);
            FormUtils.setHtml(headerPane, html);
        }
    }

    private static void unloadBody()
    {
        Body old = currentBody;
        if (old == null)
        {
            return;
        }
        currentBody = null;
        old.clear();
        for (Iterator it = bodyListeners.iterator(); it.hasNext();)
        {
            ((BodyListener) it.next()).onBodyRemoved(old);
        }
    }

    /**
     * SOMEditorFrame's editor (EditorManager) shows its bodies in its own panel: body (null when
     * it closes one) is the current body, and the body listeners hear of it as of one loaded here.
     */
    static void setCurrentBody(Body body)
    {
        Body old = currentBody;
        currentBody = body;
        for (Iterator it = bodyListeners.iterator(); old != null && it.hasNext();)
        {
            ((BodyListener) it.next()).onBodyRemoved(old);
        }
        for (Iterator it = bodyListeners.iterator(); body != null && it.hasNext();)
        {
            ((BodyListener) it.next()).onBodyAdded(body);
        }
    }

    public static void addBodyListener(BodyListener listener)
    {
        bodyListeners.add(listener);
        if (currentBody != null)
        {
            listener.onBodyAdded(currentBody);
        }
    }

    public static void refreshBody()
    {
        refreshBodyThen(null);
    }

    /** Reloads the body on the event thread, then runs the given runnable there. */
    public static void refreshBodyThen(Runnable then)
    {
        ThreadUtils.runOnEventThread(new BodyRefresh(then));
    }

    public static void refreshLater()
    {
        EventQueue.invokeLater(new BodyRefresh(null));
    }

    static final class BodyRefresh implements Runnable
    {
        final Runnable then;

        BodyRefresh(Runnable then)
        {
            this.then = then;
        }

        @Override
        public void run()
        {
            loadBody();
            container.validate();
            if (then != null)
            {
                then.run();
            }
        }
    }

    public static void loadBackgroundImages()
    {
        backgroundImages.clear();
        BufferedImage image = displayProperties.getImageResource("editor", "background");
        if (image != null)
        {
            backgroundImages.add(image);
        }
    }

    public static void clearBackgroundImages()
    {
        backgroundImages.clear();
    }

    public static BufferedImage getBackgroundImage()
    {
        return backgroundImages.isEmpty() ? null : (BufferedImage) backgroundImages.get(0);
    }

    // -- States and recordings -----------------------------------------------------------------

    /** Opens a recording for editing: a scripted one in the script editor, others in preview. */
    public static void openRecording(LocationObject location)
    {
        boolean scripted = location instanceof Recording && ((Recording) location).hasScript();
        openRecordingInState(scripted ? State.scripted : State.preview, location);
    }

    public static void openRecordingInState(State state, LocationObject location)
    {
        ThreadUtils.runOnEventThread(new LocationLoadTask(location, state));
    }

    public static void openRecordings(Runnable callback)
    {
        ThreadUtils.runOnEventThread(new RecordingsOpenTask(callback));
    }

    public static void goBack()
    {
        openRecordings(null);
    }

    public static void hideEditor()
    {
        hideEditor(true);
    }

    /** Leaves the editing state for the library, or hides the frame when asked to. */
    public static void hideEditor(boolean hideFrame)
    {
        if (hideFrame)
        {
            displayProperties.setState(State.hidden);
            EditorFrameManager.hideFrame();
        }
        else
        {
            openRecordings(null);
        }
    }

    public static void exitEditor()
    {
        CloseManager.requestClose();
    }

    public static boolean canExitApp()
    {
        if (currentBody == null)
        {
            return true;
        }
        return currentBody.getUnloadResponse(true, false).isAllowed();
    }

    public static void startRecord()
    {
        CaptureSession.start();
    }

    public static LocationObject newRecording()
    {
        return newRecordingNamed(null);
    }

    public static LocationObject newRecordingNamed(String name)
    {
        Location store = getCurrentLocationStore();
        return name == null ? store.addObject(getRecordingType(), "") : store.createTmpDir(name);
    }

    public static void newScriptedRecording()
    {
        openRecordingInState(State.scripted, newRecording());
    }

    public static LocationObject.Type getRecordingType()
    {
        return LocationObject.Type.recording;
    }

    /** The last number handed out per type: each call gives a higher one, so a taken name is passed. */
    private static final Map<LocationObject.Type, Integer> lastNumbers = new HashMap<LocationObject.Type, Integer>();

    public static synchronized int nextNumber(LocationObject.Type type)
    {
        Integer last = lastNumbers.get(type);
        int next = Math.max(getCurrentLocationStore().getObjectsOfType(type).size(), last == null ? 0 : last) + 1;
        lastNumbers.put(type, next);
        return next;
    }

    public static synchronized int nextScreenshotNum()
    {
        return ++screenshotNum;
    }

    public static boolean needsBackup(LocationObject location)
    {
        return backupEnabled && location instanceof Recording && getAutoBackupState() == AutoBackupState.on
                && syncManager != null && !syncManager.hasCloudState((Recording) location);
    }

    public static void cancelRestore(Recording recording)
    {
        syncManager.cancelRestore(recording);
        refreshLibrary();
    }

    public static void deleteRecording(LocationObject location)
    {
        deleteRecordingAndRefresh(location, true);
    }

    public static void deleteRecordingAndRefresh(LocationObject location, boolean refresh)
    {
        location.setMarker(LocationObject.Marker.deleted);
        selectedLocations.remove(location);
        if (location instanceof Recording && syncManager != null)
        {
            syncManager.checkOnDelete((Recording) location);
        }
        if (refresh)
        {
            refreshLibrary();
        }
    }

    public static void deleteRecordings(List locations)
    {
        for (Iterator it = new ArrayList(locations).iterator(); it.hasNext();)
        {
            deleteRecordingAndRefresh((LocationObject) it.next(), false);
        }
        refreshLibrary();
    }

    public static boolean hasDeletedRecordings()
    {
        for (Iterator it = getCurrentLocationStore().getObjectsOfType(getRecordingType()).iterator(); it.hasNext();)
        {
            if (((LocationObject) it.next()).getMarker() == LocationObject.Marker.deleted)
            {
                return true;
            }
        }
        return false;
    }

    /** Brings back the recordings deleted in this location and not yet committed. */
    public static void undoDelete()
    {
        for (Iterator it = getCurrentLocationStore().getObjectsOfType(getRecordingType()).iterator(); it.hasNext();)
        {
            LocationObject lo = (LocationObject) it.next();
            if (lo.getMarker() == LocationObject.Marker.deleted)
            {
                lo.clearMarker(LocationObject.Marker.deleted);
            }
        }
        refreshLibrary();
    }

    public static void importFile(File file, ResultCallback callback)
    {
        runTask(new ImportTask(null, new FileImportSource(file), file.getPath(), getCurrentLocationStore(), callback));
    }

    public static void afterRecordingImported(LocationObject location, Runnable callback)
    {
        openRecording(location);
        EventQueue.invokeLater(new RecordingsCacheClearTask(location, callback));
    }

    /** Marks an imported recording for backup when it needs it, and opens it when asked. */
    public static void trackImport(LocationObject location, boolean open)
    {
        if (needsBackup(location))
        {
            syncManager.addToBackup((Recording) location);
        }
        if (open)
        {
            openRecording(location);
        }
    }

    public static void copyRecordings(List locations, String path, String action, Runnable callback)
    {
        for (Iterator it = new ArrayList(locations).iterator(); it.hasNext();)
        {
            runTask(new LocationCopyTask((LocationObject) it.next(), Location.setTrial(path), "move".equals(action)));
        }
        clearSelection();
        if (callback != null)
        {
            EventQueue.invokeLater(callback);
        }
    }

    public static void moveRecordings(List locations, String path, Runnable callback)
    {
        copyRecordings(locations, path, "move", callback);
    }

    public static void exportRecordings(List locations, String path, Runnable callback)
    {
        for (Iterator it = new ArrayList(locations).iterator(); it.hasNext();)
        {
            LocationObject lo = (LocationObject) it.next();
            runTask(new ExportTask(lo, lo, new File(path)));
        }
        if (callback != null)
        {
            EventQueue.invokeLater(callback);
        }
    }

    // -- Locations -----------------------------------------------------------------------------

    public static List getLocations()
    {
        List paths = (List) getPrefs().get("ES_LOCATIONS", null);
        if (paths == null)
        {
            paths = new ArrayList(Collections.singletonList(AppTmpDir.getTmpDir().getPath()));
        }
        return paths;
    }

    public static void addLocation(String path)
    {
        List paths = new ArrayList(getLocations());
        if (!paths.contains(path))
        {
            paths.add(path);
            getPrefs().put("ES_LOCATIONS", (java.io.Serializable) paths);
        getPrefs().save();
        }
    }

    public static String getCurrentLocationPath()
    {
        return (String) getPrefs().get("ES_LAST_LOCATION", AppTmpDir.getTmpDir().getPath());
    }

    public static String getLocationPath()
    {
        return getCurrentLocationPath();
    }

    public static String getLocationName()
    {
        return new File(getCurrentLocationPath()).getName();
    }

    public static String getLocation()
    {
        return getCurrentLocationPath();
    }

    public static Location getCurrentLocationStore()
    {
        return Location.setTrial(getCurrentLocationPath());
    }

    public static Location getStorage()
    {
        return getCurrentLocationStore();
    }

    public static void setActiveLocation(String path)
    {
        addLocation(path);
        getPrefs().put("ES_LAST_LOCATION", path);
        getPrefs().save();
        cachedRecordingsBody = null;
        selectedLocations.clear();
    }

    public static void openLocationPath(String path)
    {
        setActiveLocation(path);
        openRecordings(null);
    }

    public static void resetLocationKey()
    {
        currentLocation = null;
    }

    public static LocationObject getCurrentLocation()
    {
        return currentLocation;
    }

    public static void setCurrentLocation(LocationObject location)
    {
        currentLocation = location;
    }

    public static void refreshCurrentLocation()
    {
        if (currentLocation != null)
        {
            currentLocation = LocationObject.load(currentLocation.getLocation(), currentLocation.getDir().getPath());
        }
    }

    // -- Library -------------------------------------------------------------------------------

    public static LibraryPanel getLibraryPanel()
    {
        return libraryPanel;
    }

    public static LibraryPanel getLibrary()
    {
        return libraryPanel;
    }

    /** Makes the body the library's listener; the runnable returned is run when it has loaded. */
    public static Runnable setLibraryListener(RecordingsBody listener)
    {
        libraryListener = listener;
        return new LibraryLoaded();
    }

    public static final class LibraryLoaded implements Runnable
    {
        @Override
        public void run()
        {
            updateRecordingCount();
            if (libraryPanel != null)
            {
                libraryPanel.setLoading(false);
            }
        }
    }

    public static void clearLibraryListener(RecordingsBody listener)
    {
        if (libraryListener == listener)
        {
            libraryListener = null;
        }
    }

    public static void refreshLibrary()
    {
        if (libraryListener != null)
        {
            libraryListener.refresh(false, null);
        }
        updateRecordingCount();
    }

    public static void updateLibraryTop()
    {
        if (libraryPanel != null)
        {
            libraryPanel.setSearchEnabled(displayProperties.getState() == State.recordings);
        }
        updateRecordingCount();
        updateTaskCount();
    }

    public static void updateRecordingCount()
    {
        if (libraryPanel != null && libraryListener != null)
        {
            libraryPanel.setCount(libraryListener.getItemCount());
        }
    }

    public static String getSearchText()
    {
        return libraryPanel == null ? "" : libraryPanel.getSearchText();
    }

    public static void clearSearch()
    {
        if (libraryPanel != null)
        {
            libraryPanel.setSearchText("");
        }
    }

    public static void focusSearch()
    {
        if (libraryPanel != null)
        {
            libraryPanel.focusSearch();
        }
    }

    public static SortType getSortType()
    {
        return SortType.valueOf((String) getPrefs().get("ES_SORT_TYPE", SortType.modifytime.name()));
    }

    public static void saveSortType(SortType type)
    {
        getPrefs().put("ES_SORT_TYPE", type.name());
        getPrefs().save();
        refreshLibrary();
    }

    public static SortOrderType getSortOrderType()
    {
        return SortOrderType.valueOf((String) getPrefs().get("ES_SORT_ORDER", SortOrderType.descending.name()));
    }

    public static void saveSortOrder(SortOrderType order)
    {
        getPrefs().put("ES_SORT_ORDER", order.name());
        getPrefs().save();
    }

    public static void setSortByCreated()
    {
        saveSortType(SortType.createtime);
    }

    public static boolean isCloudSyncActive()
    {
        return syncManager != null && syncManager.isActive();
    }

    // -- Selection -----------------------------------------------------------------------------

    public static boolean isSelectMode()
    {
        return selectMode;
    }

    public static List getSelectedLocations()
    {
        return selectedLocations;
    }

    public static void setSelected(LocationObject location, boolean selected)
    {
        if (selected && !selectedLocations.contains(location))
        {
            selectedLocations.add(location);
        }
        else if (!selected)
        {
            selectedLocations.remove(location);
        }
    }

    public static void toggleSelection(LocationObject location)
    {
        setSelected(location, !selectedLocations.contains(location));
    }

    public static void clearSelection()
    {
        selectedLocations.clear();
        if (libraryListener != null)
        {
            libraryListener.onSelectionChanged();
        }
    }

    public static void cancelSelection(boolean refresh)
    {
        selectMode = false;
        if (selectMultipleButton != null)
        {
            selectMultipleButton.setSelected(false);
        }
        if (libraryPanel != null)
        {
            libraryPanel.setSelectMode(false);
            libraryPanel.setDragEnabled(true);
        }
        selectedLocations.clear();
        if (refresh && libraryListener != null)
        {
            libraryListener.onSelectionChanged();
        }
    }

    public static void exitSelectModeQuietly()
    {
        cancelSelection(false);
    }

    // -- Tasks ---------------------------------------------------------------------------------

    public static List getTaskStatuses()
    {
        return taskStatuses;
    }

    /** Queues a task and starts the task thread when none runs. */
    public static TaskStatus runTask(EditorTask task)
    {
        TaskStatus status = new TaskStatus(task);
        ThreadUtils.runOnEventThread(new TaskStatusAddTask(status));
        startTaskThread();
        return status;
    }

    public static TaskStatus queueTask(EditorTask task)
    {
        return runTask(task);
    }

    public static void publishTask(PublishTask2 task, PublishType type)
    {
        runTask(task);
    }

    private static synchronized void startTaskThread()
    {
        if (taskThread == null || !taskThread.isAlive())
        {
            taskThread = ThreadUtils.startThread("EditorTasks", new EditorTaskLoop());
        }
    }

    /** The next waiting task, oldest first, or null. */
    static synchronized TaskStatus nextWaitingTask()
    {
        for (int i = taskStatuses.size() - 1; i >= 0; i--)
        {
            TaskStatus status = (TaskStatus) taskStatuses.get(i);
            if (status.status == TaskStatus.Status.waiting)
            {
                status.status = TaskStatus.Status.inprogress;
                return status;
            }
        }
        // The loop ends here: a task queued from now on starts a new one.
        taskThread = null;
        return null;
    }

    /** Runs one task and records how it ended. */
    static void runTaskStatus(TaskStatus status)
    {
        updateTaskPanel(status);
        try
        {
            status.task.run();
            EditorTask.DoneState done = status.task.getDoneState();
            status.status = status.cancelling ? TaskStatus.Status.cancelled
                    : done != null && done.isFailed() ? TaskStatus.Status.failed : TaskStatus.Status.completed;
        }
        catch (Exception e)
        {
            Logger3.error("Task failed: " + status.task.getTitle(), e);
            status.status = TaskStatus.Status.failed;
        }
        updateTaskPanel(status);
    }

    /** The header's task progress; a frame without this editor's header (SOMEditorFrame's) shows none. */
    static void updateTaskPanel(TaskStatus status)
    {
        if (!progressLocked && progressPanel != null)
        {
            ThreadUtils.runOnEventThread(new TaskStatusPanelUpdater(status));
        }
    }

    public static boolean hasTaskWithStatus(TaskStatus.Status s)
    {
        for (Iterator it = taskStatuses.iterator(); it.hasNext();)
        {
            if (((TaskStatus) it.next()).status == s)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBackgroundTask()
    {
        return hasTaskWithStatus(TaskStatus.Status.inprogress) || hasTaskWithStatus(TaskStatus.Status.waiting);
    }

    public static boolean hasFailedTask()
    {
        return hasTaskWithStatus(TaskStatus.Status.failed);
    }

    public static int countActiveTasks()
    {
        int count = 0;
        for (Iterator it = taskStatuses.iterator(); it.hasNext();)
        {
            if (((TaskStatus) it.next()).status.ordinal() <= TaskStatus.Status.inprogress.ordinal())
            {
                count++;
            }
        }
        return count;
    }

    public static boolean isTaskCancelling()
    {
        return currentTask != null && currentTask.cancelling;
    }

    /** Cancels the running task; the callback runs on the event thread once it has stopped. */
    public static void cancelCurrentTask(Runnable callback)
    {
        TaskStatus status = currentTask;
        if (status != null && status.status.ordinal() <= TaskStatus.Status.inprogress.ordinal())
        {
            status.cancelling = true;
            status.task.cancel();
            if (status.status == TaskStatus.Status.waiting)
            {
                status.status = TaskStatus.Status.cancelled;
            }
        }
        ThreadUtils.startThread("CancelEditorTask", new TaskCancelWaiter(status, callback));
    }

    /** Waits until the cancelled task has left inprogress, then runs the callback on the EDT. */
    static final class TaskCancelWaiter implements Runnable
    {
        final TaskStatus status;
        final Runnable callback;

        TaskCancelWaiter(TaskStatus status, Runnable callback)
        {
            this.status = status;
            this.callback = callback;
        }

        @Override
        public void run()
        {
            while (status != null && status.status == TaskStatus.Status.inprogress)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
            if (callback != null)
            {
                EventQueue.invokeLater(callback);
            }
        }
    }

    /** Runs the waiting tasks one after the other until none waits. */
    static final class EditorTaskLoop implements Runnable
    {
        @Override
        public void run()
        {
            TaskStatus status;
            while ((status = nextWaitingTask()) != null)
            {
                runTaskStatus(status);
            }
            EventQueue.invokeLater(new TaskCountUpdate());
        }
    }

    static final class TaskCountUpdate implements Runnable
    {
        @Override
        public void run()
        {
            updateTaskCount();
            updateNoSleep();
        }
    }

    public static void finishCancelledTask(boolean refresh)
    {
        if (currentTask != null && currentTask.status == TaskStatus.Status.cancelled)
        {
            removeTask(currentTask);
        }
        if (refresh)
        {
            refreshBody();
        }
    }

    public static void finishFailedTask()
    {
        if (currentTask != null && currentTask.status == TaskStatus.Status.failed)
        {
            removeTask(currentTask);
        }
    }

    public static void removeTask(TaskStatus status)
    {
        if (status == null)
        {
            return;
        }
        status.status = TaskStatus.Status.removed;
        taskStatuses.remove(status);
        if (status == currentTask)
        {
            currentTask = null;
            taskState = null;
        }
        if (countActiveTasks() == 0)
        {
            hideProgressPanel();
        }
        updateTaskCount();
    }

    public static void hideProgressPanel()
    {
        if (progressPanel != null)
        {
            progressPanel.setVisible(false);
            progressPanel.removeAll();
            headerPanel.revalidate();
        }
        currentTask = null;
        taskState = null;
    }

    public static void updateTaskCount()
    {
        if (libraryPanel != null)
        {
            libraryPanel.setTaskCount(countActiveTasks());
        }
    }

    public static float getTaskProgress(TaskStatus status)
    {
        return Math.max(0, Math.min(100, status.task.getProgress())) / 100f;
    }

    public static Map getTaskStatusMap(TaskStatus status)
    {
        return FormUtils.toMap("STATUS", status.status.name(), "TITLE", status.task.getTitle(),
                "PERCENT", String.valueOf(status.task.getProgress()));
    }

    public static String getTaskStartName(String name)
    {
        return displayProperties.getTextOr("editor.task", "start", null, FormUtils.toMap("NAME", new File(name).getName()));
    }

    public static String getTaskAfterName(String name)
    {
        return displayProperties.getTextOr("editor.task", "after", null, FormUtils.toMap("NAME", new File(name).getName()));
    }

    public static String getTaskErrorText(String name, Exception e)
    {
        return displayProperties.getTextOr("editor.task", "error", null,
                FormUtils.toMap("NAME", name, "ERROR", String.valueOf(e.getMessage())));
    }

    // -- Backups -------------------------------------------------------------------------------

    public static boolean isBackupEnabled()
    {
        return backupEnabled;
    }

    public static boolean isBackupRunning()
    {
        return syncManager != null && syncManager.countActive() > 0;
    }

    public static AutoBackupState getAutoBackupState()
    {
        return AutoBackupState.valueOf((String) getPrefs().get("ES_AUTO_BACKUP", AutoBackupState.off.name()));
    }

    public static void setAutoBackupState(AutoBackupState state)
    {
        getPrefs().put("ES_AUTO_BACKUP", state.name());
        getPrefs().save();
    }

    public static String getAutoBackupMenuState()
    {
        return "editor.librarytop.autobackup." + (!backupEnabled ? "upgrade" : getAutoBackupState().name());
    }

    public static void setShowAutoBackupWarning(boolean show)
    {
        getPrefs().put("ES_AUTO_BACKUP_WARNING." + getCurrentLocationPath(), Boolean.valueOf(show));
        getPrefs().save();
    }

    /** Adds every recording of the current location that needs it to the backup. */
    public static void runAutoBackup()
    {
        for (Iterator it = getCurrentLocationStore().getObjectsOfType(getRecordingType()).iterator(); it.hasNext();)
        {
            LocationObject lo = (LocationObject) it.next();
            if (needsBackup(lo))
            {
                syncManager.addToBackup((Recording) lo);
            }
        }
    }

    // -- Alerts and messages -------------------------------------------------------------------

    public static Map getAlertContent(String name)
    {
        Map map = new HashMap();
        map.put("message", displayProperties.getOptionalText("editor.alert." + name, "msg"));
        map.put("button", displayProperties.getOptionalText("editor.alert." + name, "ok"));
        return map;
    }

    public static boolean hasAlert(String name)
    {
        return displayProperties.getOptionalText("editor.alert." + name, "msg") != null;
    }

    /** Shows the alert of the name when the skin has one, and tells whether it did. */
    public static boolean showAlert(String name)
    {
        if (!hasAlert(name))
        {
            return false;
        }
        Alerts.showAlert(displayProperties.getOptionalText("editor.alert." + name, "msg"));
        return true;
    }

    public static void showAlertLater(String name, Runnable callback)
    {
        if (hasAlert(name))
        {
            Alerts.showAlert(displayProperties.getOptionalText("editor.alert." + name, "msg"), callback);
        }
        else if (callback != null)
        {
            EventQueue.invokeLater(callback);
        }
    }

    /** Shows the alert of the name with the values filled in; closeable alerts run onClose. */
    public static void showAlertWithMap(String name, Map values, boolean closeable, Runnable onClose)
    {
        Alerts.showAlert(displayProperties.getTextOr("editor.alert." + name, "msg", null, values), closeable, onClose);
    }

    public static void showInfo(String name)
    {
        showAlert(name);
    }

    public static void showError(String name, Object... replacements)
    {
        Alerts.showAlert(displayProperties.getTextOr("editor.error." + name, "msg", null, FormUtils.toMap(replacements)));
    }

    public static void runStartupAlert()
    {
        String name = displayProperties.getOptionalText("editor", "startup.alert");
        if (name != null)
        {
            showAlert(name);
        }
    }

    public static void showBusy(String html)
    {
        Alerts.showBlockingAlert(html, false);
    }

    public static void hideBusy()
    {
        Alerts.hideBlocking();
    }

    /** Tells the listeners of an event's name, and the page script. */
    public static void notifyEvent(String name, String... args)
    {
        List listeners = (List) eventListeners.get(name);
        if (listeners != null)
        {
            for (Iterator it = listeners.iterator(); it.hasNext();)
            {
                ((EditorEventListener) it.next()).onEvent(name, args);
            }
        }
        EditorEventBus.broadcast(name, args);
    }

    public static synchronized void addListener(String name, EditorEventListener listener)
    {
        List listeners = (List) eventListeners.get(name);
        if (listeners == null)
        {
            eventListeners.put(name, listeners = new CopyOnWriteArrayList());
        }
        listeners.add(listener);
    }

    // -- Windows and files ---------------------------------------------------------------------

    /**
     * Opens a floating window of the style that shows the content next to the anchor, bound to
     * the given area; onClose (the hide task) runs when the window is hidden while still open (left
     * without a choice), not when it is destroyed.
     */
    public static FloatingWindow openFloatingWindow(JComponent content, String style, JComponent anchor,
            Component positionAnchor, Rectangle boundTo, Runnable onClose)
    {
        Window owner = SwingUtilities.getWindowAncestor(anchor != null ? anchor : container);
        Rectangle area = anchor != null ? new Rectangle(anchor.getLocationOnScreen(), anchor.getSize()) : new Rectangle();
        FloatingWindow window = new FloatingWindow(owner, content, displayProperties, style, area, boundTo);
        if (onClose != null)
        {
            window.addComponentListener(new WindowHiddenRunner(window, onClose));
        }
        window.showWindow(true);
        return window;
    }

    static final class WindowHiddenRunner extends java.awt.event.ComponentAdapter
    {
        final FloatingWindow window;
        final Runnable onClose;

        WindowHiddenRunner(FloatingWindow window, Runnable onClose)
        {
            this.window = window;
            this.onClose = onClose;
        }

        @Override
        public void componentHidden(java.awt.event.ComponentEvent e)
        {
            if (!window.isUnregistered())
            {
                onClose.run();
            }
        }
    }

    public static File chooseFile(String title, boolean save, String description, String[] extensions,
            String defaultName, String key)
    {
        File dir = (File) getPrefs().get(key + "-lastDir");
        File file;
        try
        {
            file = save ? FileChoosing.chooseWritableFile(bodyPanel, title, description, extensions, defaultName, dir)
                    : FileChoosing.chooseFile(bodyPanel, title, description, extensions, defaultName, dir);
        }
        catch (FileChoosing.FileChosenIsUnwritable e)
        {
            // The caller's write to it fails and reports it.
            file = e.getFile();
        }
        if (file != null)
        {
            getPrefs().put(key + "-lastDir", file.getParentFile());
            getPrefs().save();
        }
        return file;
    }

    public static File chooseFileSingle(String title, boolean save, String description, String extension,
            String defaultName, String key)
    {
        return chooseFile(title, save, description, new String[] { extension }, defaultName, key);
    }

    public static void chooseDirectory(String title, String key, ResultCallback callback)
    {
        ThreadUtils.runOnEventThread(new FileChooserTask(key, title, callback, false));
    }

    /**
     * Opens a chooser of the current location's recordings; the callback gets the chosen one, or
     * null when the chooser closes without a choice.
     */
    public static void openRecordingsChooser(String propertyPrefix, String listType, ResultCallback callback)
    {
        ThreadUtils.runOnEventThread(new RecordingsChooser(propertyPrefix, listType, callback));
    }

    public static void chooseRecording(String propertyPrefix, String listType, ResultCallback callback)
    {
        openRecordingsChooser(propertyPrefix, listType, callback);
    }

    public static void openPurchasePage(String arg)
    {
        // The site's purchase page calls back on a local server (once) with the upgrade.
        LocalServer server = new LocalServer(new UpgradeHandler());
        server.setEnabled(true);
        new OpenGoProTask(arg, server).run();
    }

    public static void openPurchaseFeature(String feature)
    {
        openPurchasePage(feature);
    }

    public static void onUpgraded()
    {
        refreshBody();
    }

    // -- Capture state -------------------------------------------------------------------------

    /** Keeps the machine awake while a capture or a task runs. */
    public static void updateNoSleep()
    {
        com.lorromex.Native.noSleep(capturing || hasBackgroundTask());
    }

    // -- Requests from outside ------------------------------------------------------------------

    /** Opens a file or URL passed to the app: a recording file is imported, anything else browsed. */
    public static void handleOpenArg(String arg)
    {
        File file = new File(arg);
        if (file.isFile())
        {
            // A file handed to the app is imported once the user says so.
            EventQueue.invokeLater(() -> Alerts.showChoice(
                    displayProperties.getTextOr("editor.import.open", "msg", "", FormUtils.params("FILE", file.getName())),
                    displayProperties.getText("editor.import.open", "ok"), displayProperties.getText("editor.import.open", "cancel"),
                    new FileOpenConfirm(file)));
        }
        else
        {
            LaunchBrowser.openUrl(arg);
        }
    }

    public static void handleScreenshotRequest(LocalShotInfo shot)
    {
        requestModeTransition("screenshot", true, shot, null, false);
    }

    public static void handleRecordingRequest(PublishedShotInfo recording, boolean last)
    {
        requestModeTransition("recording", false, null, recording, last);
    }

    /**
     * Asks the current body whether it may be left; when it wants the user asked first, the
     * answer decides, otherwise the transition happens right away unless the body blocks it.
     */
    static void requestModeTransition(String mode, boolean screenshot, LocalShotInfo shot,
            PublishedShotInfo recording, boolean last)
    {
        UnloadResponse response = currentBody == null ? null : currentBody.getUnloadResponse(false, false);
        if (response == null || response.getType() == Body.UnloadResponseType.ALLOW)
        {
            performModeTransition(screenshot, shot, recording, false, last);
        }
        else if (response.isAllowed())
        {
            String msg = response.getMessage() != null ? response.getMessage()
                    : displayProperties.getOptionalText("editor.alert.modetransition", "msg");
            Alerts.showChoice(msg, response.getOkText() != null ? response.getOkText() : "ok",
                    response.getCancelText() != null ? response.getCancelText() : "cancel",
                    new ModeTransitionResponder("Editor", mode, screenshot, shot, recording, last));
        }
        else
        {
            Logger3.info("Body blocked the " + mode + " request.");
            if (response.getMessage() != null)
            {
                Alerts.showAlert(response.getMessage());
            }
        }
    }

    /** Shows the editor with the screenshot or the recording open. */
    public static void performModeTransition(boolean screenshot, LocalShotInfo shot, PublishedShotInfo recording,
            boolean hidden, boolean last)
    {
        if (screenshot && shot != null)
        {
            displayProperties.setProperty("som.*.screenshot.id", shot.getName());
            displayProperties.setState(State.shot);
        }
        else if (recording != null)
        {
            openRecording(recording.getUserScreenshot());
        }
        if (!hidden)
        {
            EditorFrameManager.bringToFront();
        }
    }

    /** Lets the body commit what it holds before publishing, then runs the publish. */
    public static void prePublish(Runnable publish)
    {
        if (currentLocation != null)
        {
            getCurrentLocationStore().commitChanges();
        }
        EventQueue.invokeLater(publish);
    }

    public static void cancelAction()
    {
        Alerts.hidePanel();
    }
}
