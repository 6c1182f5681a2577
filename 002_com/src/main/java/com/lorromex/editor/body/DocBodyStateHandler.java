/*
 * Reacts to action strings passed to setProperty by matching their suffix. "done" and "keep" end
 * the session and return to the previous view, and only "done" commits first. "start" reads the
 * screenshot options from value, saves them and begins capture. "uselast" begins capture with the
 * last stored preferences. body.closing and body.document decide whether an action may run.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.common.PropertyWriter;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.body.DocBody.ScreenShotPrefs;

class DocBodyStateHandler implements PropertyWriter{
  DocBodyStateHandler(DocBody body){
    this.body=body;
  }

  final DocBody body;

  public void setProperty(final String action, final String value) {

    Log.info("Doc body action: " + action);

    if (action.endsWith("done") || action.endsWith("keep")) {
      if (body.closing || body.document == null) return;
      // The flag is set before commit, so any later "done" or "keep" call returns at the guard
      // above.
      body.closing = true;

      if (action.endsWith("done")) {
        body.commit();
      }

      EditorController.goBack();

    } else if (action.endsWith("start")) {
      if (body.document!=null) return;

      final boolean fillIn = value.contains("fillin=on");
      final boolean zoomMouse = value.contains("zoommouse=on");
      // Only the single character after "picsperpage=" is read, so "picsperpage=3;fillin=on" gives
      // 3.
      final int picsPerPage = Integer.valueOf(value.split("picsperpage=", 2)[1].substring(0, 1));

      body.savedPrefs.set(ScreenShotPrefs.PicsPerPage, picsPerPage);
      body.savedPrefs.set(ScreenShotPrefs.FillIn, fillIn);
      body.savedPrefs.set(ScreenShotPrefs.ZoomMouse, zoomMouse);
      body.savedPrefs.save(true);
      body.commit();
      body.startScreenshots(picsPerPage, zoomMouse, fillIn);

    } else if (action.endsWith("uselast")) {
      if (body.document!=null) return;
      final int picsPerPage = (Integer)body.lastPrefs.get(ScreenShotPrefs.PicsPerPage, 2);
      final boolean zoomMouse = (Boolean)body.lastPrefs.get(ScreenShotPrefs.ZoomMouse, false);
      // Fill-in is passed as false here, whatever the stored preferences hold.
      body.startScreenshots(picsPerPage, zoomMouse, false);
    }
  }
}
