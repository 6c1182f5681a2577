/*
 * Done listener that hides the document panel's busy panel and shows its content panel.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.DoneListener;

class PanelSwapListener implements DoneListener {
   final DocBody body;

   PanelSwapListener(DocBody body) {
      this.body = body;
   }

   public void onDone() {
      this.body.docPanel.getBusyPanel().setVisible(false);
      this.body.docPanel.getContentPanel().setVisible(true);
   }
}
