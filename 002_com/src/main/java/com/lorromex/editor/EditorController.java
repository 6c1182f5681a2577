/*
 * Acts as the static controller of a Swing recording editor. initialize reads the named tmp-dir
 * locations from the "editor" property store, picks the current location, builds the MainPanel and
 * a body view chosen by class name, and wires the link, key and state listeners. Background work
 * goes through startTask: each TaskEntry is queued on one JsWorker and added to the tasks list,
 * and the statuses in that list drive the footer, the task-list HTML and canClose. Dialogs are
 * shown through dialogHost, and the applet body is hidden while they are up. Import, export, copy,
 * move and delete run through a chooser or location dialog and end in startTask. All state is
 * static, so initialize must run before the methods that read resources, settings, locations or
 * editorView.
 */
package com.lorromex.editor;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.AppDirectories;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.EventBus;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.FileChooser;
import com.lorromex.common.FileUtils;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.HtmlUtils;
import com.lorromex.common.HttpUtil;
import com.lorromex.common.JsWorker;
import com.lorromex.common.KeyListeners;
import com.lorromex.common.LocationNames;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;
import com.lorromex.common.ProPage;
import com.lorromex.common.PropertyStore;
import com.lorromex.common.PropertyWriter;
import com.lorromex.common.RunningApps;
import com.lorromex.common.SOMTraySettings;
import com.lorromex.common.LaunchChecker;
import com.lorromex.common.ThreadUtils;
import com.lorromex.DemoSections;
import com.lorromex.RecordingInfo;
import com.lorromex.democreator.DemoEditor;
import com.lorromex.editor.body.AppletBody;
import com.lorromex.editor.gui.AlertPanel;
import com.lorromex.editor.gui.HtmlPanel;
import com.lorromex.editor.gui.LocationDetailsForm;
import com.lorromex.editor.gui.MainPanel;
import com.lorromex.editor.gui.LocationResultCallback;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

public class EditorController {

   /**
    * Property store named "editor", set in initialize. It holds ES_TMPDIRS, ES_LAST_TMPDIR and the
    * "<settingsName>-lastDir" entries the file choosers remember.
    */
   static PropertyStore settings;
   static Container container;
   static MainPanel editorView;
   static EditorDisplayProperties resources;
   /**
    * Current body view, created by class name in loadBodyView. It is refreshed and nulled before
    * it is replaced or disposed.
    */
   private static Body bodyView;
   static EditorDisplayProperties.State displayState;
   /**
    * Non-null while a capture applet is loaded. isCaptureRunning reports this, and
    * startCaptureApplet pauses the existing applet instead of creating a second one.
    */
   static AppletLoader captureHolder;
   /**
    * Set when a script editor thread is started. While it is non-null, openScriptEditor shows a
    * message instead of starting another editor.
    */
   static Thread editorThread;
   static DemoEditor demoEditor;
   static String lastCaptureId;
   static JsWorker taskRunner;
   static {
      // All background tasks from startTask are queued on this worker. isBackgroundTaskRunning
      // asks it for its current task.
      taskRunner = new JsWorker("EditorBackgroundTasks");
   }
   static EditorPanelController dialogHost;
   static boolean busy;
   /**
    * Maps each location display name to its tmp dir. initialize rebuilds it, and the copy, move
    * and goto code looks destinations up by name.
    */
   static Map<String, CaptureTmpDir> locations;
   /**
    * Key into locations for the active location. useDefaultTmpDir and gotoLocation persist it
    * under ES_LAST_TMPDIR.
    */
   static String currentTmpDir;
   private static List closeWatchers;
   static {
      // A copy-on-write list, so canClose can iterate a snapshot while watchers are added from
      // other threads, such as the thread started for init cleanup.
      closeWatchers = new CopyOnWriteArrayList();
   }
   private static List taskListeners;
   static {
      taskListeners = new CopyOnWriteArrayList();
   }
   static List tasks;
   static {
      // Plain list of TaskEntry objects. A task's position here becomes its TASKINDEX in the
      // rendered HTML, and startTask adds entries through EventQueue.invokeLater.
      tasks = new ArrayList();
   }
   static HtmlPanel tasksView;
   static boolean exiting;
   private static long lastTaskPanelUpdate;
   static List backStack;
   static {
      // Time of the last task panel rebuild. It starts at zero, so the first throttled refresh
      // always goes through.
      lastTaskPanelUpdate = 0;
   }
   static Map<String, PropertyWriter> stateHandlers;
   static AlertPanel currentDialog;
   /**
    * Set only by showProgressDialog and showPanelDialog, and cleared by the two hide methods. The
    * wait and choice dialogs leave it unchanged.
    */
   private static boolean dialogShown;
   static String lastHeader;
   private static long lastCaptureTime;
   
   static {
      // This is the same list object as EditorManager.backStack, so pushes and pops here are
      // visible there as well.
      backStack = EditorManager.backStack;
      stateHandlers = new ConcurrentHashMap();
      LinkRouter.setHandler(new EditorLinkHandler());
      HtmlUtils.addHandler(new EditorHtmlHandler());
      // Seeded at class load so that newCaptureIdFor can keep ids strictly increasing from this
      // point on.
      lastCaptureTime = System.currentTimeMillis();
   }

   public static CaptureTmpDir getCurrentLocation() {
      // Returns null when currentTmpDir has no entry in locations.
      return getLocation(currentTmpDir);
   }
   
   public static boolean isLocationAvailable(String tmpDirName) {
      // Returns false both for an unknown name and for a known directory that reports itself
      // unavailable.
      CaptureTmpDir tmpDir = locations.get(tmpDirName);
      return tmpDir != null && tmpDir.isAvailable();
   }
   
   public static CaptureTmpDir getLocation(String tmpDirName) {
      return locations.get(tmpDirName);
   }
   
   public static String getCurrentTmpDirName() {
      return currentTmpDir;
   }
   
   public static List getLocationNames() {
      // Copies the keys so the caller gets a sorted list without touching the live map. The sort
      // uses natural String order, which is case-sensitive, so "Zip" sorts before "archive".
      List keys = new ArrayList(locations.keySet());
      Collections.sort(keys);
      return keys;
   }

   public static void useDefaultTmpDir() {
      currentTmpDir = LocationNames.DEFAULT;
      // Persists the switch and flushes at once, so the next initialize starts from the default
      // location.
      settings.put("ES_LAST_TMPDIR", currentTmpDir);
      settings.flush(true);
   }

   public static void addCloseWatcher(EnabledCheck c) {
      if (c == null) {
         return;
      }
      // A null watcher is ignored. Adding the same watcher twice registers it twice, because the
      // list allows duplicates.
      closeWatchers.add(c);
   }
   
   public static void removeCloseWatcher(EnabledCheck c) {
      if (c == null) {
         return;
      }
      closeWatchers.remove(c);
   }

   public static void addTaskListener(EditorEventListener tl) {
      if (tl == null) {
         return;
      }
      // Listeners are kept by EditorNotifier, and notifyTaskListeners broadcasts through the same
      // notifier.
      EditorNotifier.addListener(tl);
   }
   
   public static void removeTaskListener(EditorEventListener tl) {
      if (tl == null) {
         return;
      }
      EditorNotifier.removeListener(tl);
   }
   
   public static void notifyTaskListeners(String event, String... args) {
      EditorNotifier.broadcast(event, args);
   }
   
   static boolean hasTaskWithStatus(Editor.TaskStatus.Status s) {
      Iterator it = tasks.iterator();
      while (it.hasNext()) {
         // Stops at the first entry whose status matches.
         if (((TaskEntry)it.next()).status == s) {
            return true;
         }
      }
      return false;
   }

   private static int countTasksWithStatus(Editor.TaskStatus.Status s) {
      int ct = 0;
      Iterator it = tasks.iterator();
      while (it.hasNext()) {
         if (((TaskEntry)it.next()).status == s) {
            ct++;
         }
      }
      return ct;
   }
   
   /** The tasks of the recording id that are not finished yet. */
   public static java.util.Set getRunningTasks(String id) {
      java.util.Set running = new java.util.HashSet();
      for (Object o : tasks) {
         TaskEntry te = (TaskEntry)o;
         // The ordinal test relies on the order in which the status enum is declared. Every status
         // declared up to and including inprogress counts as not finished. A null id throws here
         // whenever the list has an entry that passes the status test.
         if (te.status.ordinal() <= Editor.TaskStatus.Status.inprogress.ordinal() && id.equals(te.task.getId())) running.add(te.task);
      }
      return running;
   }

   static boolean allTasksFinished() {
      Iterator it = tasks.iterator();
      while (it.hasNext()) {
         // An empty task list counts as all finished.
         if (((TaskEntry)it.next()).status.ordinal() <= Editor.TaskStatus.Status.inprogress.ordinal()) {
            return false;
         }
      }
      return true;
   }
   
   static void refreshTaskPanel(boolean immediately) {
      if (tasksView == null) {
         return;
      }
      // Limits rebuilds to one per second unless immediately is true. For example, after a rebuild
      // at 10,000 ms, a call at 10,600 ms is skipped and a call at 11,000 ms rebuilds.
      if (immediately || System.currentTimeMillis() - lastTaskPanelUpdate >= 1000) {
         lastTaskPanelUpdate = System.currentTimeMillis();
         // The scroll position is saved and restored around setTemplate so that a rebuild does not
         // jump the view back to the top.
         int offset = tasksView.getScrollOffset();
         tasksView.setTemplate(buildTaskListHtml());
         tasksView.scrollTo(offset);
      }
   }

   static String taskStatusHtml(TaskEntry task, boolean inProgress) {
      // Chooses the template key: "failed" whenever the task failed, "running" when inProgress is
      // set and the task has not failed, and "done" otherwise. indexOf yields -1 for an entry that
      // is not yet in tasks.
      return EditorController.resources.getString("editor.tasks.status." + ((inProgress && task.status != Editor.TaskStatus.Status.failed) ? "running" : (task.status == Editor.TaskStatus.Status.failed) ? "failed" : "done"), "html")
         .replace("NAME", escapeSpaces(task.task.getTitle()))
         .replace("STATUS", taskStatusSuffix(task.task, ""))
         .replace("TARGET", task.task.getId())
         .replace("UNDOLINK", undoLinkHtml(task.task, "tasks.status.undolink.html"))
         .replace("TASKINDEX", String.valueOf(tasks.indexOf(task)));
   }
   
   public static boolean hasFailedTask() {
      return hasTaskWithStatus(Editor.TaskStatus.Status.failed);
   }
   
   public static void showEditor() {
      // Hands MarkFinishedRunnable to the event thread; the caller does not wait for it.
      EventQueue.invokeLater(new MarkFinishedRunnable());
   }
   
   public static boolean isExiting() {
      return exiting;
   }
   
   public static boolean isBackgroundTaskRunning() {
      return taskRunner.getCurrentTask() != null;
   }

   public static void startTask(EditorTaskHandle task) {
      // The same TaskEntry is shared by the list update and the worker runnable. The list add runs
      // on the event thread and the work runs on the worker, and no ordering between the two is
      // enforced here.
      TaskEntry te = new TaskEntry(task);
      EventQueue.invokeLater(new AddTaskRunnable(te));
      taskRunner.queue(new EditorTaskRunnable(te, task));
   }

   public static void pushBackState(Action back) {
      backStack.add(back);
   }
   
   public static void goBack() {
      // Pops the most recent action and runs it later on the event thread. An empty stack throws
      // at once.
      if (backStack.isEmpty()) throw new IllegalStateException("No back to goto!");
      final Action action = (Action)backStack.remove(backStack.size() - 1);
      EventQueue.invokeLater(new ActionRunnable(action));
   }
   
   public static void popBackState() {
      // Discards the top entry without running it. On an empty stack, index -1 makes List.remove
      // throw IndexOutOfBoundsException.
      backStack.remove(backStack.size() - 1);
   }
   
   public static void registerStateHandler(String t, PropertyWriter w) {
      // The running editor routes form entries through EventRouterRegistry.
      EventRouterRegistry.register(t, w::setProperty);
   }
   
   /** The display properties the controller was initialized with. */
   public static EditorDisplayProperties getResources() {
      return resources;
   }

   public static void showMessageDialog(String msg) {
      // A message dialog is a wait dialog with no follow-up runnable.
      showWaitDialog(msg, null);
   }
   
   public static void showWaitDialog(String msg, Runnable blockInput) {
      AppletBody.setPanelHidden(true);
      // blockInput is wrapped in CloseTask, which is handed to the AlertPanel along with the
      // message; it may be null, as showMessageDialog passes.
      AlertPanel message = new AlertPanel(msg, new CloseTask(blockInput));
      dialogHost.setPanel(message.getPanel());
   }

   public static void showChoiceDialog(String msg, String okText, String cancelText, ConfirmListener cl) {
      AppletBody.setPanelHidden(true);
      // The panel is kept in currentDialog so the button texts and the cancel button can be set
      // before it is shown. The listener is wrapped in RefreshAfterLoad.
      currentDialog = new AlertPanel(msg, new RefreshAfterLoad(cl));
      currentDialog.setOkText(okText);
      currentDialog.setCancelText(cancelText);
      currentDialog.showCancel();
      dialogHost.setPanel(currentDialog.getPanel());
   }

   public static void showProgressDialog(String msg) {
      AppletBody.setPanelHidden(true);
      // Built with only a message and no callback, so it stays up until hideProgressDialog or
      // hideDialog is called.
      AlertPanel progress = new AlertPanel(msg);
      dialogShown = true;
      dialogHost.setPanel(progress.getPanel());
   }

   public static void hideProgressDialog() {
      AppletBody.setPanelHidden(false);
      dialogShown = false;
      // Shows the applet body again and reopens dialogHost. This is the same sequence hideDialog
      // uses.
      dialogHost.open();
   }
   
   public static void showPanelDialog(JPanel panel) {
      AppletBody.setPanelHidden(true);
      AlertPanel progress = new AlertPanel(panel);
      dialogShown = true;
      dialogHost.setPanel(progress.getPanel());
   }

   public static void hideDialog() {
      AppletBody.setPanelHidden(false);
      dialogShown = false;
      dialogHost.open();
   }

   public static boolean isDialogShown() {
      return dialogShown;
   }

   public static void updateHeader(String title, String... args) {
      // Spaces in the caller's args array are replaced in place with &nbsp;, so the caller sees
      // the escaped values afterwards.
      for (int i=0; i < args.length; i++) {
         args[i] = escapeSpaces(args[i]);
      }
      String headerHtml = resources.getString("editor.header", "html");
      // Titles that start with "task" use the optional tasks header template when resources has
      // one. Otherwise they fall back to the generic header.
      if (title.startsWith("task")) {
         String template = resources.findString("editor.tasks.header", "html");
         if (template != null) {
            headerHtml = template;
         }
      }
      // Fills the placeholders from per-title entries and from the current location. The default
      // location, matched without regard to case, is shown as "On This Computer..." instead of its
      // name.
      headerHtml = headerHtml.replace("TITLE", resources.getString("editor.header." + title, "title"))
         .replace("LINKS", resources.getString("editor.header." + title, "links"))
         .replace("TMPDIR_NAME", currentTmpDir.replace(" ", "&nbsp;"))
         .replace("TMPDIR_TITLE", currentTmpDir.equalsIgnoreCase(LocationNames.DEFAULT) ? "On This Computer..." : currentTmpDir.replace(" ", "&nbsp;"));
      headerHtml = EditorDisplaySettings.formatText(headerHtml, args);
      // setTitle is called only when the HTML differs from the last header shown, so repeated
      // calls with the same content do not redraw the panel.
      if (lastHeader == null || !headerHtml.equals(lastHeader)) {
         MainPanel editorView = EditorController.editorView;
         lastHeader = headerHtml;
         editorView.setTitle(headerHtml);
      }
   }

   static void updateFooter() {
      // Priority is waiting, then in progress, then "tasksdone" whenever any entry is not removed.
      // "notasks" remains when the list is empty or every entry is removed. For example, three
      // tasks with two removed and one completed give "tasksdone".
      String footerMsg = "notasks";
      if (hasTaskWithStatus(Editor.TaskStatus.Status.waiting)) {
         footerMsg = "taskswaiting";
      } else if (hasTaskWithStatus(Editor.TaskStatus.Status.inprogress)) {
         footerMsg = "tasksinprogress";
      } else if (countTasksWithStatus(Editor.TaskStatus.Status.removed) != tasks.size()) {
         footerMsg = "tasksdone";
      }
      
      // This local named tasks hides the field, which is why the counts below qualify
      // EditorController.tasks.
      String tasks = (EditorController.resources.getString("editor.footer.taskslink." + footerMsg, "html"))
      .replace("COMPLETED", String.valueOf(EditorController.countTasksWithStatus(Editor.TaskStatus.Status.completed)))
      .replace("WAITING", String.valueOf(EditorController.countTasksWithStatus(Editor.TaskStatus.Status.waiting)))
      .replace("TOTAL", String.valueOf(EditorController.tasks.size()));

      String installTray = EditorController.resources.getString("editor.footer.installlink", "html");
      if (!isInstallLinkNeeded()) installTray = "";
      
      EditorController.editorView.setBottomText(EditorController.resources.getString("editor.footer", "html")
            .replace("TASKSLINK", tasks)
            .replace("INSTALLLINK", installTray));
   }

   private static boolean isInstallLinkNeeded() {
      // With no tray process running, the link is always shown.
      if (!RunningApps.isRunning("somtray")) {
         return true;
      }

      String traySessionPath = AppDirectories.getInstance().findJarName("LorroMexTray");
      // If no tray jar name is found, the link is shown.
      if (traySessionPath == null) {
         return true;
      }
      
      String trayVersion = resources.getStringOrDefault("editor.install", "version", "1.5");
      // The install link is hidden only when the tray is running and its jar name is exactly
      // "LorroMexTray-<version>.jar". The version defaults to "1.5". Every other case
      // shows the link.
      if (traySessionPath.equals("LorroMexTray-" + trayVersion + ".jar")) {
         return false;
      }
      
      return true;
   }
   
   public static void initialize(Container container, EditorDisplaySettings title, EditorPanelController dialogHost) {
      EditorController.container = container;
      EditorController.resources = title;
      EditorController.dialogHost = dialogHost;
      EditorController.settings = PropertyStore.forName("editor");
      // Without a saved ES_TMPDIRS map, there is one location: the default name mapped to the
      // default tmp dir path. Each saved path is wrapped in a CaptureTmpDir.
      Map tmpDirs = (Map)settings.get("ES_TMPDIRS", Collections.singletonMap(LocationNames.DEFAULT, AppDirectories.getInstance().getDefaultTmpDir()));
      // Replaces any earlier map, so a second initialize starts from the stored settings again.
      locations = new ConcurrentHashMap();
      for (Iterator it = tmpDirs.entrySet().iterator(); it.hasNext(); ) {
         Map.Entry entry = (Map.Entry)it.next();
         locations.put((String)entry.getKey(), new CaptureTmpDir((String)entry.getValue()));
      }
      currentTmpDir = (String)settings.get("ES_LAST_TMPDIR", LocationNames.DEFAULT);
      // Falls back when the saved location is missing or unavailable. The fallback is not written
      // back to settings, and the default itself is not checked for availability here.
      if (locations.get(currentTmpDir) == null || !locations.get(currentTmpDir).isAvailable()) {
         Log.info("Current tmp dir isn't available so going to default: " + locations.get(currentTmpDir));
         currentTmpDir = LocationNames.DEFAULT;
      }
      String entryDir = resources.findString("editor", "defaultLocation");
      if (entryDir != null) {
         // A "DEFAULT" prefix is replaced by the default tmp dir, dropping the prefix and the one
         // character after it. "DEFAULT/sub" becomes the default dir followed by "sub". A bare
         // "DEFAULT" hits the Math.min guard, so substring(7) gives an empty suffix.
         if (entryDir.startsWith("DEFAULT")) {
            entryDir = AppDirectories.getInstance().getDefaultTmpDir() + entryDir.substring(Math.min("DEFAULT".length() + 1, entryDir.length()));
         }
         File file = new File(entryDir);
         // If the directory is missing and cannot be created, initialize aborts with a
         // RuntimeException before any UI is built.
         if (!file.exists() && !file.mkdirs()) {
            Log.info("Failed to create defaultLocation passed in: " + file);
            throw new RuntimeException("Failed to create defaultLocation: " + file);
         }
         
     // A configured defaultLocation replaces whatever entry the default name had from settings.
     locations.put(LocationNames.DEFAULT, new CaptureTmpDir(entryDir));
      }
      KeyListeners.install();
      KeyListeners.add(new BackspaceKeyListener());
      // Starts the cleanup thread and registers it as a close watcher before the UI exists.
      startInitCleanup();
      HtmlUtils.setStyle(EditorController.resources.findString("editor", "style"));
      HtmlUtils.addHandler(new LinkClickHandler());
      EventBus.register("id", new TaskThumbnailRenderer());
      // The task status area is enabled unless tasks.status.noShow is true; the flag defaults to
      // false.
      EditorController.editorView = new MainPanel(!EditorController.resources.getBoolean("editor", "tasks.status.noShow", Boolean.valueOf(false)));
      EditorController.editorView.addTitleLinkListener(new EditorActionHandler());
      EditorController.editorView.addBodyLinkListener(new ActionHandler());
      EditorController.editorView.addBottomLinkListener(new NoOpAction());
      addTaskListener(new CaptureEventHandler());
      EditorController.displayState = EditorController.resources.getState();
      // Must come after editorView and displayState are set, because loadBodyView writes the
      // header, footer and listeners into editorView.
      loadBodyView();
      // The editor panel fills the container's centre; validate lays it out at once.
      container.setLayout(new BorderLayout(0, 0));
      container.add(EditorController.editorView.getContentPanel(), "Center");
      container.validate();
      EditorController.resources.addStateListener(new StateChanger());
      // When the desktop session check fails, the expired handling is posted to the event thread
      // instead of running inside initialize.
      if (!checkDesktopSession()) {
         EventQueue.invokeLater(new ExpiredRunnable());
      }
   }
   
   public static void setBusy(boolean busy) {
      EditorController.busy = busy;
   }

   public static void closeEditor() {
      closeEditorForced(false);
   }

   public static void closeEditorForced(boolean closeAnyway) {
      // With closeAnyway set, canClose is skipped entirely, so tasks are neither cancelled nor
      // checked and a running capture is not stopped.
      if (closeAnyway || canClose()) {
         dialogHost.close();
      }
   }
   
   public static void refreshView() {
      runLater(null);
   }
   
   public static void runLater(Runnable extra) {
      // Posts ShowPanelTask to the event thread. refreshView passes null as the extra runnable.
      EventQueue.invokeLater(new ShowPanelTask(extra));
   }
   
   public static boolean canClose() {
      // Checks happen in order. Any watcher that is not enabled vetoes the close first, then
      // in-progress tasks are handled, and only when none are in progress is a running capture
      // stopped.
      Iterator it = closeWatchers.iterator();
      while (it.hasNext()) {
         if (!((EnabledCheck)it.next()).isEnabled()) {
            Log.info("Close watcher says not to close.");
            return false;
         }
      }
      if (hasTaskWithStatus(Editor.TaskStatus.Status.inprogress)) {
         // With tasks.cancelOnExit set, exiting is flagged, all worker tasks are cancelled and the
         // close goes ahead. Otherwise the user is told to finish and the close is refused.
         if (resources.getBoolean("editor", "tasks.cancelOnExit", false)) {
            Log.info("Exiting and told to cancel any current task.");
            exiting = true;
            taskRunner.cancelAll();
         } else {
            showMessageDialog("You must finish or cancel any outstanding tasks before closing.");
            // The view is refreshed only when the side panel is hidden.
            if (!editorView.getSidePanel().isVisible()) {
               refreshView();
            }
            return false;
         }
      } else if (captureHolder != null) {
         Log.info("Trying to cleanly stop capture since we're doing one right now.");
         ((CaptureApplet)captureHolder.getApplet()).stopCurrentTask();
      }
      return true;
   }

   public static void disposeBodyView() {
      // Same disposal step loadBodyView performs before it loads a new body.
      if (bodyView != null) {
         bodyView.refresh();
         bodyView = null;
      }
   }
   
   static String buildTaskListHtml() {
      // With no tasks, the list shows the editortasklist.empty template, or an empty string if
      // that template is absent.
      if (tasks.isEmpty()) return resources.getStringOrDefault("editortasklist.empty", "html", "");
      StringBuffer tasks = new StringBuffer();
      StringBuffer running = new StringBuffer();
      StringBuffer completed = new StringBuffer();
      StringBuffer pending = new StringBuffer();
      int numRunning = 0;
      int numPending = 0;
      int i = 0;
      for (Iterator it = EditorController.tasks.iterator(); it.hasNext(); i++) {
         TaskEntry task = (TaskEntry)it.next();
         // Each entry is rendered once from the template for its status and then appended to the
         // full list and to at most one bucket.
         String htmlfrag = resources.getString("editor.tasklist.entry." + task.status.name(), "html")
            .replace("NAME", escapeSpaces(task.task.getTitle()))
            .replace("STATUS", taskStatusSuffix(task.task, ""))
            .replace("TARGET", task.task.getId())
            .replace("UNDOLINK", undoLinkHtml(task.task, "tasklist.entry.undolink.html"))
            .replace("TASKINDEX", String.valueOf(i));
         tasks.append(htmlfrag);
         // Failed entries are listed with those in progress. Statuses outside the three branches,
         // such as removed, appear only in the full LIST.
         if (task.status == Editor.TaskStatus.Status.inprogress || task.status == Editor.TaskStatus.Status.failed) {
            running.append(htmlfrag);
         } else if (task.status == Editor.TaskStatus.Status.completed) {
            completed.append(htmlfrag);
            // Despite its name, numRunning counts completed entries, and it is what fills
            // NUM_COMPLETED below.
            numRunning++;
         } else if (task.status == Editor.TaskStatus.Status.waiting) {
            pending.append(htmlfrag);
            numPending++;
         }
      }
      
      // LIST is replaced last because it is a substring of INPROGRESS_LIST, COMPLETED_LIST and
      // WAITING_LIST. Replacing it first would break those three placeholders. An empty bucket
      // shows "None".
      return resources.getString("editor.tasklist", "html")
         .replace("NUM_WAITING", String.valueOf(numPending))
         .replace("NUM_COMPLETED", String.valueOf(numRunning))
         .replace("INPROGRESS_LIST", running.length() == 0 ? "None" : running)
         .replace("COMPLETED_LIST", completed.length() == 0 ? "None" : completed)
         .replace("WAITING_LIST", pending.length() == 0 ? "None" : pending)
         .replace("LIST", tasks);
   }
   
   private static String undoLinkHtml(BackgroundTask task, String linktplt) {
      // Tasks that cannot be cancelled get no undo link.
      if (!task.isCancellable()) {
         return "";
      }
      return resources.getString("editor", linktplt);
   }
   
   private static String taskStatusSuffix(BackgroundTask task, String skipMsg) {
      String detail = task.getType();
      // A successful task shows skipMsg, which every caller here passes as "". Otherwise the type
      // is shown in brackets: a failed "Export" task gives "(Export)", and an empty type gives "".
      if (task.getState() == EditorTask.DoneState.success) {
         return skipMsg;
      }
      if (detail.length() == 0) return "";
      return "(" + detail + ")";
   }
   
   private static String escapeSpaces(String name) {
      // Used so names and parameters do not wrap inside the generated HTML.
      return name.replace(" ", "&nbsp;");
   }

   public static PropertyStore getSettings() {
      return settings;
   }
   
   static void loadBodyView() {
      // The old body is refreshed and dropped before any header or listener changes, so it does
      // not stay attached to the new panel.
      if (bodyView != null) {
         bodyView.refresh();
         bodyView = null;
      }
      updateHeader(resources.getString("editor.header", "type"));
      updateFooter();
      editorView.setFirstListener(resources.getListener("editor.body"));
      editorView.setSecondListener(resources.getListener("editor.footer"));
      editorView.setThirdListener(resources.getListener("editor.header"));
      editorView.setFourthListener(resources.getListener("editor.progress"));
      String className = resources.getString("editor.body", "class");
      Log.info("Loading class: " + className);
      try {
         // The body class comes from the editor.body class entry. The wrapper panel is emptied
         // before the new body attaches, and any reflective or setup failure is rethrown
         // unchecked.
         bodyView = (Body)instantiateClass(className);
         bodyView.showTask(resources);
         editorView.getWrapperPanel().removeAll();
         bodyView.setPanel(editorView.getWrapperPanel());
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }
   
   public static File chooseFile(String title, boolean save, String desc, String ext, String defaultName, String settingsName) {
      Log.info("Loading file chooser box.");
      // Each settingsName keeps its own "<settingsName>-lastDir" entry, so import and export
      // dialogs can remember different folders.
      File startDir = (File)getSettings().getValue(settingsName + "-lastDir");
      editorView.getContentPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
         File file;
         if (save) {
            file = FileChooser.chooseSaveFile(editorView.getContentPanel(), title, desc, new String[]{ext}, defaultName, startDir);
         } else {
            file = FileChooser.chooseOpenFile(editorView.getContentPanel(), title, desc, new String[]{ext}, defaultName, startDir);
         }
         if (file != null) {
            // Appends the extension when it is missing: "clip" becomes "clip.som". The check is
            // case-sensitive, so "clip.SOM" becomes "clip.SOM.som".
            if(!file.getPath().endsWith("." + ext)) {
               file = new File(file.getPath() + "." + ext);
            }
            // The remembered folder is saved only when the user actually picks a file.
            getSettings().putValue(settingsName + "-lastDir", file.getParentFile());
            getSettings().save();
         }
         return file;
      } catch (FileChoosing.FileChoosenIsUnwritable e) {
         showMessageDialog("Sorry, we can't write to this file.  Either it's open in another application or we can't write to the folder.<br><br>" + e.getFile().getPath());
         return null;
      } finally {
         // The wait cursor is reset in finally, so it is cleared on success, on cancel and when
         // the file is unwritable.
         editorView.getContentPanel().setCursor(Cursor.getDefaultCursor());
      }
   }

   public static File chooseDirectory(String title, String settingsName) {
      Log.info("Loading dir chooser box.");
      File startDir = (File)getSettings().getValue(settingsName + "-lastDir");
      editorView.getContentPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
      File file = FileChooser.chooseDirectory(editorView.getContentPanel(), title, startDir);
      if (file != null) {
         // Stores the chosen directory itself as the next start folder, not its parent.
         getSettings().putValue(settingsName + "-lastDir", file);
         getSettings().save();
      }
      return file;
      } catch (FileChoosing.FileChoosenIsUnwritable e) {
         showMessageDialog("Sorry, We can't write to this directory.");
         return null;
      } finally {
         editorView.getContentPanel().setCursor(Cursor.getDefaultCursor());
      }
   }
   
   public static void importSomFile() {
      File file = chooseFile("Import SOM File", false, "SOM Files", "som", null, "SOMFiles");
      importFile(file);
   }
   
   public static void importFile(File file) {
      if (file == null) {
         return;
      }
      // Sampled before the new task is queued, so the view is refreshed only when work was already
      // running or a task had failed.
      boolean backupRunning = isBackgroundTaskRunning() || hasFailedTask();
      EditorDisplaySettings display = new EditorDisplaySettings(resources);
      AppletSettings settings = new AppletSettings(display);
      settings.setParam(AppletParamNames.filePath, file.getPath());
      startTask(new SomFileImportTask(settings, AppletParamNames.doSOMImport, file));
      if (backupRunning) {
         refreshView();
      }
   }
   
   public static void copyRecording(String tmpName) {
      copyRecordingTo(tmpName, getDisplayName(tmpName));
   }
   
   public static void copyRecordingTo(String tmpName, String name) {
      showLocationsDialog("copytolocation", new SaveCallbackHandler(tmpName, name));
   }
   
   public static void copyRecordings(List tmpNames, Runnable operation, Runnable backOperation) {
      // An empty list returns before any dialog is shown.
      if (tmpNames.isEmpty()) return;
      TaskNamesAction callback = new TaskNamesAction(operation, tmpNames, backOperation);
      showLocationsDialog("copytolocation", callback);
   }
   
   static void copyRecordingInto(String capId, String name, String tmpdirName) {
      CaptureTmpDir currentDir = getCurrentLocation();
      CaptureTmpDir destDir = locations.get(tmpdirName);
      // The limit in megabytes is turned into bytes: 100 MB gives 104,857,600. A limit of zero or
      // less skips the size check.
      long targetAvail = destDir.getSizeLimitMb() * 1024 * 1024;
      if (targetAvail > 0) {
         long capSize = CaptureTmpDir.getCaptureSize(capId);
         if (capSize > targetAvail) {
            // A capture larger than the limit only triggers a message on the event thread, and no
            // copy task is started.
            EventQueue.invokeLater(new NotEnoughSpaceRunnable(capSize, targetAvail, destDir));
            return;
         }
      }
      
      RecordingCopyTask copyTask = new RecordingCopyTask(name, tmpdirName, destDir, currentDir, capId);
      startTask(copyTask);
   }
   
   public static void moveRecording(String tmpName) {
      moveRecordingTo(tmpName, getDisplayName(tmpName));
   }
   
   public static void moveRecordingTo(String tmpName, String name) {
      showLocationsDialogFor("movetolocation", true, new SaveNameListener(tmpName, name));
   }
   
   public static void moveRecordings(List capIds, Runnable runOnSuccess) {
      if (capIds.isEmpty()) return;
      SaveAndLoadCallback callback = new SaveAndLoadCallback(runOnSuccess, capIds);
      showLocationsDialog("movetolocation", callback);
   }
   
   static void moveRecordingInto(String captureId, String captureName, String tmpdirName) {
      CaptureTmpDir originDir = getCurrentLocation();
      String originDirName = getCurrentTmpDirName();
      CaptureTmpDir destDir = locations.get(tmpdirName);
      long targetAvail = destDir.getSizeLimitMb() * 1024 * 1024;
      if (targetAvail > 0) {
         long captureSize = CaptureTmpDir.getCaptureSize(captureId);
         if (captureSize > targetAvail) {
            EventQueue.invokeLater(new NotEnoughSpaceRunnable(captureSize, targetAvail, destDir));
            return;
         }
      }
      // The file list is taken from the origin before the capture is released and the move task is
      // queued.
      List files = originDir.listCaptureFiles(captureId);
      CaptureTmpDir.releaseCapture(captureId);
      RecordingMoveTask moveTask = new RecordingMoveTask(captureName, tmpdirName, destDir, files, captureId, originDir, originDirName);
      startTask(moveTask);
   }
   
   public static void exportRecording(String tmpName) {
      RecordingInfo ri = new RecordingInfo(tmpName);
      File file = chooseFile("Export to SOM File", true, "SOM Files", "som", 
            ri.getName(), "SOMFiles");
      exportCapture(tmpName, file);
   }
   
   public static void exportRecordings(List captureIds, Runnable successHandler) {
      if (captureIds.isEmpty()) {
         return;
      }
      // Script or recording mode is decided from the first id alone, and it selects the messages,
      // the remembered folder and the file extension for the whole batch.
      boolean scripts = DemoSections.hasContent((String) captureIds.get(0));
      List names = new ArrayList();
      for (Iterator it = captureIds.iterator(); it.hasNext(); ) {
         String id = (String)it.next();
         // Two recordings with the same display name would map to the same export file, so the
         // whole batch is refused before a folder is chosen.
         if (names.contains(getDisplayName(id))) {
            if (scripts) {
               showMessageDialog("To export multiple scripts at once each one must have a unique title.");
            } else {
               showMessageDialog("To export multiple recordings at once each one must have a unique name.");
            }
            return;
         }
         names.add(getDisplayName(id));
      }
      File targetDir = chooseDirectory("Choose folder to export to...", scripts ? "SOMScriptFiles" : "SOMFiles");
      if (targetDir == null) {
         return;
      }
      List paths = new ArrayList();
      List alreadyExisting = new ArrayList();
      for (Iterator it = names.iterator(); it.hasNext(); ) {
         String name = (String)it.next();
         // Each target is the sanitized name with ".som.script" for scripts or ".som" for
         // recordings.
         File file = new File(targetDir.getPath() + File.separator + FileUtils.sanitizeFileName(name) + (scripts ? ".som.script" : ".som"));
         paths.add(file);
         if (file.exists()) alreadyExisting.add(name);
      }
      Runnable exporter = new OpenFilesTask(successHandler, captureIds, paths);
      // If any target already exists, the existing names are listed and the export runs only after
      // the user confirms. Otherwise it runs at once.
      if (!alreadyExisting.isEmpty()) {
         String msg = "Some of the exports already exist in the folder you selected:" + 
         "<div style=\"padding:10px 0 0 0;\">";
         for (Iterator it = alreadyExisting.iterator(); it.hasNext(); ) {
            msg += "<div style=\"padding:0 0 3px 0;\">&#x25cf;&nbsp;&nbsp;" + (String)it.next() + "</div>";
         }
         msg += "</div>";
         showChoiceDialog(msg, "Override old exports", "Cancel", new RunOnConfirmListener(exporter));
      } else {
         exporter.run();
      }
   }
   
   public static void exportCapture(String tmpName, File file) {
      if (file == null) {
         return;
      }
      boolean backupRunning = isBackgroundTaskRunning() || hasFailedTask();
      EditorDisplaySettings display = new EditorDisplaySettings(resources);
      AppletSettings settings = new AppletSettings(display);
      settings.setParam(AppletParamNames.captureId, tmpName);
      settings.setParam(AppletParamNames.filePath, file.getPath());
      startTask(new SomFileExportTask(settings, AppletParamNames.doSOMExport, file));
      if (backupRunning) {
         refreshView();
      }
   }

   public static void deleteRecording(String tmpName) {
      // Switches to the recordings view first, which also clears the back stack.
      showRecordings();
      boolean backupRunning = isBackgroundTaskRunning() || hasFailedTask();
      deleteCapture(tmpName, getDisplayName(tmpName), "Delete", "Deleted");
      if (backupRunning) {
         refreshView();
      }
   }
   
   public static void deleteRecordings(List captureIds) {
      for (Iterator it = captureIds.iterator(); it.hasNext(); ) {
         String captureId = (String)it.next();
         deleteCapture(captureId, getDisplayName(captureId), "Delete", "Deleted");
      }
   }
   
   public static void deleteCapture(String tmpName, String name, String activeText, String pastText) {
      // The capture is released before the delete task is queued.
      CaptureTmpDir.releaseCapture(tmpName);
      startTask(new UnDeleteTask(name, activeText, tmpName, pastText));
   }

   static String getDisplayName(String captureId) {
      String name;
      // Scripts take their label from DemoSections. Recordings use their stored name, or
      // "[Unnamed]" if none is set.
      if (DemoSections.hasContent(captureId)) {
         DemoSections ds = new DemoSections(captureId);
         name = ds.getLabel();
      } else {
         RecordingInfo ri = new RecordingInfo(captureId);
         name = ri.getNameOrDefault("[Unnamed]");
      }
      return name;
   }
   
   public static CaptureApplet startCapture() {
      return startCaptureApplet(null, Collections.EMPTY_MAP);
   }

   public static CaptureApplet startCaptureWithParams(Map params) {
      return startCaptureApplet(null, params);
   }
   
   public static String newCaptureId() {
      return newCaptureIdFor(getCurrentLocation());
   }

   public static synchronized String newCaptureIdFor(CaptureTmpDir dir) {
      long time = System.currentTimeMillis();
      // Keeps ids strictly increasing. If the last id was 1000 and the clock reads 1000 or less,
      // the new id is 1001.
      if (lastCaptureTime >= time) time = lastCaptureTime + 1;
      lastCaptureTime = time;
      String tmpName = String.valueOf(time);
      // The new id is bound to the given directory before it is returned.
      CaptureTmpDir.assignLocation(tmpName, dir);
      return tmpName;
   }
   
   public static CaptureApplet startCaptureApplet(String tmpName, Map params) {
      // A new id is created and assigned to the current location even when an applet already
      // exists and the id is then ignored.
      if (tmpName == null) tmpName = newCaptureId();
      if (captureHolder == null) {
         lastCaptureId = tmpName;
         AppletSettings innerSettings = new AppletSettings(new EditorDisplaySettings(resources));
         innerSettings.removeParam(AppletParamNames.doPlayback);
         innerSettings.setParam(AppletParamNames.captureId, lastCaptureId);
         innerSettings.setParam(AppletParamNames.doCapture, "doCapture");
         // Each key must be an AppletParamNames and each value a String, or the casts throw
         // ClassCastException.
         for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry param = (Map.Entry)it.next();
            innerSettings.setParam((AppletParamNames)param.getKey(), (String)param.getValue());
         }
         captureHolder = new AppletLoader(innerSettings, CaptureApplet.class);
         captureHolder.startApplet();
      } else {
         ((CaptureApplet)captureHolder.getApplet()).pauseCurrentTask(true);
      }
      return (CaptureApplet)captureHolder.getApplet();
   }

   public static void resumeCapture() {
      if (!isCaptureRunning()) return;
      ((CaptureApplet)captureHolder.getApplet()).pauseCurrentTask(true);
   }
   
   public static boolean isCaptureRunning() {
      return captureHolder != null;
   }

   public static void openNewScript() {
      openScriptEditor(newCaptureId());
   }

   public static void openScriptEditor(String id) {
      // Only one script editor thread is allowed. A second request shows a wait dialog with
      // StartRunnable as its follow-up.
      if (editorThread != null) {
         showWaitDialog("You already have a script editor open.", new StartRunnable());
      } else {
         editorThread = new Thread(new ScriptEditorLauncher(id));
         editorThread.start();
      }
   }

   public static void setDisplayState(EditorDisplayProperties.State state) {
      resources.setState(state);
   }
   
   public static void showRecordings() {
      // Returning to the recordings list discards all back history.
      backStack.clear();
      resources.setState(EditorDisplayProperties.State.recordings);
   }
   
   public static void openEditorLater() {
      EventQueue.invokeLater(new ShowScriptsPanel());
   }
   
   public static void gotoLocation(String name) {
      CaptureTmpDir tmpdir = locations.get(name);
      // An unknown or unavailable location only produces a message naming it, and the current
      // location stays as it was.
      if (tmpdir == null || !tmpdir.isAvailable()) {
         showMessageDialog(resources.getFormattedString("editor", "locations.goto.unavailable", Collections.singletonMap("LOCATION_NAME", name)));
      } else {
         currentTmpDir = name;
         // The new location is persisted and flushed before the recordings panel is shown.
         settings.put("ES_LAST_TMPDIR", name);
         settings.flush(true);
         EventQueue.invokeLater(new ShowRecordingsPanel());
      }
   }
   
   public static void playbackCapture(String tmpName) {
      AppletSettings settings = new AppletSettings(resources);
      settings.setParam(AppletParamNames.captureId, tmpName);
      settings.setParam(AppletParamNames.doPlayback, AppletParamNames.doPlayback.name());
      // Switching the state to detail is what changes the view; the local settings object is not
      // passed on here.
      resources.setState(EditorDisplayProperties.State.detail);
   }
   
   public static void openDialogs() {
      dialogHost.reset();
   }
   
   public static void closeDialogs() {
      dialogHost.focus();
   }
   
   public static Object instantiateClass(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
      Class viewClass = Class.forName(className);
      // For a class that LaunchChecker does not trust, a security dialog is shown and the calling
      // thread blocks on the class's monitor until it is notified. The class is instantiated
      // afterwards in either case.
      if(!LaunchChecker.isTrusted(viewClass)) {
         showWaitDialog(resources.getStringOrDefault("editor", "securityerrormsg", "Sorry, We've encountered a security error and must exit."), new ForcedCloseRunnable());
         // Block until something notifies on the class
         synchronized (viewClass) {
            try {
               viewClass.wait();
            } catch (InterruptedException e) {
            }
         }
      }
      // newInstance needs an accessible no-argument constructor; otherwise it throws one of the
      // declared exceptions.
      return viewClass.newInstance();
   }

   static void installTray() {
      try {
         // Rejects Java versions below 6 on systems other than Mac. "1.5.0_22" gives the digit 5
         // and is rejected; versions that do not start with "1." skip this test.
         if (!Platform.isMac() && System.getProperty("java.version").startsWith("1.") && Integer.valueOf(System.getProperty("java.version").substring(2, 3)) < 6) {
            showMessageDialog(resources.getString("editor.install", "error.oldjava.html"));
            return;
         }
         
         if (Platform.isMac() && !Platform.isSupportedMacVersion()) {
            showMessageDialog(resources.getString("editor.install", "error.oldmac.html"));
            return;
         }

         if (!com.lorromex.editor.SomSession.isUp()) {
            showMessageDialog(resources.getString("editor.install", "error.notpro.html"));
            return;
         }
         
         if (RunningApps.isRunning("somtray")) {
            showMessageDialog(resources.getString("editor.install", "error.alreadyrunning.html"));
            return;
         }
         
         // The progress dialog stays up while a separate thread runs DownloadSessionTask.
         showProgressDialog(resources.getString("editor.install", "message.installing.html"));
         Thread trayInstaller = new Thread(new DownloadSessionTask());
         trayInstaller.start();
      } catch (Exception e) {
         Log.exception(e);
         hideProgressDialog();
         showMessageDialog(resources.getString("editor.install", "error.installfailed.html"));
      }
   }
   
   private static void showLocationsDialog(String title, LocationResultCallback callback) {
      showLocationsDialogFor(title, false, callback);
   }
   
   private static void showLocationsDialogFor(String title, boolean moving, LocationResultCallback callback) {
      // Each template is looked up by key, and the title key is built from the given title, such
      // as "locations.title.movetolocation.html".
      String titleTemplate = resources.getString("editor", "locations.title." + title + ".html");
      String help = resources.getString("editor", "locations.help.html");
      String statstplt = resources.getString("editor", "locations.stats.html");
      String statsload = resources.getString("editor", "locations.stats.loading.html");
      String statsunavail = resources.getString("editor", "locations.stats.unavailable.html");
      String warning = resources.getString("editor", "locations.warn.html");
      LocationDetailsForm form = new LocationDetailsForm(locations, currentTmpDir, titleTemplate, help,
            statstplt, statsload, statsunavail, warning, new ChainedListener(callback));
      // The moving flag is passed to the form's setBusy; only moveRecordingTo passes true.
      form.setBusy(moving);
      form.getPanel().setMaximumSize(new Dimension(500, 400));
      showPanelDialog(form.getPanel());
   }

   private static void startInitCleanup() {
      Thread init = ThreadUtils.startThread("EditorInitCleanup", new TmpDirCleanupRunnable());
      // Registers the cleanup thread so its CleanupThreadChecker is consulted in canClose.
      addCloseWatcher(new CleanupThreadChecker(init));
   }

   private static boolean checkDesktopSession() {
      SOMTraySettings trayCfg = new SOMTraySettings();
      String traySession = trayCfg.getSession();
      // With no tray session, or one that differs from this page's session, the check passes at
      // once.
      if (traySession.length() == 0) return true;
      String pageSession = SomSession.getSession();
      if (!traySession.equals(pageSession)) return true;
      // In Lmo mode, the session is confirmed from the server. A null result or any exception
      // fails the check.
      if (trayCfg.isLmo()){
         Log.info("Checking to make sure.");
         try {
            return fetchSession() != null;
         } catch(Exception e) {
            Log.error("Failed to make sure.", e);
            return false;
         }
      }
      // 30 × 24 × 60 × 60 × 1000 ms is 30 days. A session set longer ago than that starts a
      // background check, but this call still returns true.
      if(trayCfg.getSessionSetTime() + 30l*24l*60l*60l*1000l < System.currentTimeMillis()) {
         Thread init = ThreadUtils.startThread("checkDesktop", new DesktopCheckTask(trayCfg));
         addCloseWatcher(new CleanupThreadChecker(init));
      }
      return true;
   }

   static String fetchSession() throws java.io.IOException {
      SOMTraySettings trayCfg = new SOMTraySettings();
      ProPage proPage = new ProPage();
      String deskSession = trayCfg.getSession();
      // DESKSESSION is replaced before SESSION because "SESSION" is a substring of "DESKSESSION".
      String url = resources.getString("editor.install", "session.url").replace("DESKSESSION", deskSession)
         .replace("PROPAGE", proPage.getPageId())
         .replace("SESSION", SomSession.getSession());
      String responseTxt = HttpUtil.get(url);
      // A null or blank response yields null and leaves the stored session untouched.
      if (responseTxt == null || responseTxt.trim().length() == 0) {
         return null;
      }
      // Any response containing "<" is rejected as not being a session value.
      if (responseTxt.contains("<")) {
         Log.info("Ignoring session that doesn't look right: " + responseTxt);
         return null;
      }
      // A page-style response is parsed so that only its session value is kept, then trimmed and
      // saved as the tray's session.
      if(proPage.isPageResponse(responseTxt)) {
         proPage.load(responseTxt);
         responseTxt = proPage.getSession();
      }
      responseTxt = responseTxt.trim();
      trayCfg.setSession(responseTxt);
      trayCfg.save();
      return responseTxt;
   }
   
   static String formatDuration(long duration, boolean includeMS) {
      int sec = (int)duration / 1000;
      // Without tenths, a remainder above 100 ms rounds the seconds up: 61,250 ms gives 1:02.
      // Exactly 100 ms does not round. With tenths, the same input gives 1:01.2.
      if (!includeMS && duration % 1000 > 100) {
         sec++;
      }
      int min = sec / 60;
      sec = sec % 60;
      int tenthsOfSec = (int)(duration % 1000) / 100;
      int hours = 0;
      // Hours appear only from 60 minutes up: 3,725,000 ms gives 3725 s, then 62 min, so the
      // result is "1:02:05".
      if (min >= 60) {
         hours = min / 60;
         min = min % 60;
         return includeMS ? String.format("%d:%02d:%02d.%d", hours, min, sec, tenthsOfSec) : String.format("%d:%02d:%02d", hours, min, sec);
      } else {
         return includeMS ? String.format("%d:%02d.%d", min, sec, tenthsOfSec) : String.format("%d:%02d", min, sec);
      }
   }
}
