/*
 * Shows a file chooser for MP3 and WAV files. It opens in the location saved under
 * musicImportLastDir in the editor prefs and returns the chosen file. If nothing is chosen it logs
 * the cancel and returns null without touching the prefs.
 */
package com.lorromex.edit;

import com.lorromex.common.AppContext;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.editor.Editor;

import java.io.File;

public class AudioFileChooser
{
    public static File chooseAudioFile()
    {
        StateStore prefs = Editor.getPrefs();
        File dir = (File)prefs.get("musicImportLastDir");
        File f = FileChoosing.chooseFile(AppContext.getMainWindow(), "Choose Audio File...", "MP3 and WAV Audio Files", new String[]{"mp3", "wav"}, null, dir);
        if (f == null)
        {
            Logger3.info((Object) "No audio file selected.");
            return null;
        }
        // The chosen file itself is stored under the key and saved at once, so the next call
        // starts from it.
        prefs.put("musicImportLastDir", f);
        prefs.save();
        return f;
    }
}
