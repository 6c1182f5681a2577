/*
 * Broadcasts "doScriptSaved" with the owner's script path to the task listeners.
 */
package com.lorromex.editor;

class ScriptSavedRunnable implements Runnable
{
	final ScriptEditorLauncher owner;

	ScriptSavedRunnable(ScriptEditorLauncher owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		EditorController.notifyTaskListeners("doScriptSaved", new String[]{owner.scriptPath});
	}
}
