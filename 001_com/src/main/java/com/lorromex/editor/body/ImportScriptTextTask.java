/*
 * Imports script text from a file the user picks. The caption format is chosen from the file
 * name's suffix. When no section has audio yet, the captions fill every section. Otherwise they
 * replace the text only if they match the existing audible sections. Every outcome shows an alert,
 * and the finally block hides the blocking alert only when none was shown, as on cancel.
 */
package com.lorromex.editor.body;

import com.lorromex.Captions;
import com.lorromex.common.AppContext;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;

import java.io.File;

class ImportScriptTextTask implements Runnable {
    
    final ScriptMenuHandler owner;
    
    ImportScriptTextTask(ScriptMenuHandler handler) {
        owner = handler;
    }
    
    @Override
    public void run() {
        boolean alertShown = false;
        
        try {
            Logger3.log("Import script text...");
            
            String lastDirKey = "importScriptTextLastDir";
            StateStore prefs = Editor.getPrefs();
            // Null before the first import; it is handed to the chooser unchanged as the starting
            // location.
            File lastDir = (File)prefs.get(lastDirKey);
            
            String[] extensions = { "txt" };
            
            File chosenFile = FileChoosing.chooseOpenFile(AppContext.getMainWindow(), "Choose Text File...", "Text Files", extensions, null, lastDir);
            
            // Returning on cancel still runs the outer finally, which hides the blocking alert
            // since alertShown stays false.
            if (chosenFile == null)
            {
                Logger3.log("No text file selected for import.");
                return;
            }
            
            // The chosen file is saved to preferences before parsing, so a file that fails to
            // import is still remembered.
            prefs.put(lastDirKey, chosenFile);
            prefs.save();
            
            try
            {
                Captions.Format format = Captions.Format.txt;
                // Both checks are case-sensitive: "talk.sbv.txt" gives sbv, "talk.srt" gives srt,
                // and "talk.SRT" or any other name stays txt.
                if ((chosenFile.getName().endsWith(".sbv")) || (chosenFile.getName().endsWith(".sbv.txt")))
                {
                    format = Captions.Format.sbv;
                }
                if ((chosenFile.getName().endsWith(".srt")) || (chosenFile.getName().endsWith(".srt.txt")))
                {
                    format = Captions.Format.srt;
                }
                
                // Once sections have audio, only plain text can be matched against them
                if ((this.owner.owner.hasAudibleSection()) && (format != Captions.Format.txt))
                {
                    Alerts.showAlert(this.owner.owner.properties.getText("edit2scripted", "alert.import.mustbetext"));
                    
                    alertShown = true;
                }
                else
                {
                    // Captions are only parsed after the format check passes; any read or parse
                    // error lands in the inner catch and becomes the import-error alert carrying
                    // the exception's message.
                    Captions captions = new Captions(format, chosenFile);
                    
                    if (!this.owner.owner.hasAudibleSection())
                    {
                        this.owner.owner.importAllCaptions(captions);
                        Alerts.showAlert(this.owner.owner.properties.getText("edit2scripted", "alert.import.success", FormUtils.params("FILE", chosenFile))); alertShown = true; } else {
                        // With audible sections present, the file is applied only if
                        // matchesCaptions accepts it; otherwise the no-match alert is shown and
                        // the sections are left unchanged.
                        if (this.owner.owner.matchesCaptions(captions))
                        {
                            this.owner.owner.importReplaceCaptions(captions);
                            Alerts.showAlert(this.owner.owner.properties.getText("edit2scripted", "alert.import.success", FormUtils.params("FILE", chosenFile))); alertShown = true; } else {
                            Alerts.showAlert(this.owner.owner.properties.getText("edit2scripted", "alert.import.nomatch")); alertShown = true;
                        }
                    }
                }
            } catch (Exception e) {
                Alerts.showAlert(this.owner.owner.properties.getText("edit2scripted", "alert.import.error", FormUtils.params("ERROR", e.getMessage()))); alertShown = true;
            }
            
        }
        finally
        {
            // Every branch that shows an alert sets alertShown, so the blocking alert is only
            // hidden on paths that leave nothing on screen.
            if (!alertShown)
            {
                Alerts.hideBlocking();
            }
        }
    }
}
