/*
 * Exports the script as plain text or as a caption file. The user picks a save location, and that
 * file is stored in preferences under the export key. Mark positions for the chosen format are
 * then built from the owning script body and written through Captions. Success, an unwritable file
 * and any other exception each end in an alert. The finally block hides the blocking alert only
 * when no alert was shown, which also covers the early return on cancel.
 */
package com.lorromex.editor.body;

import com.lorromex.Captions;
import com.lorromex.common.AppContext;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.StateStore;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;

import java.io.File;

class ExportScriptTextTask implements Runnable {
    
    final ScriptMenuHandler owner;
    final Captions.Format format;
    
    ExportScriptTextTask(ScriptMenuHandler handler, Captions.Format exportFormat) {
        owner = handler;
        format = exportFormat;
    }
    
    @Override
    public void run() {
        Logger3.log("Export script text...");
        boolean isAlertShown = false;
        
        try
        {
            String lastDirKey = "exportScriptTextLastDir";
            StateStore prefs = Editor.getPrefs();
            // The stored value is cast to File and is null before the first export; it is passed
            // as is to the chooser as the starting location.
            File lastDir = (File)prefs.get(lastDirKey);
            
            String defaultName = this.owner.owner.recording.readName(this.owner.owner.noNameLabel());
            
            String title = null;
            String description = null;
            String extension = null;
            // The format picks the chooser title, filter description and extension; any format
            // other than txt and srt falls into the sbv branch.
            if (this.format == Captions.Format.txt)
            {
                title = "Choose Text File..."; description = "Text Files"; extension = "txt";
            }
            else if (this.format == Captions.Format.srt)
            {
                title = "Choose Caption File..."; description = "Caption Files (.srt)"; extension = "srt";
            }
            else
            {
                title = "Choose Caption File..."; description = "Caption Files (.sbv)"; extension = "sbv";
            }
            
            File chosenFile = FileChoosing.chooseSaveFile(AppContext.getMainWindow(), title, description, new String[] { extension }, defaultName, lastDir);
            
            // A null file means the chooser was dismissed; returning here still runs the finally
            // block, which hides the blocking alert because none was shown.
            if (chosenFile == null)
            {
                Logger3.log("No text file selected for export.");
                return;
            }
            
            // Preferences are saved before any captions are written, so the next export starts
            // from this file even if writing fails below.
            prefs.put(lastDirKey, chosenFile);
            prefs.save();
            
            MarkPositions markPositions = this.owner.owner.buildMarkPositions(this.format);
            
            Captions captions = new Captions(markPositions);
            captions.save(this.format, chosenFile);
            
            // Each showAlert call is followed by setting isAlertShown, so the finally block skips
            // hiding on every path that put up a message.
            Alerts.showAlert(this.owner.owner.properties.getText("edit2scripted", "alert.export.success", FormUtils.params("FILE", chosenFile))); isAlertShown = true;
        }
        catch (FileChoosing.FileChosenIsUnwritable unwritable) {
            Alerts.showAlert(this.owner.owner.properties.getText("edit2scripted", "alert.export.cantwrite", FormUtils.params("FILE", unwritable.getFile()))); isAlertShown = true;
        } catch (Exception e) {
            Alerts.showAlert(this.owner.owner.properties.getText("edit2scripted", "alert.export.error", FormUtils.params("ERROR", e.getMessage()))); isAlertShown = true;
        }
        finally {
            // Reached on every exit; hiding only when no message was shown keeps a result alert
            // from being dismissed right after it appears.
            if (!isAlertShown)
            {
                Alerts.hideBlocking();
            }
        }
    }
}
