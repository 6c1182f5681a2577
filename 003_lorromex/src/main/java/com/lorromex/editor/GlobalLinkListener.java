/*
 * Handles links clicked anywhere in the editor window. onAction compares the action name with a
 * fixed set of commands and hands every other name to LinkRouter.route. The commands drive
 * EditorManager's display state, the task list and its background queue, the clipboard, the
 * desktop file browser, closing through CloseManager, and dialogs shown through DialogHost. Most
 * branches log the click first. Task commands take an argument of the form command/index, where
 * the index points into EditorManager.tasks.
 */
package com.lorromex.editor;

import com.lorromex.common.ControlListener;
import com.lorromex.common.CommandProcess;
import com.lorromex.common.HtmlPanes;
import com.lorromex.common.Logger;
import com.lorromex.common.Platform;
import com.lorromex.common.clipboard.TextClipboard;
import com.lorromex.editor.body.DocBody;
import com.lorromex.editor.gui.FeedbackForm;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.lang.reflect.Method;

class GlobalLinkListener extends ControlListener {

    @Override
    public void onAction(String action, String arg) {

        if (action.equals("detail")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            EditorManager.playRecording(arg);
        } else if (action.equals("change-state")) {
            // The argument must be the exact name of a State constant; valueOf throws for any
            // other name, and this branch does not catch it.
            EditorManager.resources.setState(EditorDisplayProperties.State.valueOf(arg));
        } else if (action.equals("toclipboard")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            try {
                // A DocHtml= prefix names a document whose HTML is copied instead of the argument;
                // if that HTML is null nothing is copied.
                if (arg.startsWith("DocHtml=")) {
                    String doc = DocBody.getHtml(arg.replace("DocHtml=",""));
                    if (doc != null) {
                        TextClipboard.copyText(doc);
                    }
                } else {
                    // Any other argument is copied as plain text to the system clipboard.
                    StringSelection ss = new StringSelection(arg);
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
                }
            } catch (Exception e) {
                Logger.error("Failed to copy to clipboard.",e);
            }
        } else if (action.equals("open")) {

            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            try {
                // java.awt.Desktop is reached by reflection, so any failure, including a runtime
                // without that class, only logs a warning.
                Class clazz = Class.forName("java.awt.Desktop");
                Method method = clazz.getDeclaredMethod("open",File.class);
                method.invoke(clazz.getDeclaredMethod("getDesktop").invoke(null),new File(arg));
            } catch (Exception e) {
                Logger.warn("Failed to open for path: " + arg);
            }
        } else if (action.equals("browse")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            try {
                // Explorer on Windows and open -R on macOS reveal the file in its folder; other
                // platforms only log.
                if (Platform.isWindows())
                    new CommandProcess(String.format("explorer /select, %s",CommandProcess.quote(arg)));
                else if (Platform.isMac())
                    new CommandProcess(String.format("/usr/bin/open -R %s",CommandProcess.quote(arg)));
                else {
                    Logger.info((Object) "Ignoring open since we're not on mac or windows.");
                }
            } catch (Exception e) {
                Logger.warn("Failed to browse for path: " + arg);
            }
        } else if (action.equals("showtasks")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            // Toggles: from the tasks view it goes back, from any other view it refreshes.
            if (EditorManager.isTasksDisplay())
                EditorManager.goBack();
            else
                EditorManager.refresh();
        } else if (action.equals("showhistory")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            // Toggles the publish history view the same way, entering it by setting the
            // publishHistory state.
            if (EditorManager.isPublishHistoryDisplay())
                EditorManager.goBack();
            else
                EditorManager.resources.setState(EditorDisplayProperties.State.publishHistory);
        } else if (action.equals("remove-all-waiting-tasks")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            // TaskQueueListener receives the user's answer to this confirm dialog.
            DialogHost.showConfirm("Are you sure you want to remove all waiting tasks?", "Yes, Remove ALL Waiting", "No", new TaskQueueListener(this));
        } else if (action.equals("commit-all-tasks")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            // TaskCompletionCallback receives the user's answer to this confirm dialog.
            DialogHost.showConfirm("Are you sure you want commit all deletes you've made?", "Yes, Delete files", "No", new TaskCompletionCallback(this));
        } else if (action.equals("task")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            // Example: "cancel/2" gives the command cancel for the task at index 2; an argument
            // without a slash or with a non-numeric index throws.
            String[] parts = arg.split("/");
            String cmd = parts[0];
  
            TaskEntry task = (TaskEntry)EditorManager.tasks.get(Integer.valueOf(parts[1]).intValue());
            if (cmd.equals("cancel")) {
                // Only the task in progress can be cancelled; pending is set first so that
                // MoveRecordingTask's isPending check reports an interruption instead of a
                // failure.
                if (task.status==Editor.TaskStatus.Status.inprogress) {
                    EditorManager.pending = true;
                    EditorManager.backgroundTasks.cancel();
                } else
                    Logger.info((Object) "Ignoring cancel since task isn't current anymore.");
            } else if (cmd.equals("clear")) {
                // clear cancels the task if it is running, marks it removed and leaves the current
                // view.
                if (task.status == Editor.TaskStatus.Status.inprogress) {
                    EditorManager.pending = true;
                    EditorManager.backgroundTasks.cancel();
                }
                task.status =  Editor.TaskStatus.Status.removed;
                EditorManager.goBack();
            } else if (cmd.equals("remove")) {
                // Removing a failed task resumes the queue, which TaskRunner suspends when a task
                // fails.
                if (task.status == Editor.TaskStatus.Status.failed) {
                    Logger.info((Object) "Resuming tasks since we're removing a failed one.");
                    EditorManager.backgroundTasks.resume();
                }
                task.status =  Editor.TaskStatus.Status.removed;
                // Marked removed before pausing; TaskRunner skips any removed task when its turn
                // comes.
                task.task.pause();
                EditorManager.refreshTaskView(true);
                EditorManager.updateFooter();
            } else if (cmd.equals("undo")) {
                task.status =  Editor.TaskStatus.Status.removed;
                // undo also closes an active editor panel, and revalidate lays the window out
                // again without it.
                if (EditorManager.editorPanel.isActive()) {
                    EditorManager.editorPanel.setActive(false);
                    EditorManager.editorPanel.getComponent().revalidate();
                }
                if (EditorManager.isTasksDisplay()) {
                    // When every task is removed the tasks view is left; otherwise it is redrawn.
                    int deletedIndex = EditorManager.countTasksWithStatus(Editor.TaskStatus.Status.removed);
                    if (deletedIndex==EditorManager.tasks.size())
                        EditorManager.goBack();
                    else
                        EditorManager.refreshTaskView(true);
                }
                EditorManager.updateFooter();
                task.task.pause();
            }
        } else if (action.equals("install")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            EditorManager.installTray();
        } else if (action.equals("exit")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            CloseManager.closeIfAllowed();
        } else if (action.equals("goto-location")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            // Change the &nbsp; characters back to plain spaces.
            EditorManager.gotoLocation(arg.replace((char)160,' '));
        } else if (action.equals("choose-location")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            // FolderSelectionHandler stores the temp directories and moves to the chosen folder.
            EditorManager.showLocationChooser("chooselocation",new FolderSelectionHandler(this));
        } else if (action.equals("alert")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            // The argument must be a decimal long, which identifies the registered message to
            // show; anything else throws.
            DialogHost.showRegisteredMessage(Long.valueOf(Long.valueOf(arg).longValue()));
        } else if (action.equals("somfeedback")) {
            Logger.info((Object) ("==== Clicked link type: " + action + " arg: " + arg + " (handling in global link listener)"));
            // The session email is passed to the form and its email pane is hidden.
            FeedbackForm editPanel = new FeedbackForm(SomSession.getEmail());
            HtmlPanes.setHtml(editPanel.getTopPane(), EditorManager.resources.getRequiredString("somfeedback", "title.html"));
            editPanel.getEmailPane().setVisible(false);
            HtmlPanes.setHtml(editPanel.getBottomPane(), EditorManager.resources.getRequiredString("somfeedback", "cancel.html"));
            editPanel.getBottomPane().addHyperlinkListener(new ErrorReportingLogger(this));
            // ThreadedActionListener handles the send button with the form, and
            // ErrorReportingLogger handles links in the bottom pane.
            editPanel.getSendButton().addActionListener(new ThreadedActionListener(this, editPanel));
            // Limits the panel to at most 600 by 400 pixels through its maximum size.
            Dimension size = new Dimension(600, 400);
            editPanel.getPanel().setMaximumSize(size);
            DialogHost.showPanel(editPanel.getPanel());
        } else {
            // Every action not named above goes to LinkRouter, unknown ones included.
            LinkRouter.route(action, arg);
        }
    }
}
