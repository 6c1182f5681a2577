/*
 * Holds the editor's shared static state and wires it to the rest of the program. initialize must
 * run first: it stores the container and display properties, loads saved preferences and storage
 * locations, registers handlers and factories with other registries, builds the main panel and
 * loads the body view. Most other methods read display, dupResources, settings or tmpDirs, which
 * stay null until then. Recording operations (import, export, copy, move, delete) wrap their work
 * in BackgroundTask objects; addTask records each one as a TaskEntry in tasks and submits it to
 * the single backgroundTasks queue, and those entries' statuses drive the footer link and the HTML
 * task list. Navigation goes through a stack of actions in backStack and through setMainDisplay,
 * while most screen updates are posted with EventQueue.invokeLater so they run on the Swing event
 * thread.
 */
package com.lorromex.editor;

import com.lorromex.display.DisplayProperties;
import com.lorromex.DemoSections;
import com.lorromex.FileNamer;
import com.lorromex.capture.CaptureRegistry;
import com.lorromex.capture.tasks.PlaybackController;
import com.lorromex.common.AppDirs;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.CallbackRegistry;
import com.lorromex.common.DesktopSessionStore;
import com.lorromex.common.FileChooser;
import com.lorromex.common.FileChoosing.FileChoosenIsUnwritable;
import com.lorromex.common.FileNames;
import com.lorromex.common.GlobalKeyListeners;
import com.lorromex.common.HtmlPanes;
import com.lorromex.common.HttpClient;
import com.lorromex.common.Logger;
import com.lorromex.common.Platform;
import com.lorromex.common.PreferenceStore;
import com.lorromex.common.ScalingUtils;
import com.lorromex.common.SingleInstance;
import com.lorromex.common.SystemInfo;
import com.lorromex.common.TaskQueue;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.PropertyStore;
import com.lorromex.common.TmpDir;
import com.lorromex.editor.Editor.MainDisplay;
import com.lorromex.editor.Editor.TaskStatus;
import com.lorromex.editor.body.RecorderBody;
import com.lorromex.editor.gui.CalendarView;
import com.lorromex.editor.gui.HtmlView;
import com.lorromex.editor.gui.LocationCallback;
import com.lorromex.editor.gui.MainFrame2;
import com.lorromex.editor.gui.MainPanel;
import com.lorromex.modify.AudioSourceRegistry;
import com.lorromex.modify.ModdedRecording;
import com.lorromex.modify.ModifyRegistry;
import com.lorromex.script.ScriptEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class EditorManager
{
  /**
   * The editor's preference store, set in initialize. Keys used here include the last location,
   * the saved location map, the background options, one "<key>-lastDir" entry per chooser key and
   * the moved-id map.
   */
  static PreferenceStore settings;
  /**
   * Host container that receives the main panel's content pane; showMainWindow and the tooltip
   * service both find their window through it.
   */
  static Container container;
  static MainPanel display;
  /** The same panel, under the name the other files read it by. */
  static MainPanel editorPanel;
  /**
   * Source of every HTML template and string used below, so it must be set by initialize before
   * any header, footer or task list is built.
   */
  static EditorDisplayProperties dupResources;
  /** The same properties, under the name the other files read them by. */
  static EditorDisplayProperties resources;
  /**
   * The body currently shown in the body container. loadBodyView and closeBodyView both call clear
   * on it before dropping it, so a body never stays installed without being cleared.
   */
  private static Body bodyView;
  /**
   * The display state read from the properties once, during initialize.
   */
  static EditorDisplayProperties.State displayState;

  //scripts
  static Thread scriptEditorThread;
  static ScriptEditor scriptEditor;
  
  /**
   * One queue runs all background tasks. addTask submits to it, removeFirstTask cancels its
   * current job and isBackgroundTaskRunning checks whether it has one.
   */
  static TaskQueue backgroundTasks = new TaskQueue("EditorBackgroundTasks");
 
  /**
   * Fallback label handed to FileNamer for recordings with no name; initialize replaces it with
   * the "editor"/"unnamed" resource when that resource exists.
   */
  public static String unnamedDirKey = "[Unnamed]";
  
  /**
   * Tracks which of the three panels is showing. It starts as body, so a first call to
   * setMainDisplay(body) returns early without touching panel visibility.
   */
  static MainDisplay mainDisplay = MainDisplay.body;
  /**
   * Hides the two other panels before showing the chosen one, so one panel is visible after each
   * change. Asking for the display already shown returns at once, and any value other than body or
   * tasks is handled as the publish history.
   */
  static void setMainDisplay(MainDisplay newDisplay)
  {
    if (newDisplay == mainDisplay)
      return;
    if (newDisplay == MainDisplay.body)
    {
      display.getHistoryPanel().setVisible(false);
      display.getTasksPanel().setVisible(false);
      display.getBodyContainer().setVisible(true);
    }
    else if (newDisplay == MainDisplay.tasks)
    {
      display.getHistoryPanel().setVisible(false);
      display.getBodyContainer().setVisible(false);
      display.getTasksPanel().setVisible(true);
    }
    else  // MainDisplay.publishHistory
    {
      display.getTasksPanel().setVisible(false);
      display.getBodyContainer().setVisible(false);
      display.getHistoryPanel().setVisible(true);
    }

    mainDisplay = newDisplay;
  }
  
  static boolean isTasksDisplay()
  {
    return (mainDisplay == MainDisplay.tasks);
  }
  
  static boolean isPublishHistoryDisplay()
  {
    return (mainDisplay == MainDisplay.publishHistory);
  }
  
  /**
   * Maps a location name to its TmpDir. initialize builds it as a ConcurrentHashMap that always
   * holds a ScalingUtils.DEFAULT_TMPDIR entry; EditorController.locations points at this same map
   * object, so entries put later are seen through both fields.
   */
  static Map tmpDirs;
  /**
   * Key into tmpDirs of the location in use. initialize and gotoLocation only set it to a location
   * that exists and reports available, and saveLastTmpDir resets it to the default.
   */
  static String currentTmpDir;
  /**
   * Runs when the class is first loaded, before initialize, so the link handler and session
   * provider are in place from the start.
   */
  static
  {
    LinkRouter.setHandler(new EditorLinkHandler());
    EditorSessionHolder.setSession(new EditorInfoProvider());
  }
  /**
   * Every TaskEntry in submission order. removeFirstTask marks an entry as removed instead of
   * taking it out, which keeps the TASKINDEX numbers in the task HTML pointing at the same
   * entries.
   */
  static List tasks = new ArrayList();
  static HtmlView taskStatusView;
  static boolean pending = false;
  /**
   * Throttled to one rebuild per second unless force is true: calls at 0 ms and 400 ms after the
   * last refresh rebuild once and skip the second. The scroll position is read before the HTML is
   * replaced and set back afterwards, so the list keeps its place across rebuilds.
   */
  static void refreshTaskView(boolean force)
  {
    if (taskStatusView == null)
      return;
    if (!force && System.currentTimeMillis() - lastTaskRefreshTime < 1000L)
      return;
    lastTaskRefreshTime = System.currentTimeMillis();
    int scrollPos = taskStatusView.getScrollPosition();
    taskStatusView.setHtml(buildTaskListHtml());
    taskStatusView.setScrollPosition(scrollPos);
  }
  
  /**
   * Stack of back actions whose last element is the top; goBack and popBackStack both take from
   * the end.
   */
  static List backStack = new CopyOnWriteArrayList();
  
  /**
   * Linear scan of tasks; an empty list gives false.
   */
  static boolean hasTaskWithStatus(TaskStatus.Status status)
  {
    for (Iterator i=tasks.iterator(); i.hasNext();)
      if (((TaskEntry)i.next()).status == status)
        return true;
    return false;
  }
  /**
   * Counts entries with exactly this status, giving 0 for an empty list.
   */
  static int countTasksWithStatus(TaskStatus.Status status)
  {
    int i = 0;
    for (Iterator t = tasks.iterator(); t.hasNext();)
      if (((TaskEntry)t.next()).status == status)
        i++;
    return i;
  }
  /**
   * Chooses the template key: a failed entry always uses "failed", even while running; a running
   * entry that has not failed uses "running"; everything else uses "done". The placeholders are
   * then filled from the task. TASKINDEX is the entry's position in tasks, or -1 if the entry is
   * not in the list.
   */
  static String taskStatusHtml(TaskEntry entry, boolean running)
  {
    String name;
    if (running && entry.status != TaskStatus.Status.failed)
      name = "tasks.status.running";
    else if (entry.status == TaskStatus.Status.failed)
      name = "tasks.status.failed";
    else
      name = "tasks.status.done";
    String html = dupResources.getString("editor." + name, "html");
    html = html.replace("NAME", escapeSpaces(entry.task.getLocation()));
    html = html.replace("STATUS", taskStatusSuffix(entry.task, ""));
    html = html.replace("TARGET", entry.task.getId());
    html = html.replace("UNDOLINK", undoLinkHtml(entry.task, "tasks.status.undolink." + "html"));  
    html = html.replace("TASKINDEX",  String.valueOf(tasks.indexOf(entry)));
    return html;
  }
  
  /**
   * Time of the last task-view rebuild. It starts at 0, so the first unforced refresh always
   * passes the one-second check.
   */
  private static long lastTaskRefreshTime = 0;
  static
  {
    HtmlPanes.addHandler(new EditorHtmlHandler());
  }
  /**
   * Compares enum ordinals, so every status declared at or before inprogress counts as unfinished
   * and the result depends on the enum's declaration order. An empty task list counts as finished.
   */
  static boolean allTasksFinished()
  {
    for (Iterator i = tasks.iterator(); i.hasNext();)
      if (((TaskEntry)i.next()).status.ordinal() <= TaskStatus.Status.inprogress.ordinal())
        return false;
    return true;
  }
  
  /**
   * Returns null when currentTmpDir is not a key of tmpDirs.
   */
  public static TmpDir currentLocation()
  {
    return getLocation(currentTmpDir);
  }
  
  /**
   * An unknown name gives false, the same as a known but unavailable location.
   */
  public static boolean isLocationAvailable(String name)
  {
    TmpDir tmpTir = (TmpDir)tmpDirs.get(name);
    return (tmpTir != null && tmpTir.isAvailable());
  } 
  
  public static TmpDir getLocation(String name)
  {
    return (TmpDir)tmpDirs.get(name);
  }
  
  public static String getCurrentTmpDir() { return currentTmpDir; }
  
  /**
   * Returns a sorted copy of the keys, so the caller may change it without touching tmpDirs.
   */
  public static List getLocationNames()
  {
    List names = new ArrayList(tmpDirs.keySet());
    Collections.sort(names);
    return names;
  }

  /**
   * Both resets the current location to the default and persists that choice under ES_LAST_TMPDIR,
   * so the next initialize also starts there.
   */
  public static void saveLastTmpDir()
  {
    currentTmpDir = ScalingUtils.DEFAULT_TMPDIR;
    settings.put("ES_LAST_TMPDIR", currentTmpDir);
    settings.save(true);
  }

  public static boolean hasFailedTasks()
  {
    return hasTaskWithStatus(TaskStatus.Status.failed);
  }
  
  /**
   * Posts the body redisplay to the event thread, so this can be called from any thread.
   */
  public static void refreshDisplay()
  {
    EventQueue.invokeLater(new ShowBodyRunnable());
  }
  
  /**
   * Blocks editing while a task whose title equals this capture id is waiting or in progress. The
   * message key is built from the status, for example ".noedit.task.waiting" under "editor", and
   * the generic text is used when no such resource exists. Tasks with a null title are skipped.
   */
  public static boolean canEditRecording(String captureId)
  {
    for (Iterator t = tasks.iterator(); t.hasNext();)
    {
      TaskEntry entry = (TaskEntry)t.next();
      if (entry.task.getTitle() != null && entry.task.getTitle().equals(captureId) && (entry.status == TaskStatus.Status.inprogress || entry.status == TaskStatus.Status.waiting))
      {
        DialogHost.showMessage(dupResources.getStringOr("editor", ".noedit.task." + entry.status.name(), "Can't edit this recording until it's done being saved or uploaded."));
        return false;
      }
    }
    return true;
  }
  
  /**
   * Looks only at index 0. When that entry is in progress, the queue's current job is cancelled,
   * and the entry is then marked removed whatever its earlier status was; an empty list does
   * nothing.
   */
  public static void removeFirstTask()
  {
    if (tasks.isEmpty())
      return;
    TaskEntry head = (TaskEntry)tasks.get(0);
    if (head.status == TaskStatus.Status.inprogress)
      backgroundTasks.cancel();
    head.status = TaskStatus.Status.removed;
  }
  
  public static boolean isPending()
  {
    return pending;
  }
  public static boolean isBackgroundTaskRunning()
  {
    return backgroundTasks.current() != null;
  }
  
  /**
   * The same TaskEntry object is given both to the event-thread runnable that adds it to the list
   * and to the TaskRunner submitted to the queue at once, so the list shows the same entry the
   * runner works on.
   */
  public static void addTask(BackgroundTask task)
  {
    TaskEntry entry = new TaskEntry(task);
    EventQueue.invokeLater(new AddTaskRunnable(entry));
    backgroundTasks.submit(new TaskRunner(entry, task));
  }
  
  public static void pushBackStack(Action a)
  {
    backStack.add(a);
  }
  
  /**
   * Takes the top action off the stack right away but runs it later on the event thread. It throws
   * IllegalStateException on an empty stack, which is why hidePublishPanel checks first.
   */
  public static void goBack()
  {
    if (backStack.isEmpty())
      throw new IllegalStateException("No back to goto!");
    Action action = (Action)backStack.remove(backStack.size() - 1);
    EventQueue.invokeLater(new EditorCallback(action));
  }
  
  /**
   * Discards the top action without running it.
   */
  public static void popBackStack()
  {
    backStack.remove(backStack.size() - 1);
  }
  
  /**
   * Posts the change to the event thread, so callers need not be on it.
   */
  public static void setDisplayEnabled(boolean enabled)
  {
    EventQueue.invokeLater(new PanelVisibilityUpdater(enabled));
  }

  /**
   * Judged by the root panel's visibility; it reads display directly, while isEditorVisible first
   * checks that display exists.
   */
  public static boolean isEditorHidden()
  {
    return !display.getRootPanel().isVisible();
  }

  /** Whether the editor's display is on screen. */
  public static boolean isEditorVisible()
  {
    return display != null && !isEditorHidden();
  }

  /** Whether the script editor, where scripts are previewed, is open. */
  public static boolean isPreviewVisible()
  {
    // Stays true only while the script editor's thread is alive.
    return scriptEditorThread != null && scriptEditorThread.isAlive();
  }

  /** Leaves the publish form for the view it was opened from. */
  public static void hidePublishPanel()
  {
    // Returns through the back stack when there is somewhere to go; otherwise the body view is
    // closed.
    if (!backStack.isEmpty())
      goBack();
    else
      closeBodyView();
  }

  /** Brings the editor's window to the front, showing its main view. */
  public static void showMainWindow()
  {
    // The body panel is chosen before the window is raised. The window lookup gives null when
    // there is no container or the container is not inside a window, and then nothing is raised.
    setMainDisplay(MainDisplay.body);
    java.awt.Window window = container == null ? null : javax.swing.SwingUtilities.getWindowAncestor(container);
    if (window != null)
    {
      window.setVisible(true);
      window.toFront();
    }
  }

  private static String escapeSpaces(String v)
  {
    // Keeps names from wrapping in the HTML views: "My Demo" becomes "My&nbsp;Demo".
    return v.replace(" ", "&nbsp;");
  }
  /**
   * HTML last pushed to the header; setHeader compares against it so an unchanged header is not
   * set again.
   */
  static String lastHeader = null;
  /**
   * Escapes the caller's replacement strings in place, so the passed array is changed. The "task"
   * and "history" header templates replace the general one only when those optional resources
   * exist. The title and links come from "editor.header.<type>", and a default location, matched
   * ignoring case, is shown as "On This Computer..." instead of its name.
   */
  public static void setHeader(String type, String... replacements)
  {
    for (int i = 0; i < replacements.length; i++)
      replacements[i] = escapeSpaces(replacements[i]);
    String header = dupResources.getString("editor.header", "html");
    if (type.startsWith("task"))
    {
      String tmp = dupResources.getOptionalString("editor.tasks.header", "html");
      if (tmp != null)
        header = tmp;
    }
    if (type.startsWith("history"))
    {
      String tmp = dupResources.getOptionalString("editor.history.header", "html");
      if (tmp != null)
        header = tmp;
    }
    // add dynamic values
    header = header.replace("TITLE", dupResources.getString("editor." + "header." + type, "title"));
    header = header.replace("LINKS", dupResources.getString("editor." + "header." + type, "links"));
    header = header.replace("TMPDIR_NAME", currentTmpDir.replace(" ", "&nbsp;"));
    header = header.replace("TMPDIR_TITLE", currentTmpDir.equalsIgnoreCase(ScalingUtils.DEFAULT_TMPDIR) ? "On This Computer..." : currentTmpDir.replace(" ", "&nbsp;"));
    header = DisplayProperties.formatText(header, replacements);
    
    if (lastHeader == null || !header.equals(lastHeader))
    {
      lastHeader = header;
      display.setHeaderHtml(header);
    }
  }
  
  /**
   * Picks the link template by priority: any waiting task wins over any in-progress one, and
   * otherwise "tasksdone" is used when some entry is not removed. For example [completed, removed]
   * gives 1 removed against a size of 2, so "tasksdone"; a list holding only failed tasks also
   * gives "tasksdone"; an empty list gives 0 == 0, so "notasks". The install link is blanked
   * whenever needsTrayInstall is false.
   */
  static void updateFooter()
  {
    String name = "notasks";
    if (hasTaskWithStatus(TaskStatus.Status.waiting))
      name = "taskswaiting";
    else if (hasTaskWithStatus(TaskStatus.Status.inprogress))
      name = "tasksinprogress";
    else
    {
      // any task not yet removed?
      if (countTasksWithStatus(TaskStatus.Status.removed) != tasks.size())
        name = "tasksdone";
    } 
    name = "editor.footer.taskslink." + name;
    String tasksLink = dupResources.getString(name, "html");
    tasksLink = tasksLink.replace("COMPLETED", String.valueOf(countTasksWithStatus(TaskStatus.Status.completed)));
    tasksLink = tasksLink.replace("WAITING", String.valueOf(countTasksWithStatus(TaskStatus.Status.waiting)));
    tasksLink = tasksLink.replace("TOTAL", String.valueOf(tasks.size()));
    String publishHistoryLink = dupResources.getString("editor.footer.publishhistorylink", "html");
    String trayLink = dupResources.getString("editor.footer.installlink", "html");
    if (!needsTrayInstall())
      trayLink = "";
    String footer = dupResources.getString("editor.footer", "html");
    footer = footer.replace("TASKSLINK", tasksLink);
    footer = footer.replace("PUBLISHHISTORYLINK", publishHistoryLink);
    footer = footer.replace("INSTALLLINK", trayLink);
    display.setFooterHtml(footer);
  }

  /**
   * The tray needs installing unless this is a sandboxed Mac, the tray is running, and its
   * recorded jar name matches the expected version. For version "1.5" the name must be
   * "LorroMexTray-1.5.jar".
   */
  private static boolean needsTrayInstall()
  {
    if (Platform.isMac() && Platform.isMacSandboxed() )
      return false;
    if (!SingleInstance.isRunning("somtray"))
      return true;
    // The jar name is read from a value stored in the app's temp directory; when no value is
    // stored, the tray counts as needing installation.
    String jar = AppDirs.getAppTmpDir().getValue("LorroMexTray");
    if (jar == null)
      return true;
    String ver = dupResources.getStringOr("editor.install", "version", "1.5");
    return !jar.equals("LorroMexTray-" + ver + ".jar");
  }
  
  public static void initialize(Container container_, EditorDisplayProperties dupResources_)
  {
    container = container_;
    // Both fields point at the same properties object.
    resources = dupResources = dupResources_;
    com.lorromex.common.AppSettings.initialize(dupResources);
    unnamedDirKey = dupResources.getStringOr("editor", "unnamed", unnamedDirKey);
    
    CaptureSessionManager.setListener(dupResources);
    settings = PreferenceStore.forName("editor");
    // The saved background colour and shadow are applied to the default zoom only when
    // backgroundColorShow is true; otherwise the zoom keeps its own values.
    if ((Boolean)settings.get("backgroundColorShow", false))
    {
      ModdedRecording.getDefaultZoom().backgroundColor = (Color)settings.get("backgroundColor", Color.WHITE);
      ModdedRecording.getDefaultZoom().showShadow = (Boolean)settings.get("backgroundShadow", true);
    }
    
    Map tmpDirMap = (Map)settings.get("ES_TMPDIRS", null);
    if (tmpDirMap == null)
      tmpDirMap = new HashMap();
    // The default entry is always set to the app's temp directory path, so any saved path under
    // that key is ignored.
    tmpDirMap.put(ScalingUtils.DEFAULT_TMPDIR, AppDirs.getAppTmpDir().getPath());
    tmpDirs = new ConcurrentHashMap();
    for (Iterator i = tmpDirMap.entrySet().iterator(); i.hasNext();)
    {
      Map.Entry entry = (Map.Entry)i.next();
      tmpDirs.put(entry.getKey(), new CaptureTmpDir((String)entry.getValue()));
    }
    // The last location is restored but falls back to the default when its key is missing or the
    // location is unavailable.
    currentTmpDir = (String)settings.get("ES_LAST_TMPDIR", ScalingUtils.DEFAULT_TMPDIR);
    if (tmpDirs.get(currentTmpDir) == null || !((TmpDir)tmpDirs.get(currentTmpDir)).isAvailable())
    {
      Logger.debug("Current tmp dir isn't available so going to default: " + tmpDirs.get(currentTmpDir));
      currentTmpDir = ScalingUtils.DEFAULT_TMPDIR;
    }
    // An optional defaultLocation resource replaces the default entry. A leading "DEFAULT" plus
    // one following character is swapped for the app temp directory path: "DEFAULT/demos" becomes
    // that path followed by "demos", and a bare "DEFAULT" becomes the path itself. A directory
    // that does not exist and cannot be created stops initialization with a RuntimeException.
    String defaultLocationName = dupResources.getOptionalString("editor", "defaultLocation");
    if (defaultLocationName != null)
    {
      if (defaultLocationName.startsWith("DEFAULT"))
        defaultLocationName = AppDirs.getAppTmpDir().getPath() + defaultLocationName.substring(Math.min("DEFAULT".length()+1, defaultLocationName.length()));
      File f = new File(defaultLocationName);
      if (!f.exists() && !f.mkdirs())
      {
        Logger.debug("Failed to create defaultLocation passed in: " + f);
        throw new RuntimeException("Failed to create defaultLocation: " + f);
      }
      tmpDirs.put(ScalingUtils.DEFAULT_TMPDIR, new CaptureTmpDir(defaultLocationName));
    }
    // The 002 controller's parts (the session channel's capture start, the applet body, the step
    // document's dialogs) work in these locations with this skin, the editor's settings and frame.
    EditorController.locations = tmpDirs;
    EditorController.currentTmpDir = currentTmpDir;
    // The cast throws ClassCastException unless the properties passed to initialize are
    // EditorDisplaySettings.
    EditorController.resources = (EditorDisplaySettings) dupResources;
    EditorController.settings = PropertyStore.forName("editor");
    EditorController.dialogHost = new ModalPanelOverlay();
    // The event queue hook is installed before the backspace listener is added to
    // GlobalKeyListeners.
    GlobalKeyListeners.installEventQueueHook();  
    // The library's keys (F5, Enter) are heard through the other part's app-wide event queue.
    com.lorromex.common.AwtGlobalState.install();
    GlobalKeyListeners.addKeyListener(new BackspaceKeyListener());
    startCleanupThread();
    
    // Registered with CloseManager so the exit guard is called when the application closes.
    CloseManager.addWatcher(new ExitGuard());

    
    // The edit screens and the library bar read their skin and floating windows' manager from Editor.
    Editor.setDisplayProperties(dupResources);
    // The window ancestor is null when the container is not yet inside a window.
    Editor.windowManager = new com.lorromex.display.ToolTipService(javax.swing.SwingUtilities.getWindowAncestor(container), dupResources);
    com.lorromex.display.ToolTipService.setInstance(Editor.windowManager);
    // The library and recorder bodies read the backup sync (and the library bar below) from Editor.
    Editor.backupClient = new com.lorromex.cloud.scheduler.CloudScheduler(new CloudRequestFactory("editor"));
    Editor.syncManager = new com.lorromex.cloud.sync.SyncManager(Editor.backupClient, new SyncManagerListener());
    RecorderBody.setCallback(new RecorderBodyCallbackImpl());
    CaptureRegistry.setTaskFactory(new CaptureTaskFactory());
    ModifyRegistry.setHostBridge(new ModifyHostBridge());
    AudioSourceRegistry.setProvider(new DefaultPathResolver());
    PlaybackController.setPlayerFactory(new TaskFactory());
    HtmlPanes.setStyle(dupResources.getOptionalString("editor", "style"));
    // The library bar is laid out in this style.
    Editor.libraryPanel = new LibraryPanel(dupResources);
    HtmlPanes.addHandler(new GlobalLinkListener());
    CallbackRegistry.register("id", new CaptionedImageLoader());

    // The panel is built with false only when the "editor"/"tasks.status.noShow" resource is true;
    // display and editorPanel then name the same panel.
    editorPanel = display = new MainPanel(!dupResources.getBooleanOr("editor", "tasks.status.noShow", false));
    display.setClickHandler(new ActionClickHandler());
    display.setActionHandler(new EditorActionHandler());
    display.setOutput(new QuietOutput());

    
    EditorNotifier.addListener(new ManagerCaptureListener());
    // The capture reports on the editor event bus; this editor's listeners hear it here.
    EditorEventBus.register(EditorNotifier::broadcast);

    displayState = dupResources.getState();
    // Uses displayState and display, so it must stay after both are set.
    loadBodyView();
    // The content pane fills the container, and validate lays it out at once.
    container.setLayout(new BorderLayout(0, 0));
    container.add(display.getContentPane(), BorderLayout.CENTER);
    container.validate();
    // Registered after the body view is loaded, so this listener only sees state changes made from
    // here on.
    dupResources.addListener(new StateHolder());
    // When the desktop session check reports a problem, the expired-install handling is posted to
    // the event thread after initialize returns.
    if (!checkForDesktopSession())
      EventQueue.invokeLater(new ExpiredInstallRunnable());
  }
  
  static boolean busy = false;
  /**
   * Only stores the flag; nothing in this class reads busy.
   */
  public static void setBusy(boolean v)
  {
    busy = v;
  }
  
  public static void refresh()
  {
    // Posts the task-view refresher with no extra work to run.
    runOnEventThread(null);
  }
  
  public static void runOnEventThread(Runnable r)
  {
    EventQueue.invokeLater(new TasksViewRefresher(r));
  }
  
  public static void scheduleRefresh()
  {
    // Posts the history redisplay to the event thread.
    EventQueue.invokeLater(new ShowHistoryRunnable());
  }
  
  
  /**
   * Does nothing when no body is loaded; otherwise the body is cleared and Editor's current body
   * is reset too.
   */
  public static void closeBodyView()
  {
    if (bodyView != null)
    {
      bodyView.clear();
      bodyView = null;
      Editor.setCurrentBody(null);
    }
  }

  /**
   * Keys are timestamps in milliseconds. A year is added to the combo, mapped to its first item's
   * index, each time it differs from the previous key's year, so the years are unique only when
   * the keys come grouped by year: keys in Jan 2021, Mar 2021 and Feb 2022 give 2021→0 and 2022→2.
   * An empty history and any exception each return a plain HTML message panel instead of the
   * calendar.
   */
  static JPanel buildHistoryPanel()
  {
    List items;
    try
    {
      items = new ArrayList(PublishHistory.getKeys());
      if (items.isEmpty())
        return new HtmlView(dupResources.getStringOr("editor.history.empty", "html", "No publish history found on this machine.")).getPanel();
      CalendarView panel = new CalendarView();
      Map yearToIndex = new HashMap();
      ((JLabel)panel.getYearCombo().getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
      Calendar cal = Calendar.getInstance();
      int prevYear = -1;
      int i = 0;
      for (Iterator it = items.iterator(); it.hasNext();)
      {
        Long millis = (Long)it.next();
        cal.setTimeInMillis(millis);
        int year = cal.get(Calendar.YEAR);
        if (year != prevYear)
        {
          yearToIndex.put(year, i);
          panel.getYearCombo().addItem(year);
          prevYear = year;
        }
        i++;
      }
      // The listener is attached before index 0 is selected, so the selection of the first year
      // goes through the listener.
      panel.getYearCombo().addActionListener(new CalendarYearListener(panel, yearToIndex, items));
      panel.getYearCombo().setSelectedIndex(0);
      return panel.getPanel();
    }
    catch (Exception e)
    {
      Logger.error("Failed to build history panel.", e);
      return new HtmlView(dupResources.getStringOr("editor.history.error", "html", "We're sorry but an error has occurred so we can't display the publish history on this machine.")).getPanel();
    }
  }

  /**
   * Each entry's HTML goes into "all" and into at most one bucket: failed entries join the
   * in-progress list and removed entries appear only in "all". An empty bucket becomes "None"; for
   * example [inprogress, completed, completed] gives NUM_COMPLETED 2 and a WAITING_LIST of "None".
   * The counter i always equals the entry's index in tasks.
   */
  static String buildTaskListHtml()
  {
    if (tasks.isEmpty())
      return dupResources.getStringOr("editor.tasklist.empty", "html", "");
    StringBuffer all = new StringBuffer();
    StringBuffer inprogress = new StringBuffer();
    StringBuffer completed = new StringBuffer();
    StringBuffer waiting = new StringBuffer();
    int completedCount = 0;
    int waitingCount = 0;
    int i = 0;
    for (Iterator it = tasks.iterator(); it.hasNext(); i++)
    {
      TaskEntry entry = (TaskEntry)it.next();
      String name = dupResources.getString("editor.tasklist.entry." + entry.status.name(), "html");
      name = name.replace("NAME", escapeSpaces(entry.task.getLocation()));
      name = name.replace("STATUS", taskStatusSuffix(entry.task, ""));
      name = name.replace("TARGET", entry.task.getId());
      name = name.replace("UNDOLINK", undoLinkHtml(entry.task, "tasklist.entry.undolink.html"));  
      name = name.replace("TASKINDEX",  String.valueOf(i));
      all.append(name);
      if (entry.status == TaskStatus.Status.inprogress || entry.status == TaskStatus.Status.failed)
        inprogress.append(name);
      else if (entry.status == TaskStatus.Status.completed)
      {
        completed.append(name);
        completedCount++;
      }
      else if (entry.status == TaskStatus.Status.waiting)
      {
        waiting.append(name);
        waitingCount++;
      }
    }
    String listHtml = dupResources.getString("editor.tasklist", "html");
    listHtml = listHtml.replace("NUM_WAITING", String.valueOf(waitingCount));
    listHtml = listHtml.replace("NUM_COMPLETED", String.valueOf(completedCount));

    CharSequence tasksHtml = inprogress;
    CharSequence replacementValue = tasksHtml.length() == 0 ? "None" : tasksHtml;
    listHtml = listHtml.replace("INPROGRESS_LIST", replacementValue.toString());

    tasksHtml = completed;
    replacementValue = tasksHtml.length() == 0 ? "None" : tasksHtml;
    listHtml = listHtml.replace("COMPLETED_LIST", replacementValue.toString());

    tasksHtml = waiting;
    replacementValue = tasksHtml.length() == 0 ? "None" : tasksHtml;
    listHtml = listHtml.replace("WAITING_LIST", replacementValue.toString());

    // LIST is replaced last because it is part of the INPROGRESS_LIST, COMPLETED_LIST and
    // WAITING_LIST placeholders; replacing it earlier would break those three.
    listHtml = listHtml.replace("LIST", all);
    
    return listHtml;
  }
    
    
  /**
   * Returns "" for tasks that cannot be cancelled, so no undo link is shown for them.
   */
  private static String undoLinkHtml(BackgroundTask task, String dupResourceName)
  {
    if (!task.isCancellable())
      return "";
    return dupResources.getString("editor", dupResourceName);
  }
  
  /**
   * A successful task returns def (always "" from this class), a task with an empty type returns
   * "", and anything else is wrapped in parentheses: type "Export" gives "(Export)".
   */
  private static String taskStatusSuffix(BackgroundTask task, String def)
  {
    String what = task.getType();
    if (task.getState() == EditorTask.DoneState.success)
      return def;
    else if (what.length() == 0)
      return "";
    else
      return "(" + what + ")";
  }
  

  public static PreferenceStore getSettings() { return settings; }

  /**
   * The old body view is cleared before being dropped. Header and footer are rebuilt before the
   * body class named in the resources is created.
   */
  static void loadBodyView()
  {
    if (bodyView != null)
    {
      bodyView.clear();
      bodyView = null;
    }
    
    setHeader(dupResources.getString("editor.header", "type"), new String[0]);
    updateFooter();
    
    display.setBodyConfig(dupResources.getPanelConfig("editor.body"));
    display.setFooterConfig(dupResources.getPanelConfig("editor.footer"));
    display.setHeaderConfig(dupResources.getPanelConfig("editor.header"));
    display.setProgressConfig(dupResources.getPanelConfig("editor.progress"));
    String className = dupResources.getString("editor.body", "class");
    
    Logger.debug("Loading class: " + className);
    
    try
    {
      // Creates the body class named by the "editor.body"/"class" resource. showTask runs before
      // the emptied body container is handed over, and any failure on the way is rethrown as a
      // RuntimeException.
      bodyView = (Body)EditorController.instantiateClass(className);
      bodyView.showTask(dupResources);
      display.getBodyContainer().removeAll();
      bodyView.setPanel(display.getBodyContainer());
      Editor.setCurrentBody(bodyView);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  
  /**
   * The last folder is remembered per key under "<encKey>-lastDir", for example
   * "SOMFiles-lastDir". A chosen name without the extension gets it added, so "demo" becomes
   * "demo.som", and its parent folder is saved. A cancel returns null and saves nothing. An
   * unwritable choice shows a message and returns null. The wait cursor is reset in finally, even
   * when an exception escapes.
   */
  public static File chooseFile(String title, boolean forSave, String filterName, String extension, String showFile, String encKey)
  {
    Logger.debug("Loading file chooser box.");
    File lastDir = (File)getSettings().get(encKey + "-lastDir");
    display.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      File file = forSave ? FileChooser.chooseSaveFile(display.getContentPane(), title, filterName, new String[]{extension}, showFile, lastDir) : FileChooser.chooseOpenFile(display.getContentPane(), title, filterName, new String[]{extension}, showFile, lastDir);
      if (file != null)
      {
        // make sure the chosen file carries the extension
        if (!file.getPath().endsWith("." + extension))
          file = new File(file.getPath() + "." + extension);
        getSettings().put(encKey + "-lastDir", file.getParentFile());
        getSettings().save();
      }
      return file;
    }
    catch (FileChoosenIsUnwritable e)
    {
      DialogHost.showMessage("Sorry, we can't write to this file.  Either it's open in another application or we can't write to the folder.<br><br>" + e.getFile().getPath());
      return null;
    }
    finally
    {
      display.getContentPane().setCursor(Cursor.getDefaultCursor());
    }
  }
  
  /**
   * Unlike chooseFile, the chosen folder itself, not its parent, is saved as the last folder.
   */
  public static File chooseDirectory(String title, String encKey)
  {
    Logger.debug("Loading dir chooser box.");
    File lastDir = (File)getSettings().get(encKey + "-lastDir");
    display.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      File dir = FileChooser.chooseFile(display.getContentPane(), title, lastDir);
      if (dir != null)
      {
        getSettings().put(encKey + "-lastDir", dir);
        getSettings().save();
      }
      return dir;
    }
    catch (FileChoosenIsUnwritable e)
    {
      DialogHost.showMessage("Sorry, We can't write to this directory.");
      return null;
    }
    finally
    {
      display.getContentPane().setCursor(Cursor.getDefaultCursor());
    }
  }

  public static void showImportDialog()
  {
    // A cancelled chooser gives null, and importSomFile returns without adding a task.
    File file = chooseFile("Import SOM File", false, "SOM Files", "som", null, "SOMFiles");
    importSomFile(file);
  }
  
  public static void importSomFile(File file)
  {
    if (file == null)
      return;
    // Checked before the import task is added, so the task view is refreshed only when a task was
    // already running or had failed before this import.
    boolean showTaskList = isBackgroundTaskRunning() || hasFailedTasks();
    EditorDisplayProperties props = new EditorDisplayProperties(dupResources);
    AppletParams params = new AppletParams(props);
    params.setParam(AppletParamNames.filePath, file.getPath());
    addTask(new AppletImportTask(params, AppletParamNames.doSOMImport, file));
    if (showTaskList)
      EditorManager.refresh();
  }
  
  public static void copyRecording(String captureId)
  {
    // The copy keeps the recording's current title.
    copyRecordingTo(captureId, getRecordingTitle(captureId));
  }

  public static void copyRecordingTo(String captureId, String title)
  {
    showLocationChooser("copytolocation", new NoteSaver(captureId, title));
  }
  
  /**
   * An empty list returns without opening the location chooser.
   */
  public static void copyRecordings(List fileNames, Runnable allDoneCallback, Runnable selectAllCallback)
  {
    if (fileNames.isEmpty())
      return;
    showLocationChooser("copytolocation", new ActionSelectionListener(allDoneCallback, fileNames, selectAllCallback));
  }
  
  /**
   * The size limit is getLimitMB times 1048576 bytes, and a result of zero or less means no limit.
   * With a limit of 100 MB (104857600 bytes), a 150 MB recording is refused: a notice is posted to
   * the event thread and no task is added. destDirKey must be a key of tmpDirs, and the copy reads
   * from whichever location is current when this is called.
   */
  static void startCopy(String captureId, String newTitle, String destDirKey)
  {
    TmpDir copyFromTmpDir = currentLocation();
    TmpDir destDir = (TmpDir)tmpDirs.get(destDirKey);
    long maxDirSize = destDir.getLimitMB() * 1048576L;
    if (maxDirSize > 0)
    {
      long size = TmpDir.sizeOf(captureId);
      if (size > maxDirSize)
      {
        EventQueue.invokeLater(new CopyNoSpaceNotifier(size, maxDirSize, destDir));
        return;
      }
    }
    addTask(new RecordingCopyTask(captureId, newTitle, destDirKey, destDir, copyFromTmpDir, captureId));
  }
  
  public static void moveRecording(String captureId)
  {
    moveRecordingTo(captureId, getRecordingTitle(captureId));
  }

  /**
   * Unlike copying, this chooser lets the user create a new location.
   */
  public static void moveRecordingTo(String captureId, String title)
  {
    showLocationDialog("movetolocation", true, new SaveLocationHandler(captureId, title));
  }


  public static void moveRecordings(List fileNames, Runnable allDoneCallback)
  {
    if (fileNames.isEmpty())
      return;
    showLocationChooser("movetolocation", new ListInputCallback(allDoneCallback, fileNames));
  }

  /**
   * Uses the same size check as startCopy. The recording's file list is taken from the source
   * location before TmpDir.clean runs, and that list, the source location and its key are all
   * handed to the move task.
   */
  static void startMove(String captureId, String title, String destKey)
  {
    TmpDir moveFromTmpDir = currentLocation();
    String moveFromDirKey = getCurrentTmpDir();
    TmpDir destDir = (TmpDir)tmpDirs.get(destKey);
    long maxDirSize = destDir.getLimitMB() * 1048576L;
    if (maxDirSize > 0)
    {
      long size = TmpDir.sizeOf(captureId);
      if (size > maxDirSize)
      {
        EventQueue.invokeLater(new MoveNoSpaceNotifier(size, maxDirSize, destDir));
        return;
      }
    }
    List movedFiles = moveFromTmpDir.listRecordings(captureId);
    TmpDir.clean(captureId);
    addTask(new MoveRecordingTask(captureId, title, destKey, destDir, movedFiles, captureId, moveFromTmpDir, moveFromDirKey));
  }

  
  public static void exportRecording(String captureId)
  {
    // The file name suggested in the save chooser comes from FileNamer for this capture id.
    String filename = new FileNamer(captureId).getFileName();
    File file = chooseFile("Export to SOM File", true, "SOM Files", "som", filename, "SOMFiles");
    exportToFile(captureId, file);
  }

  
  /**
   * Whether the batch is scripts is decided from the first id alone. Titles must be unique and are
   * checked before any folder is asked for: two recordings both titled "A" stop with a message.
   * Each file is named from its sanitized title plus ".som.script" or ".som". Scripts and
   * recordings keep separate last-folder keys. The export runs at once when no file exists, and
   * otherwise only after the overwrite is confirmed.
   */
  public static void exportRecordings(List fileNames, Runnable allDoneCallback)
  {
    if (fileNames.isEmpty())
      return;
    boolean isScript = DemoSections.demoExists((String)fileNames.get(0));
    List fileTitles = new ArrayList();
    for (Iterator it = fileNames.iterator(); it.hasNext();)
    {
      String fileName = (String)it.next();
      String fileTitle = getRecordingTitle(fileName);
      if (fileTitles.contains(fileTitle))
      {
        if (isScript)
          DialogHost.showMessage("To export multiple scripts at once each one must have a unique title.");
        else
          DialogHost.showMessage("To export multiple recordings at once each one must have a unique name.");
        return;
      }
      fileTitles.add(fileTitle);
    }

    File dir = chooseDirectory("Choose folder to export to...", isScript ? "SOMScriptFiles" : "SOMFiles");
    if (dir == null)
      return;
    List files = new ArrayList();
    List existingFiles = new ArrayList();
    for (Iterator it = fileTitles.iterator(); it.hasNext();)
    {
      String fileTitle = (String)it.next();
      File file = new File(dir.getPath() + File.separator + FileNames.sanitizeFileName(fileTitle) + (isScript ? ".som.script" : ".som"));
      files.add(file);
      if (file.exists())
        existingFiles.add(fileTitle);
    }
    final Runnable overwriteCallback =
    new FileOpenRunnable(allDoneCallback, fileNames, files);
    if (!existingFiles.isEmpty())
    {
      String message = "Some of the exports already exist in the folder you selected:";
      message += "<div style=\"padding:10px 0 0 0;\">";
      for (Iterator it = existingFiles.iterator(); it.hasNext();)
      {
        String title = (String)it.next();
        message += "<div style=\"padding:0 0 3px 0;\">&#x25cf;&nbsp;&nbsp;" + title + "</div>";
      }
      message += "</div>";

      DialogHost.showConfirm(message, "Override old exports", "Cancel", new RunOnSuccessCallback(overwriteCallback));
    }
    else
    {
      overwriteCallback.run();
    }
  }


  /**
   * A null file, as from a cancelled chooser, does nothing. The task view is refreshed only when a
   * task was already running or had failed before this export was added.
   */
  public static void exportToFile(String captureId, File file)
  {
    if (file == null)
      return;
    boolean showTaskList = isBackgroundTaskRunning() || hasFailedTasks();
    EditorDisplayProperties props = new EditorDisplayProperties(dupResources);
    AppletParams params = new AppletParams(props);
    params.setParam(AppletParamNames.captureId, captureId);
    params.setParam(AppletParamNames.filePath, file.getPath());
    addTask(new SomExportTaskView(params, AppletParamNames.doSOMExport, file));
    if (showTaskList)
      EditorManager.refresh();
  }

  public static void deleteRecording(String captureId)
  {
    // The view toggle is posted to the event thread, so it runs after this method's task has been
    // queued.
    toggleRecordingsView();
    boolean showTaskList = isBackgroundTaskRunning() || hasFailedTasks();
    deleteAndNotify(captureId, getRecordingTitle(captureId), "Delete", "Deleted");
    if (showTaskList)
      EditorManager.refresh();
  }

  /**
   * Unlike deleteRecording, this neither toggles the view nor refreshes the task list.
   */
  public static void deleteRecordings(List fileNames)
  {
    for (Iterator it = fileNames.iterator(); it.hasNext();)
    {
      String captureId = (String)it.next();
      deleteAndNotify(captureId, getRecordingTitle(captureId), "Delete", "Deleted");
    }
  }
  /**
   * TmpDir.clean runs for the capture id before the undelete task is queued with the fail and
   * success names.
   */
  public static void deleteAndNotify(String captureId, String fileTitle, String failName, String successName)
  {
    TmpDir.clean(captureId);
    addTask(new UndeleteTask(captureId, fileTitle, failName, captureId, successName));
  }

  static String getRecordingTitle(String captureId)
  {
    // Scripts use their DemoSections label; other recordings use FileNamer's name, with
    // unnamedDirKey as the fallback.
    return DemoSections.demoExists(captureId) ? new DemoSections(captureId).getLabel() : new FileNamer(captureId).getFileName(unnamedDirKey);
  }
  
  
  //scripts
  
  public static void openNewScriptEditor()
  { 
	    openScriptEditor(CaptureSessionManager.newCaptureId());
  }
  
  /**
   * A second editor is refused while scriptEditorThread is set. Otherwise the opener runs on a new
   * thread, so this call returns without waiting for it.
   */
  public static void openScriptEditor(String key)
  {
    if (scriptEditorThread != null)
      DialogHost.showMessageThen("You already have a script editor open.", new InitTask());
    else
    {
      Runnable runnable = new ScriptEditorOpener(key);
      scriptEditorThread = new Thread(runnable);
      scriptEditorThread.start();
    }
  }
  
  public static void setDisplayState(EditorDisplayProperties.State newDisplay)
  {
    dupResources.setState(newDisplay);
  }
  
  /** Back to the recordings list; the back navigation is dropped. */
  public static void showRecordings()
  {
    // The stack is cleared first so no back action leads away from the recordings list.
    backStack.clear();
    dupResources.setState(EditorDisplayProperties.State.recordings);
  }

  public static void toggleRecordingsView()
  {
    EventQueue.invokeLater(new RecordingsViewToggler());
  }
  
  public static void showScripts()
  {
    EventQueue.invokeLater(new ShowScriptsTask());
  }
  
  
  /**
   * An unknown or unavailable location shows a message with LOCATION_NAME filled in and changes
   * nothing. Otherwise the choice is made current, saved under ES_LAST_TMPDIR and the body is
   * redrawn on the event thread.
   */
  public static void gotoLocation(String folderName)
  {
    TmpDir tmpDir = (TmpDir)tmpDirs.get(folderName);
    if (tmpDir == null || !tmpDir.isAvailable())
    {
      DialogHost.showMessage(dupResources.getStringWithReplacements("editor", "locations.goto.unavailable", Collections.singletonMap("LOCATION_NAME", folderName)));
      return;
    }
    currentTmpDir = folderName;
    settings.put("ES_LAST_TMPDIR", folderName);
    settings.save(true);
    EventQueue.invokeLater(new ShowBodyRunnable());
  }
  
  public static void playRecording(String captureId)
  {
    AppletParams params = new AppletParams(dupResources);
    params.setParam(AppletParamNames.captureId, captureId);
    params.setParam(AppletParamNames.doPlayback, AppletParamNames.doPlayback.name());
    // The detail screen shows the editor's current recording: the one of this id.
    if (Editor.getCurrentLocation() == null || !captureId.equals(Editor.getCurrentLocation().getId()))
      Editor.setCurrentLocation(com.lorromex.userdata.Location.getById(captureId, com.lorromex.userdata.LocationObject.Type.recording));
    // The detail state is set only after the current location has been brought in line with this
    // capture id.
    dupResources.setState(EditorDisplayProperties.State.detail);
  }
  
  static void installTray()
  {
    try
    {
      // Off Mac, a version starting "1." has its minor digit checked: "1.5.0_22" gives substring
      // "5", which is below 6, so install is refused. Versions not starting "1." skip this check.
      if (!Platform.isMac() && System.getProperty("java.version").startsWith("1."))
      {
        int mjv = Integer.valueOf(System.getProperty("java.version").substring(2, 3)).intValue();
        if (mjv < 6)
        {
          DialogHost.showMessage(dupResources.getString("editor.install", "error.oldjava.html"));
          return;
        }
      }
      else if (Platform.isMac() && !Platform.isMacSupported())
      {
        DialogHost.showMessage(dupResources.getString("editor.install", "error.oldmac.html"));
        return;
      }
      if (!SomSession.isUp())
      {
        DialogHost.showMessage(dupResources.getString("editor.install", "error.notpro.html"));
        return;
      }
      if (SingleInstance.isRunning("somtray"))
      {
        DialogHost.showMessage(dupResources.getString("editor.install", "error.alreadyrunning.html"));
        return;
      }
      // The busy message is shown before the download starts on its own thread. Any exception
      // before that point hides the busy dialog and shows the install-failed message.
      DialogHost.showBusy(dupResources.getString("editor.install", "message.installing.html"));
      new Thread(new DownloadSessionRunner()).start();
    }
    catch (Exception e)
    {
      Logger.error(e);
      DialogHost.hideBusy();
      DialogHost.showMessage(dupResources.getString("editor.install", "error.installfailed.html"));
    }
  }

  static void showLocationChooser(String action, LocationCallback callback)
  {
    showLocationDialog(action, false, callback);
  }    
  
  /**
   * The panel gets the live tmpDirs map, the current key and the resource texts, and is capped at
   * 500×400 before being shown. allowNew controls whether a new location can be created from it.
   */
  private static void showLocationDialog(String action, boolean allowNew, LocationCallback callback)
  {
    String title = dupResources.getString("editor", "locations.title." + action + ".html");
    String help = dupResources.getString("editor", "locations.help.html");
    String writable = dupResources.getString("editor", "locations.stats.html");
    String loading = dupResources.getString("editor", "locations.stats.loading.html");
    String unavailable = dupResources.getString("editor", "locations.stats.unavailable.html");
    String last = dupResources.getString("editor", "locations.warn.html");
    MainFrame2 settingsFrame = new MainFrame2(tmpDirs, currentTmpDir, title, help, writable, loading, unavailable, last, new StringForwardListener(callback));
    settingsFrame.setAllowNew(allowNew);
    settingsFrame.getPanel().setMaximumSize(new Dimension(500, 400));
    DialogHost.showPanel(settingsFrame.getPanel());
  }
  
  /**
   * CloseManager interrupts the cleanup thread when the application closes.
   */
  private static void startCleanupThread()
  {
    Thread cleaner = ThreadUtils.newThread("EditorInitCleanup", new TmpDirCleaner());
    CloseManager.addWatcher(new ThreadInterruptor(cleaner));
  } 
  
  /**
   * Returns true, meaning no problem, when no desktop session id is stored or the stored id
   * belongs to another session. A pending check runs on the calling thread during initialize and
   * gives false when the server returns no id or the request throws. Otherwise a background
   * recheck starts once 2592000000 ms have passed since the last check, and CloseManager joins
   * that thread on exit.
   */
  private static boolean checkForDesktopSession()
  {
    DesktopSessionStore desktopSession = new DesktopSessionStore();
    if (desktopSession.getSessionId().length() == 0)
      return true;
    if (!desktopSession.getSessionId().equals(SomSession.getSession()))
      return true;
    if (desktopSession.isCheckPending())
    {
      Logger.debug("Checking to make sure.");
      try
      {
        return checkDesktopSession() != null;
      }
      catch (Exception e)
      {
        Logger.error("Failed to make sure.", e);
        return false;
      }
    }
    else
    {
      // recheck in the background once the last check is more than 30 days old
      long lastCheckTime = desktopSession.getLastCheckTime();
      if (lastCheckTime + 2592000000L < System.currentTimeMillis())
      {
        Thread t = ThreadUtils.newThread("checkDesktop", new DesktopCheckRunnable(desktopSession));
        CloseManager.addWatcher(new ThreadJoiner(t));
      }
    }
    return true;
  }
  
  /**
   * DESKSESSION is replaced before SESSION because "SESSION" is part of "DESKSESSION"; the reverse
   * order would break the first placeholder. An empty or blank reply, or one containing "<",
   * returns null and saves nothing. Otherwise the reply, resolved first when it is a redirect, is
   * trimmed and saved as the new session id.
   */
  static String checkDesktopSession() throws java.io.IOException
  {
    DesktopSessionStore desktopSession = new DesktopSessionStore();
    SystemInfo sysinfo = new SystemInfo();
    String id = desktopSession.getSessionId();
    String url = dupResources.getString("editor.install", "session.url").replace("DESKSESSION", id).replace("PROPAGE", sysinfo.getPropPage()).replace("SESSION", SomSession.getSession());
    String text = HttpClient.get(url);
    if (text == null || text.trim().length() == 0)
    {
      return null;
    }
    if (text.contains("<"))
    {
      Logger.debug("Ignoring session that doesn't look right: " + text);
      return null;
    }
                            
    String newId = text;
    if (sysinfo.isRedirect(newId))
    {
      sysinfo.setUrl(newId);
      newId = sysinfo.getUrl();
    }
    newId = newId.trim();
    desktopSession.setSessionId(newId);
    desktopSession.save();
    return newId;
  }

  // follows the chain of moves and returns the last entry found
  static MovedInfo getMovedInfo(String captureId)
  {
    HashMap movedMap = (HashMap)getSettings().get("ES_MOVED_ID_MAP", new HashMap());
    MovedInfo info = null;
    MovedInfo next;
    for (; (next = (MovedInfo)movedMap.get(captureId)) != null; captureId = next.getNewId())
      info = next;
    return info;
  }

  /**
   * The whole map is read, changed and written back, then saved, so each call persists every moved
   * entry at once.
   */
  static void setMovedInfo(String captureId, MovedInfo info)
  {
    HashMap movedMap = (HashMap)getSettings().get("ES_MOVED_ID_MAP", new HashMap());
    movedMap.put(captureId, info);
    getSettings().put("ES_MOVED_ID_MAP", movedMap);
    getSettings().save(true);
  }
  
  static Insets margins;
}
