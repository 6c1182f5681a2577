package com.lorromex.capture.tasks;

import com.lorromex.CaptionTrack;
import com.lorromex.Captions;
import com.lorromex.common.Log;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user pick an SRT file, saves it as a caption track under the given key, style and
 * language, and reports the returned key.
 */
public class CaptionFileLoader implements Runnable {

    /**
     * Shared by all loaders. JFileChooser opens the parent folder of the last chosen file; null
     * uses the default directory.
     */
    private static File lastDirectory;
    private String captionsKey;
    private String captionsStyle;
    private String captionsLanguage;
    private MessageSink callback;
    private Component parent;
    private String dialogTitle = "Choose captions file...";

    public CaptionFileLoader(Component parent, String key, String style, String language, MessageSink callback) {
        this.parent = parent;
        this.captionsKey = key;
        this.captionsStyle = style;
        this.captionsLanguage = language;
        this.callback = callback;
    }

    public CaptionFileLoader setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    @Override
    public void run() {
        File file = null;
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new CaptionFileFilter(this));
            chooser.setDialogTitle(dialogTitle);
            chooser.setCurrentDirectory(lastDirectory);

            int choice = chooser.showOpenDialog(parent);
            // 0 is APPROVE_OPTION. Cancel or error clears instead.
            if (choice != 0) {
                this.callback.onClear();
                return;
            }
            file = chooser.getSelectedFile();
            lastDirectory = file;

            CaptionTrack track = new CaptionTrack(Captions.Format.srt, file);
            String key = track.saveTrack(Captions.Format.som, this.captionsKey, this.captionsStyle, this.captionsLanguage);
            this.callback.onMessage(key);
        } catch (Exception ex) {
            // file is still null if the dialog itself failed.
            Log.error("Failed to load captions file: " + file, ex);
            this.callback.onError(ex.getMessage());
        }
    }
}
