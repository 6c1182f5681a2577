package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.editor.AppletSettings;
import com.lorromex.editor.EditorController;
import java.io.File;

/**
 * The save-as screen: the recording is exported to the chosen file.
 */
public class SaveAsBody extends BaseBody {

    /**
     * Asks where to save; SaveAsCompletion exports there and goes back.
     */
    public void setPanel(javax.swing.JPanel panel) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        File file = chooser.showSaveDialog(panel) == javax.swing.JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        java.awt.EventQueue.invokeLater(new SaveAsCompletion(this, file, new AppletSettings(com.lorromex.editor.Editor.getDisplayProperties())));
    }

    /**
     * The screen holds nothing to release.
     */
    public void clear() {
    }

    void export(AppletSettings settings, File file) {
        EditorController.exportCapture(settings.getParam(AppletParamNames.captureId), file);
    }
}
