/*
 * Creates and shows the preview's floating window around the form panel at the body's form window
 * bounds, then hides it again if alerts are blocking the UI. After it is shown,
 * PreviewWindowRefresher points the window at the bounds again. The play container then gets the
 * motion and mouse handlers, which reach the body through this opener.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppContext;
import com.lorromex.display.FloatingWindow;
import com.lorromex.editor.Alerts;

class PreviewWindowOpener implements Runnable {
   final Edit2PreviewBody previewBody;

   PreviewWindowOpener(Edit2PreviewBody edit2PreviewBody) {
      previewBody = edit2PreviewBody;
   }

   @Override
   public void run() {
      previewBody.floatingWindow = new PreviewFloatingWindow(this, AppContext.getMainFrame(), previewBody.formPanel, previewBody.properties, "edit2.previewform.window", previewBody.getFormWindowBounds(), FloatingWindow.nullArea);
      // The refresher is given this opener so it can reach the body and its window.
      previewBody.floatingWindow.showWindowAndRestoreFocus(false, new PreviewWindowRefresher(this));
      if (Alerts.isUiBlocked()) {
         previewBody.floatingWindow.setVisible(false);
      }
      previewBody.playContainer.addMouseMotionListener(new PreviewMouseMotionHandler(this));
      previewBody.playContainer.addMouseListener(new PreviewMouseHandler(this));
   }
}
