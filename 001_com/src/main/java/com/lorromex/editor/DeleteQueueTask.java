/*
 * Performs a queued delete of the selected locations, then runs the owning listener's callback and
 * shows an accessible confirmation.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.accessibility.AccessibilityHelper;

import java.util.HashMap;

class DeleteQueueTask implements Runnable {
   final DeleteButtonListener owner;

   DeleteQueueTask(final DeleteButtonListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      Logger3.info((Object)"==== Editor: Delete clicked to queue delete");
      // The count is taken before deleteRecordings runs, so the message reports the selection size
      // at that moment, e.g. 3 selected gives NUM = "3".
      final int size = Editor.selectedLocations.size();
      Editor.deleteRecordings(Editor.selectedLocations);
      this.owner.callback.run();
      final HashMap<String, String> hashMap = new HashMap<String, String>();
      hashMap.put("NUM", Integer.toString(size));
      AccessibilityHelper.showConfirmation(Editor.displayProperties, Editor.deleteButton, "editor.delete", hashMap);
   }
}
