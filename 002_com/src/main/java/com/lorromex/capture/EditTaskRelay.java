package com.lorromex.capture;

import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.task.EditListener;
import com.lorromex.modify.task.ModListListener;
import com.lorromex.modify.task.ModListTask;
import com.lorromex.modify.task.SelectionListener;

/**
 * Hands the outcome of an edit task to the applet's edit listener: progress as it comes; at the
 * end the last listed mod (start, length, label), a cancel when a new selection was not kept, or
 * a failure.
 */
public class EditTaskRelay implements SelectionListener {
   final String captureId;
   final boolean adding;
   final EditListener listener;
   final int countBefore;

   public EditTaskRelay(String captureId, boolean adding, EditListener listener) {
      this.captureId = captureId;
      this.adding = adding;
      this.listener = listener;
      this.countBefore = new SelectionStore(captureId).getSelections().size();
   }

   public void update(String variant, int numFiles) {
      listener.onProgress(variant, numFiles);
   }

   public void failed() {
      listener.onFailed();
   }

   /**
    * A new selection that did not stay in the store was cancelled; otherwise the mods are listed
    * and the last one is reported.
    */
   public void finished() {
      if (adding && new SelectionStore(captureId).getSelections().size() <= countBefore) {
         listener.onCancelled();
         return;
      }
      new ModListTask(captureId, new LastModListener()).run();
   }

   /**
    * Keeps only the last listed mod; with none listed, zeros and a null label are reported.
    */
   class LastModListener implements ModListListener {
      long startMS, lengthMS;
      String label;

      public void addMod(String type, long startMS, long lengthMS, String label, long endMS, boolean hidden) {
         this.startMS = startMS;
         this.lengthMS = lengthMS;
         this.label = label;
      }

      public void listed(boolean success) {
         if (success)
            listener.onSelection(startMS, lengthMS, label);
         else
            listener.onFailed();
      }
   }
}
