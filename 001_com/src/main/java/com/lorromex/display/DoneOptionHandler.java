/*
 * Handles picks in the Done menu. The quick option is hidden when quick share is disabled, and
 * refused with a tooltip when the recording is longer than the configured timeout; any other pick
 * sets the matching DoneType, closes the menu without finishing, and stops recording. The last
 * edit button visited is kept so the refusal tooltip can point at it.
 */
package com.lorromex.display;

import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.CaptureState.DoneType;
import com.lorromex.common.Log;

class DoneOptionHandler implements EditableMenuEntryVisitor {
   EditButton button;
   final ToolItem item;
   final DoneMenuController owner;

   DoneOptionHandler(DoneMenuController owner, ToolItem item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public boolean accepts(MenuEntry entry) {
      return entry.getAction().equals("quick") ? AppSettings.isWhatsNextQuickShareEnabled() : true;
   }

   @Override
   public void visitEditButton(EditButton b) {
      this.button = b;
   }

   @Override
   public void visitEntry(MenuControl menu, MenuEntry entry) {
      Log.info((Object)("==== User clicked Done and used this option from menu: " + entry.getAction()));
      if (entry.getAction().equals("quick") && this.owner.frame.duration > AppSettings.getTimeoutMillis()) {
         String message;
         // The free-hosting text is chosen when the timeout equals maxCaptureSeconds converted to
         // milliseconds; any other timeout uses the pro-hosting text.
         if (AppSettings.getTimeoutMillis() == AppConstants.maxCaptureSeconds * 1000) {
            message = this.owner.frame.display.getString(this.item.getName(), "quickshare.rejected.toolong.freehosting.tooltip");
         } else {
            message = this.owner.frame.display.getString(this.item.getName(), "quickshare.rejected.toolong.prohosting.tooltip");
         }

         // Without a visited button or a configured message the refused pick does nothing visible.
         if (this.button != null && message != null) {
            // Milliseconds to whole minutes for the NUM_MIN placeholder, truncating: 900000 gives
            // 15, 90000 gives 1.
            long duration = AppSettings.getTimeoutMillis() / 60L / 1000L;
            message = message.replace("NUM_MIN", String.valueOf(duration));
            this.owner.frame.controlOverlay.showTip(message, this.button, null);
         }

      } else {
         this.owner.frame.captureState.setDoneType(DoneType.valueOf(entry.getAction()));
         // cleanup(false) leaves the item toggled and the draggable frame alone, unlike finish().
         this.owner.cleanup(false);
         this.owner.frame.stopRecording();
      }
   }
}
