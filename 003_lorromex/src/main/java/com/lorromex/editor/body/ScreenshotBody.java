package com.lorromex.editor.body;

import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The screen shown while screen shots are saved: a label that counts the percent done.
 */
public class ScreenshotBody extends BaseBody {
    EditorDisplayProperties properties = Editor.getDisplayProperties();
    StatusLabel label = new StatusLabel();
    /** Shown while saving; PERCENT is replaced by the percent done. */
    String progressText = "";
    String doneText = "";

    public void setPanel(JPanel panel) {
        progressText = properties.getText(bodyId, "progress.html", "PERCENT%");
        doneText = properties.getText(bodyId, "done.html", "");
        panel.add(label, BorderLayout.CENTER);
        onProgress(0);
    }

    /**
     * The screen holds nothing to release.
     */
    public void clear() {
    }

    void onProgress(int percent) {
        EventQueue.invokeLater(new ProgressUpdateTask(this, percent));
    }

    static class StatusLabel extends JLabel {
        void show(String html) {
            setText("<html>" + html + "</html>");
        }
    }
}
