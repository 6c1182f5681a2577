package com.lorromex.editor;

import com.lorromex.DemoSections;
import com.lorromex.common.Log;
import com.lorromex.script.ScriptEditor;

import java.awt.EventQueue;
import java.awt.Rectangle;

/**
 * Runs the script editor of one script on its own thread: the modal editor opens over the editor
 * view and, once it closes, the page hears doScriptSaved. Another script editor may open after.
 */
class ScriptEditorLauncher implements Runnable
{
	final String scriptPath;

	ScriptEditorLauncher(String scriptPath)
	{
		this.scriptPath = scriptPath;
	}

	public void run()
	{
		try
		{
			Rectangle bounds = EditorController.editorView.getContentPanel().getBounds();
			bounds.setLocation(EditorController.editorView.getContentPanel().getLocationOnScreen());
			new ScriptEditor(new DemoSections(scriptPath), EditorController.resources).showModal(bounds);
			EventQueue.invokeLater(new ScriptSavedRunnable(this));
		}
		catch (Exception e)
		{
			Log.error("Failed to run script editor for: " + scriptPath, e);
		}
		finally
		{
			EditorController.editorThread = null;
		}
	}
}
