/*
 * Handles the quickshare launch-recorder button: it logs and tracks the click, minimises the
 * dialog window, then asks the upload manager to start the recorder.
 */
package com.lorromex.editor;

import com.lorromex.common.Analytics;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

import java.awt.Frame;

import javax.swing.JButton;

/**
 * Callback to launch the recorder.
 */
class QuickShareRecorderAction implements ResultCallback
 {
   final QuickShareController dialog;

   QuickShareRecorderAction(QuickShareController dialog)
   {
     this.dialog = dialog;
   }

   public void launchRecorder(JButton button)
    {
      Logger3.info((Object) "==== Clicked to launch recorder from quickshare window.");
      Analytics.track("AppQuickShareStartRecorder");


      // Iconifying keeps the window and its entries, unlike the disposeWindow call in the expand
      // action.
      dialog.window.setState(Frame.ICONIFIED);

      dialog.uploadManager.launchRecorder();
    }

   @Override
   public void onResult(Object o)
    {
      launchRecorder((JButton) o);
    }
 }
