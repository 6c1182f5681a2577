/*
 * Lets the user pick a .txt file, converts it from srt to som format with the given languages and
 * style, and reports through the StatusListener. A cancelled dialog gives onFinished, the
 * conversion's returned status goes to onError, and an exception's message goes to onStatus.
 */
package com.lorromex.capture.tasks;

import com.lorromex.Captions.Format;
import com.lorromex.CaptionLoader;
import com.lorromex.common.FileChooser;
import com.lorromex.common.Logger;

import java.awt.Component;
import java.io.File;

public class CaptionsFileLoader implements Runnable {
   /**
    * Static, so every loader shares it and the chooser reopens in the folder of the last file
    * picked; it changes only after a file is chosen.
    */
   private static File lastDirectory;
   private Component parent;
   private String sourceLanguage;
   private String targetLanguage;
   private String fileStyle;
   private String dialogTitle = "Choose captions file...";
   private StatusListener listener;

   public CaptionsFileLoader(Component parent, String sourceLanguage, String targetLanguage, String fileStyle, StatusListener listener) {
      this.parent = parent;
      this.sourceLanguage=sourceLanguage;
      this.targetLanguage=targetLanguage;
      this.fileStyle=fileStyle;
      this.listener = listener;
   }

   public CaptionsFileLoader setDialogTitle(String title) {
      this.dialogTitle = title;
      return this;
   }

   public void run() {
      File captionsFile = null;

      try {
         captionsFile = FileChooser.chooseOpenFile(this.parent, this.dialogTitle, "Text Files", new String[]{"txt"}, null, lastDirectory);
         // A null file means the dialog was cancelled, so no conversion runs.
         if (captionsFile == null) {
            this.listener.onFinished();
            return;
         }

         lastDirectory = captionsFile.getParentFile();
         String status = (new CaptionLoader(Format.srt, captionsFile)).convert(Format.som, sourceLanguage, targetLanguage, fileStyle);
         this.listener.onError(status);
      } catch (Exception e) {
         Logger.error("Failed to load captions file: " + captionsFile, e);
         this.listener.onStatus(e.getMessage());
      }

   }
}
