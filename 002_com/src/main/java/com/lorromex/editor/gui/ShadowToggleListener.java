/*
 * Applies the shadow check box to the current capture's zoom settings and saves it in the editor
 * settings as backgroundShadow. ChangeListener also fires on hover and press, so the last applied
 * value is kept and work is done only when the selection really differs.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.body.AppletBody;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ShadowToggleListener implements ChangeListener {
  final EditorOptionsPanel owner;
  boolean shadowEnabled;

  ShadowToggleListener(EditorOptionsPanel owner) {
    this.owner = owner;
    // Starting at false means a box that begins selected is applied on its first change event.
    this.shadowEnabled = false;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    if (this.shadowEnabled != this.owner.shadowCheck.isSelected()) {
            this.shadowEnabled = this.owner.shadowCheck.isSelected();
            final CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
            // The zoom info is read, changed and written back through a store keyed by the
            // applet's capture id.
            final SelectionStore store = new SelectionStore(applet.getCaptureId());
            final ZoomInfo info = store.getZoomInfo();
            info.showShadow = this.shadowEnabled;
                store.setZoomInfo(info);
            applet.updatePlayback(true);
            EditorController.getSettings().put("backgroundShadow", Boolean.valueOf(this.shadowEnabled));
            EditorController.getSettings().save();
    }
  }
}
