package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.common.SpanHolder;
import com.lorromex.display.PositionSpec;
import com.lorromex.edit.publish.SOM;
import com.lorromex.edit.publish.SomPublish;
import com.lorromex.editor.Editor.TaskStatus;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.userdata.Recording;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * Model and component for a single item in the task list.
 */
class QuickShareEntry
 {
  final QuickShareController dialog;

  Recording recording;
  String url;

  boolean renamed;

  /**
   * The publishing task we're working on.
   */

  SomPublish publishJob;

  /**
   * The thumbnail of the preview, for later display.
   */

  BufferedImage thumbnail;

  /**
   * The status label currently displayed.
   */

  JLabel statusLabel;

  /**
   * The current edit field.
   */

  JTextField nameField;

  /**
   * A callback to reset the button.
   */

  Runnable resetAction;

  /**
   * The current toggle timer.
   */
  Timer copyTimer;

  /**
   * Status and current progress of uploading.
   */
  TaskStatus status;

  /**
   * Queues a publish job for the whole recording as soon as the entry exists. While the returned
   * status is null, the entry counts as in progress at 0%.
   */
  QuickShareEntry(QuickShareController dialog, Recording recording)
  {
    this.dialog = dialog;
    this.recording = recording;

    // build the modified media from the recording's selections

    ModSelections selections = ModSelections.getOrCreate(
       this.recording.getTmpDir(),
       this.recording.getId());

    // Used only for its duration, so the published span runs from 0 to modified.getDuration().
    ModifiedMedia modified = new ModifiedMedia(
       this.recording.getId(),
       selections);


    // span over the whole recording

    SpanHolder interval = new SpanHolder(0L, modified.getDuration());

    // load the thumbnail for later display

    thumbnail = loadThumbnail();


    // create the publish task for this entry

    publishJob = SOM.createPublish(
       this.dialog.displayProperties,
       this.recording,
       interval);


    // queue the task and keep its status

    status = Editor.queueTask(publishJob);
  }

  /**
   * Produces and returns the panel for this entry.
   */

  JComponent createPanel(boolean newEntry)
   {
     // the status field

     statusLabel = new JLabel("0%");
     statusLabel.setForeground(dialog.displayProperties.getColor("quickshare.progresstext", "color"));
     statusLabel.setFont(dialog.displayProperties.getFont("quickshare.progresstext"));

     statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
     statusLabel.setVerticalAlignment(SwingConstants.CENTER);

     // build the preview panel

     JPanel preview = new JPanel(new BorderLayout(0, 0))
       {
         public void paintComponent(Graphics g)
          {
            super.paintComponent(g);
            g.drawImage(thumbnail, 0, 0, this);
          }
       };

     // The thumbnail is drawn at its own size from the top left, so this size decides how much of
     // it shows.
     preview.setPreferredSize(dialog.displayProperties.getDimension("quickshare.preview"));

     // overlay the status

     preview.add(statusLabel, BorderLayout.CENTER);

     // set up the text field

     BufferedImage editIcon = dialog.displayProperties.getImage("quickshare.namefield", "editicon");
     PositionSpec editPosition = dialog.displayProperties.getPosition("quickshare.namefield.editicon");

     nameField = new JTextField()
       {
         // The icon's right edge meets the field's right edge, shifted by the configured offset.
         // For example, a 200-wide field, a 16-wide icon and an x offset of -4 put the icon at
         // x=180. It is centred vertically.
         public void paintComponent(Graphics g)
          {
            super.paintComponent(g);

            // draw the edit icon at the right end of the field

            g.drawImage(editIcon,
               nameField.getWidth() - editIcon.getWidth() + editPosition.getHorizontal(),
               (nameField.getHeight() - editIcon.getHeight()) / 2 + editPosition.getVertical(),
               null);
          }
       };

      nameField.setOpaque(false);
      nameField.setText(recording.getName());
      nameField.setForeground(dialog.displayProperties.getColor("quickshare.namefield", "color"));
      nameField.setFont(dialog.displayProperties.getFont("quickshare.namefield"));
      // No border and no margin, so the text sits flush with the field.
      nameField.setBorder(new EmptyBorder(0, 0, 0, 0));

      // give it a firm height

      nameField.setPreferredSize(new Dimension(200, nameField.getPreferredSize().height));
      nameField.setMargin(new Insets(0, 0, 0, 0));

      // The focus listener and the Enter key share one rename task. Enter also moves focus, so it
      // runs the task a second time through focus loss.
      Runnable renameTask = new QuickShareRenameTask(this, nameField);

      nameField.addFocusListener(new QuickShareNameFocusListener(this, renameTask));
      nameField.addKeyListener(new QuickShareNameKeyListener(this, renameTask, nameField));
      nameField.addMouseListener(new QuickShareNameMouseListener(this, nameField));

      JButton copyButton = dialog.createButton("copylink", new QuickShareCopyLinkAction(this));
      // The reset captures the button's icon and text now, before any copy click toggles them.
      resetAction = new QuickShareButtonReset(this, copyButton);

      // Stays disabled until the url task has a link. That task enables the button and clicks it
      // itself.
      copyButton.setEnabled(false);
      // The url is fetched on the executor, so this panel is built without waiting for it.
      dialog.executor.submit(new QuickShareUrlTask(this, copyButton));

      JPanel information = FormUtils.createPanel();

      information.add(nameField, BorderLayout.NORTH);
      information.add(FormUtils.wrap(copyButton), BorderLayout.SOUTH);

      JPanel panel = new JPanel(new BorderLayout(10, 0));

      panel.setOpaque(false);

      panel.add(preview, BorderLayout.WEST);
      panel.add(information, BorderLayout.CENTER);

      nameField.addMouseListener(dialog.hoverListener);
      copyButton.addMouseListener(dialog.hoverListener);

      // Only a new entry takes focus on its copy button. The focus is queued for a later event,
      // after this panel is in place.
      if (newEntry)
       {
         EventQueue.invokeLater(new QuickShareFocusTask(this, copyButton));
       }

      return panel;
   }

 /**
  * Updates the information by examining the status of the upload process.
  */

 TaskStatus.Status refreshStatus()
  {
    // A failed status leaves the label untouched. In progress shows the percent, e.g. 42 gives
    // "42%". Completed swaps the text for the completed icon.
    TaskStatus.Status status = currentStatus();

    if (status == TaskStatus.Status.inprogress)
     {
       statusLabel.setText(progressPercent() + "%");
     }
    else if (status == TaskStatus.Status.completed)
     {
       statusLabel.setText("");
       statusLabel.setIcon(new ImageIcon(dialog.displayProperties.getImage("quickshare.progresstext.icon", "completed")));
     }

    return status;
  }

 int progressPercent()
  {
    // 0 while status is null.
    return (status == null) ? 0 : status.task.getProgress();
  }

 TaskStatus.Status currentStatus()
  {
    // A null status counts as in progress, so it neither passes the success check nor shows the
    // failure tooltip.
    return (status == null) ? TaskStatus.Status.inprogress : status.status;
  }

  /**
   * Loads the thumbnail for the recording, or a blank image if that fails.
   */

  BufferedImage loadThumbnail()
   {
     BufferedImage thumbnail;

     try
      {
        thumbnail = recording.generateId().getThumbnail();
      }
     catch (IOException ex)
      {
        // Only an IOException falls back here. The 200x150 RGB image starts all black.
        thumbnail = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
      }

     return thumbnail;
   }
 }
