/*
 * Maps doCapture state events onto body.capturing. "starting" and "capturing" set it, while
 * "pausing", "done" and "error" clear it. A finished capture schedules CaptureReadyTask on the
 * event thread, but only when a done listener is registered. Other events and unknown states leave
 * the flag unchanged.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Logger;
import com.lorromex.display.DisplayState;
import com.lorromex.editor.MessageListener;

import java.awt.EventQueue;

class CaptureStateListener implements MessageListener {
  final RecorderBody body;

  CaptureStateListener(RecorderBody body) {
    this.body = body;
  }

  @Override
  public void onEvent(String event,
      String... params) {
    if (event.equals(AppletParamNames.doCapture.name())) {
      String state = params[0];
      if (state.equals("starting")) {
        body.capturing = true;
      } else if (state.equals("pausing")) {
        body.capturing = false;
      } else if (state.equals("capturing")) {
        body.capturing = true;
      } else if (state.equals("done") || state.equals("error")) {
        body.capturing = false;
        // While the display state is still pending, a done or error is not treated as finished.
        // The capturing flag has already been cleared by then.
        if (DisplayState.isPending()) {
          Logger.info((Object) "Looks like need config so not really thinking this is done.");
          return;
        }
        if (body.doneListener != null) {
          EventQueue.invokeLater(new CaptureReadyTask(this));
        }
      }
    }
  }
}
