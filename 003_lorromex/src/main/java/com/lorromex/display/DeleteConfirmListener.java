/*
 * Handles a delete action: it asks for confirmation in a modal option dialog and, once confirmed,
 * resets the recording and the playback clock. The dialog texts come from display properties keyed
 * by the item given at construction. The id of the item passed to onAction decides whether the
 * controller is also cancelled. Recording is disabled first, and this method re-enables it only
 * when the user declines.
 */
package com.lorromex.display;

import java.awt.Frame;
import java.awt.Point;
import java.util.Iterator;

import javax.swing.JOptionPane;

import com.lorromex.common.TimeListener;

class DeleteConfirmListener implements ActionHandler
    {
    final MediaItem item;
    final PlaybackController player;

    DeleteConfirmListener(PlaybackController controller, MediaItem mediaItem)
        {
        player = controller;
        item = mediaItem;
        }

    public void onAction(MediaItem mediaItem)
        {
        player.recording.setEnabled(false);

        // display popup
        String msg = player.displayProperties.getFormattedText(item.getName() + ".msg");
        String delete = player.displayProperties.getFormattedText(item.getName() + ".delete");
        String cancel = player.displayProperties.getFormattedText(item.getName() + ".cancel");
        String defaultButton = player.displayProperties.resolveString(item.getName(), "default", "delete");

        String kButtons[] = null;
        String kDefaultButton = null;

        // Without the message or cancel text no dialog is shown and the reset runs at once.
        if (msg != null && defaultButton != null && cancel != null)
            {
            kButtons = new String[]
                { delete, cancel };
            kDefaultButton = defaultButton.equals("delete") ? delete : cancel;

            // The dialog's parent is an undecorated frame placed at the centre of the player
            // window, so the dialog opens over that point and above other windows.
            Point location = player.window.getWindowLocation();
            location.translate(player.window.getWindowSize().width / 2, player.window.getWindowSize().height / 2);

            Frame f = new Frame();
            f.setAlwaysOnTop(true);
            f.setResizable(false);
            f.setUndecorated(true);
            f.setLocation(location);
            f.setVisible(true);
            try
                {
                int choice = JOptionPane.showOptionDialog(f, msg, "", JOptionPane.YES_OPTION, JOptionPane.QUESTION_MESSAGE, null, kButtons, kDefaultButton);
                // showOptionDialog returns the index of the chosen button, so 0 is the delete
                // button; closing the dialog returns -1 and counts as declining.
                if (choice != 0)
                    {
                    player.recording.setEnabled(true);
                    return;
                    }
                }
            finally
                {
                f.setVisible(false);
                f.dispose();
                }
            }

        // nuke everything
        player.recording.reset();
        player.currentTimeMS = 0;
        player.lengthMS = 0;
        for (Iterator itb = player.timeListeners.iterator(); itb.hasNext();)
            {
            TimeListener b = (TimeListener) itb.next();
            b.timeChanged(player.currentTimeMS);
            }

        if (mediaItem.getId().equalsIgnoreCase("CancelButton"))
            player.cancel();
        }
    }
