/*
 * Handles the publishing panel's done button and chooses what to do from the task's status when
 * the button is activated. A failed task is removed from the editor. A completed task runs its
 * configured success action and then either requests the application close or refreshes the editor
 * body. Any other status either deletes the task's recording or refreshes the body. Every path
 * except the exit path ends by hiding the alert panel.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.publish.PublishTask2;

final class DoneButtonAction implements ActivationListener
{
    final Editor.TaskStatus taskStatus;
    final String successAction;
    final boolean exitAfterSuccess;
    final boolean deleteAfter;

    DoneButtonAction(Editor.TaskStatus taskStatus, String successAction, boolean exitAfterSuccess, boolean deleteAfterSuccess)
    {
        this.taskStatus = taskStatus;
        this.successAction = successAction;
        this.exitAfterSuccess = exitAfterSuccess;
        this.deleteAfter = deleteAfterSuccess;
    }

    @Override
    public void onActivate(EditButton editButton)
    {
        // Presses are ignored while a stop is in progress; StopTaskRunnable sets this flag and
        // StopTaskDone clears it.
        if (PublishingDisplay.stopRequested)
        {
            return;
        }

        //close the current overlay
        if (taskStatus.status == Editor.TaskStatus.Status.failed)
        {
            Editor.removeTask(taskStatus);
        }
        else if (taskStatus.status == Editor.TaskStatus.Status.completed)
        {
            if (!PublishingDisplay.isNoAction(successAction))
            {
                try
                {
                    Logger3.info("Doing onSuccessAction: " + successAction);
                    // Only two action forms do anything. "gotoplayback" (any case) opens the
                    // PublishTask2 URL, and anything starting with "http" (any case) is opened as
                    // a URL; other values are only logged.
                    if (successAction.equalsIgnoreCase("gotoplayback"))
                    {
                        if (taskStatus.task instanceof PublishTask2)
                        {
                            PublishingDisplay.openBrowser(((PublishTask2) taskStatus.task).getUrl());
                        }
                    }
                    else if (successAction.toLowerCase().startsWith("http"))
                    {
                        String url = successAction;

                        if (taskStatus.task instanceof PublishTask2)
                        {
                            PublishTask2 pt2 = (PublishTask2) taskStatus.task;
                            if (pt2.getExtraInfo() != null)
                            {
                                // String.replace swaps every "UPLOADID" occurrence, so an action
                                // ending in "?id=UPLOADID" gets the task's extra info in its
                                // place.
                                url = url.replace("UPLOADID", pt2.getExtraInfo());
                            }
                        }

                        PublishingDisplay.openBrowser(url);
                    }
                }
                catch (Exception e)
                {
                    // A failure here is only logged, so the exit or refresh below still happens.
                    Logger3.error("Failed to do onSuccessAction action: " + successAction, e);
                }
            }

            if (exitAfterSuccess)
            {
                CloseManager.requestClose();
                // Returns before Alerts.hidePanel, leaving the panel to the close request.
                return;
            }
            else
            {
                //refresh the back screen
                Editor.refreshBody();
            }
        }
        else
        {
            // deleteAfter is only consulted for statuses other than completed and failed.
            if (deleteAfter)
            {
                Editor.deleteRecording(taskStatus.task.getLocation());
            }
            else
            {
                //refresh the back screen
                Editor.refreshBody();
            }
        }
        Alerts.hidePanel();

    }
}
