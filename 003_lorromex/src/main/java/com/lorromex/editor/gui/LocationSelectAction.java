/*
 * Hands the selected location name to the callback only when its directory reports it is
 * available. Otherwise an error dialog opens over the frame's window and the callback is not
 * called.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.TmpDir;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class LocationSelectAction implements ActionListener {
    final LocationCallback listener;
    final MainFrame2 frame;
    
    LocationSelectAction(MainFrame2 frame, LocationCallback listener) {
      this.frame = frame;
      this.listener = listener;
    }
    public void actionPerformed(ActionEvent arg0) {
      String locName = frame.getSelectedLocation();
      // The selected name must be a key in the locations map, because loc is dereferenced next.
      TmpDir loc = frame.locations.get(locName);

      if (!loc.isAvailable())
        JOptionPane
            .showMessageDialog(
                frame.window,
                "That location isn't accessible.  Perhaps it was deleted or unplugged?",
                "Location Not Accessible",
                JOptionPane.ERROR_MESSAGE);
      else
        listener.accept(locName);
    }
}
