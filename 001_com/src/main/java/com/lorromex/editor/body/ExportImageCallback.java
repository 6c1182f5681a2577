/*
 * Saves a captured image as a PNG to a file the user picks, proposing a timestamped default name
 * and reporting any write failure in an alert.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class ExportImageCallback implements ResultCallback {
  final Edit2ShotBody body;

  ExportImageCallback(Edit2ShotBody edit2ShotBody) {
    body = edit2ShotBody;
  }

  public void onExport(Pair pair) {
    // The hour has no leading zero and runs into the two-digit minutes, so 9:05 in the evening
    // ends in 905-PM.
    String defaultName = String.format("Screenshot-%s", new SimpleDateFormat("yyyy-MMM-dd-hmm-a").format(new Date()));
    File file = Editor.chooseFileSingle( 
        body.properties.getText("screenshot.use.type.export", "filebox.title"), true, 
        body.properties.getText("screenshot.use.type.export", "filebox.filterdesc"), "png", 
        defaultName, "screenshotSaveDir");
    // With no chosen file the export ends without writing anything.
    if (file == null) {
      return;
    }
    try (FileOutputStream out = new FileOutputStream(file);) {
      ImageUtils.writeImage(out, (BufferedImage) (pair.getSecond()), "png");                    
    } catch (Exception error) {
      // Any exception, including a failure to open the file, goes to one alert whose ERROR entry
      // holds the exception message.
      Alerts.showAlert( body.properties.getText( "screenshot.use.type.export", "error", 
          FormUtils.entry("ERROR", error.getMessage()) ) ); 
    }
  }

  @Override
  public void onResult(Object t) {
    onExport( (Pair) (t) );
  }
}
