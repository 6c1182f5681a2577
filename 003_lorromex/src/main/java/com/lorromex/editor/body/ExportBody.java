package com.lorromex.editor.body;

import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.EventQueue;

import javax.swing.JPanel;

/**
 * The export screen: asks where to save the video and queues the export task, on a worker
 * thread started once the screen is up.
 */
public class ExportBody extends BaseBody {
    EditorDisplayProperties displayProperties = Editor.getDisplayProperties();
    EditorDisplayProperties resources = displayProperties;
    String bodyName = "export";
    String resourceBase = bodyName;
    Thread workerThread;

    @Override
    public void showMessage(String baseId) {
        super.showMessage(baseId);
        bodyName = resourceBase = baseId;
    }

    public void setPanel(JPanel panel) {
        workerThread = new Thread(new ExportStarter(this, "encoding"), "export");
        EventQueue.invokeLater(new ExportStartTask(this));
    }

    /**
     * The screen holds nothing to release.
     */
    public void clear() {
    }
}
