/*
 * Timer callback that keeps an open publishing panel in step with its task, once per tick. It
 * updates the progress figures and, when a detail line exists, the encode and upload figures. On
 * completion or failure it rebuilds the options. On completion it also swaps in the finished
 * header, marks the recording deleted if requested and shows the success view. It then retitles
 * the shared done button. When the task leaves the active states it reveals the done button and
 * stops its timer, so the terminal work runs on one tick only.
 */
package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.edit.publish.PublishTask2;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.userdata.LocationObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

final class PublishingRefreshListener implements ActionListener
{
    final Editor.TaskStatus taskStatus;
    final EditButton progressButton;
    final EditButton detailButton;
    final JPanel optionsPanel;
    final EditorDisplayProperties properties;
    final String baseprop;
    final PublishType publishType;
    final String keyStart;
    final boolean isUpload;
    final EditButton finishedHeader;
    final JPanel headerPanel;
    final boolean deleteAfterSuccess;
    final String on_success_message;
    final JPanel successPanel;
    final boolean show_link;
    final boolean exitAfterSuccess;
    final String on_success_action;
    /**
     * Copied from PublishingDisplay.refreshTimer at construction, so this listener keeps stopping
     * its own timer even if the static field is later cleared or replaced.
     */
    Timer refreshTimer;

    PublishingRefreshListener(Editor.TaskStatus taskStatus, EditButton progressButton,
                              EditButton detailButton, JPanel optionsPanel, EditorDisplayProperties properties,
                              String baseprop, PublishType publishType, String keyStart, boolean isUpload, EditButton headerDone,
                              JPanel headerPanel, boolean deleteAfterSuccess, String on_success_message,
                              JPanel successPanel, boolean show_link, boolean exitAfterSuccess, String on_success_action)
    {
        this.taskStatus = taskStatus;
        this.progressButton = progressButton;
        this.detailButton = detailButton;
        this.optionsPanel = optionsPanel;
        this.properties = properties;
        this.baseprop = baseprop;
        this.publishType = publishType;
        this.keyStart = keyStart;
        this.isUpload = isUpload;
        this.finishedHeader = headerDone;
        this.headerPanel = headerPanel;
        this.deleteAfterSuccess = deleteAfterSuccess;
        this.on_success_message = on_success_message;
        this.successPanel = successPanel;
        this.show_link = show_link;
        this.exitAfterSuccess = exitAfterSuccess;
        this.on_success_action = on_success_action;
        this.refreshTimer = PublishingDisplay.refreshTimer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        // A removed task stops the timer without touching any component.
        if (taskStatus.status == Editor.TaskStatus.Status.removed)
        {
            this.refreshTimer.stop();
            return;
        }
        progressButton.setValueMap(Editor.getTaskStatusMap(taskStatus));

        // Runs only when the detail line exists, which means the type is uploadable, and the task
        // is a PublishTask2 that reports encode and upload progress.
        if (detailButton != null && taskStatus.task instanceof PublishTask2)
        {
            detailButton.setValueMap(FormUtils.mapOf("ENCODE_PERCENT", ((PublishTask2) taskStatus.task).getEncodeProgress(), "UPLOAD_PERCENT", ((PublishTask2) taskStatus.task).getUploadProgress()));
        }

        if (taskStatus.status == Editor.TaskStatus.Status.completed || taskStatus.status == Editor.TaskStatus.Status.failed)
        {
            // updateOptionsPanel uses baseprop as its key start and keyStart as the retry
            // reference, matching the first call in showPublishing.
            PublishingDisplay.updateOptionsPanel(optionsPanel, properties, baseprop, taskStatus, publishType,
                    keyStart, isUpload);
        }

        if (taskStatus.status == Editor.TaskStatus.Status.completed)
        {
            if (finishedHeader != null)
            {
                headerPanel.removeAll();
                headerPanel.add(finishedHeader, BorderLayout.CENTER);
            }
            if (deleteAfterSuccess)
            {
                // This step only sets the deleted marker on the task's location.
                taskStatus.task.getLocation().setMarker(LocationObject.Marker.deleted);
            }

            String message = on_success_message;
            if (taskStatus.task instanceof PublishTask2)
            {
                // For a PublishTask2 the message is read back from the task's upload id, which
                // showPublishing set from on_success_message.
                message = ((PublishTask2) taskStatus.task).getUploadId();
            }
            // The link is shown only for a PublishTask2, which guarantees updateSuccessPanel a
            // non-null task whenever it reads the URL.
            PublishingDisplay.updateSuccessPanel(successPanel, properties, baseprop,
                        taskStatus.task instanceof PublishTask2 ? (PublishTask2) taskStatus.task : null,
                        message, show_link && taskStatus.task instanceof PublishTask2);
        }

        PublishingDisplay.updateDoneButton(PublishingDisplay.doneButton, properties, baseprop, taskStatus, publishType,
                exitAfterSuccess, !PublishingDisplay.isNoAction(on_success_action));

        // Any status other than in progress or waiting ends refreshing, including cancelled. The
        // done button becomes visible even if it was hidden because a success action was
        // configured.
        if (!PublishingDisplay.isTaskActive(taskStatus))
        {
            PublishingDisplay.doneButton.setVisible(true);
            this.refreshTimer.stop();
        }
    }

}
