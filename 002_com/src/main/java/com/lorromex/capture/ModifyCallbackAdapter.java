package com.lorromex.capture;

import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.task.EditListener;

/**
 * Relays an edit task's events to the named callback: progress as message and percent, and
 * completion, cancellation and failure as "done", "cancelled" and "error".
 */
class ModifyCallbackAdapter implements EditListener {
   final String callbackName;
   final String resultTag;
   final CaptureApplet applet;

   ModifyCallbackAdapter(CaptureApplet applet, String callbackName, String resultTag) {
      this.applet = applet;
      this.callbackName = callbackName;
      this.resultTag = resultTag;
   }

   public void onProgress(String message, int percent) {
      this.applet.m_jsCallBack.call(this.callbackName, new String[]{message, String.valueOf(percent)});
   }

   /**
    * On completion it opens the capture's selection store and takes the last selection in the
    * list. It asks that selection type's modifier for the duration of the last stored file, which
    * is sent after the result tag, start, length and label.
    */
   public void onSelection(long startMS, long lenMS, String label) {
      SelectionStore store = new SelectionStore(this.applet.getCaptureId());
      int lastIndex = store.getSelections().size() - 1;
      ModSelections.Selection lastSelection = (ModSelections.Selection)store.getSelections().get(lastIndex);
      long lastChangeCount = store.getModFor(lastSelection.getType()).getDurationMS(store.fileNameAt(lastIndex));
      this.applet.m_jsCallBack.call(this.callbackName, new String[]{"done", this.resultTag, String.valueOf(startMS), String.valueOf(lenMS), label, String.valueOf(lastChangeCount)});
   }

   public void onCancelled() {
      this.applet.m_jsCallBack.call(this.callbackName, new String[]{"cancelled"});
   }

   public void onFailed() {
      this.applet.m_jsCallBack.call(this.callbackName, new String[]{"error"});
   }
}
