/*
 * Looks up the TmpDir for the location name selected in the frame and passes both the name and the
 * directory to the frame's setLocation.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.TmpDir;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocationActivateAction implements ActionListener {    
    final MainFrame2 frame;

    LocationActivateAction(MainFrame2 frame){
      this.frame = frame;
    }
    public void actionPerformed(ActionEvent arg0) {
      String locName = frame.getSelectedLocation();
      TmpDir loc = frame.locations.get(locName);
      frame.setLocation(locName, loc);
    }
  }
