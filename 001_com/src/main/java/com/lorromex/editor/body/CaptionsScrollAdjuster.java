/*
 * Scrolls the section list so a caption row becomes visible, but only when the list is taller than
 * its scroll pane. It scrolls to the row's top when the row's bottom is below the visible area, or
 * when its top is at or above the view's top.
 */
package com.lorromex.editor.body;

class CaptionsScrollAdjuster implements Runnable {
   final CaptionsScrollCheck check;

   CaptionsScrollAdjuster(CaptionsScrollCheck scrollCheck) {
      check = scrollCheck;
   }

   @Override
   public void run() {
      if (check.captionsBody.sectionScrollPane.getHeight() < check.captionsBody.sectionListPanel.getHeight()) {
         int viewY = check.captionsBody.sectionScrollPane.getViewport().getViewRect().y;
         int sectionY = check.section.getPanel().getLocation().y;
         int sectionBottom = sectionY + check.section.getPanel().getHeight();
         // Example: view top 200 and pane height 300 give a visible bottom of 500; a row at 450
         // with height 80 ends at 530, so the list scrolls to 450.
         if (viewY + check.captionsBody.sectionScrollPane.getHeight() < sectionBottom) {
            check.captionsBody.scrollToRow(sectionY);
         } else if (sectionY <= viewY) {
            check.captionsBody.scrollToRow(sectionY);
         }
      }
   }
}
