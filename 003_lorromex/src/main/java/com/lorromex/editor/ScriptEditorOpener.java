package com.lorromex.editor;

import com.lorromex.DemoSections;
import com.lorromex.common.Logger;
import com.lorromex.script.ScriptEditor;

import java.awt.Rectangle;

/**
 * Runs the script editor of one script on its own thread: the modal editor opens over the editor
 * panel and, once it closes, listeners hear doScriptSaved. Another script editor may open after.
 */
class ScriptEditorOpener implements Runnable {
    final String scriptPath;

    ScriptEditorOpener(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    public void run() {
        try {
            Rectangle bounds = EditorManager.editorPanel.getRootPanel().getBounds();
            bounds.setLocation(EditorManager.editorPanel.getRootPanel().getLocationOnScreen());
            new ScriptEditor(new DemoSections(scriptPath), EditorManager.dupResources).showModal(bounds);
            EditorNotifier.broadcast("doScriptSaved", scriptPath);
        } catch (Exception e) {
            Logger.error("Failed to run script editor for: " + scriptPath, e);
        } finally {
            EditorManager.scriptEditorThread = null;
        }
    }
}
