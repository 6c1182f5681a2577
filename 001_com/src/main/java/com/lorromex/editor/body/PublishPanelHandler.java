/*
 * Gives the publish panel a shot description built from the body's screenshot when the handler is
 * created. On publish it passes that description, with the chosen visibility and url, to
 * StartAppMain.
 */
package com.lorromex.editor.body;

import com.lorromex.display.FloatingWindow;
import com.lorromex.editor.StartAppMain;
import com.lorromex.editor.gui.PublishPanel;
import com.lorromex.editor.gui.PublishPanel.Visibility;
import com.lorromex.editor.gui.PublishPanelBase;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.ShotInfo;

class PublishPanelHandler extends PublishPanelBase {
  final FloatingWindow[] windows;
  final PublishPanel[] panels;
  final PublishPanelCallback owner;
  LocalShotInfo information;

  PublishPanelHandler(PublishPanelCallback publishPanelCallback, PublishPanel[] panels, FloatingWindow[] windows) {
    this.owner = publishPanelCallback;
    this.panels = panels;
    this.windows = windows;
    information = new LocalShotInfo( this.owner.body.screenshot );
  }

  @Override
  public ShotInfo getInformation() {
    return information;
  }

  @Override
  public void onPublished(String suggestedTitle, Visibility visibility, 
      String url) {
    // Each publish builds new PublishCallbacks that act on the same panel and window arrays.
    StartAppMain.publish(information, visibility, url, new PublishCallbacks(this));
  }
}
