package com.lorromex.editor.gui;

import com.lorromex.common.FileChooser;
import com.lorromex.common.FileChoosing.FileChoosenIsUnwritable;
import com.lorromex.common.Logger;
import com.lorromex.common.TmpDir;
import com.lorromex.editor.EditorManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Lets the user pick a folder and makes it the active location, with a wait cursor shown
 * meanwhile.
 */
class LocationAddAction implements ActionListener {
    final MainFrame2 frame;
    
    LocationAddAction(MainFrame2 frame){
      this.frame = frame;
    }
    public void actionPerformed(ActionEvent arg0) {
      frame.window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      try {
        File lastLoc = (File) EditorManager
            .getSettings().get("LocationPanelLastAddLocationDir");
        File file = FileChooser.chooseFile(frame.window,
            "Choose folder for new location...", lastLoc);

        if (file != null) {
          // The parent of the chosen folder is stored, so the next chooser opens one level above
          // it.
          EditorManager.getSettings().put(
              "LocationPanelLastAddLocationDir", file.getParentFile());
          EditorManager.getSettings().save();

          // a location always lives in its own LorroMexLocation folder
          if (!file.getPath().endsWith("LorroMexLocation"))
            file = new File(file.getPath() + File.separator
                + "LorroMexLocation");

          // By here a chosen /a/b has become /a/b/LorroMexLocation, or stays as is if
          // already so named.
          frame.setLocation("", new TmpDir(file.getPath()));
        }
      } catch (FileChoosenIsUnwritable e) {
        Logger.info("File choosen was un-writable: " + e.getFile());
        JOptionPane.showMessageDialog(frame.window,
            "Sorry we can't write to that folder.",
            "Location Not Writable", JOptionPane.ERROR_MESSAGE);
      } catch (Exception e) {
        Logger.error("Failed to choose dir for new location.", e);
      }

      // The wait cursor is restored after success and after either caught failure.
      frame.window.setCursor(Cursor.getDefaultCursor());
    }
  }
