/*
 * Opens a location in the editor in a requested display state. An invalid location gets a choice
 * prompt, and confirming it through LoadRetryConfirm deletes the location. A valid one becomes
 * Editor.currentLocation and may switch the active library path. If it is still downloading, the
 * task refreshes the body and stops. Otherwise it checks the backup for preview, detail and
 * scripted states, then reloads the body or moves to the new state.
 */
package com.lorromex.editor;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.Logger3;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

final class LocationLoadTask implements Runnable {
   final LocationObject location;
   final EditorDisplayProperties.State state;

   LocationLoadTask(final LocationObject location, final EditorDisplayProperties.State state) {
      this.location = location;
      this.state = state;
   }

   @Override
   public void run() {
      if (!this.location.isValid()) {
         // Prompt texts are keyed by location type name, e.g. a type T uses "T.msg", "T.yes" and
         // "T.no".
         Alerts.showChoice(Editor.displayProperties.getText("editor.alert.cantload.invalid", this.location.getType().name() + ".msg"), Editor.displayProperties.getText("editor.alert.cantload.invalid", this.location.getType().name() + ".yes"), Editor.displayProperties.getText("editor.alert.cantload.invalid", this.location.getType().name() + ".no"), new LoadRetryConfirm(this));
         return;
      }
      Editor.currentLocation = this.location;
      // The active location switches only when getType() is false and the getTrial() path differs
      // from the current one.
      if (!this.location.getLocation().getType() && !this.location.getLocation().getTrial().equals(Editor.getCurrentLocationPath())) {
         Editor.setActiveLocation(this.location.getLocation().getTrial());
      }
      if (Editor.getSyncManager().getState((Recording)this.location) == SyncManager.State.downloading) {
         Editor.refreshBody();
         return;
      }
      if (this.state == EditorDisplayProperties.State.preview || this.state == EditorDisplayProperties.State.detail || this.state == EditorDisplayProperties.State.scripted) {
         Editor.getSyncManager().checkBackup((Recording)this.location);
      }
      // When the requested state is already showing, a different recording is being opened, so the
      // body is reloaded instead of calling setState.
      if (Editor.displayProperties.getState() == this.state) {
         Logger3.info((Object)"Already in detail for a different recording so doing reload!");
         Editor.loadBody();
      }
      else {
         // Moving to any state other than preview sets Editor.publishing if it isn't already set;
         // preview leaves it untouched.
         if (!Editor.publishing && this.state != EditorDisplayProperties.State.preview) {
            Logger3.info((Object)("Setting we should exit for real since moving to state: " + this.state));
            Editor.publishing = true;
         }
         Editor.displayProperties.setState(this.state);
      }
   }
}
