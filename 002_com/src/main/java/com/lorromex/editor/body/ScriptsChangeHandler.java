/*
 * Reloads the scripts body on editor events. Undelete, script saved and a finished import reset
 * the load index to 0 first, while a finished capture whose second argument is "0" clears the
 * filter instead.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorEventListener;

class ScriptsChangeHandler implements EditorEventListener
{

	final ScriptsBody body;

	ScriptsChangeHandler(ScriptsBody scriptsBody)
	{
		body = scriptsBody;
	}

	public void onEvent(String s, String... args)
	{
		if (s.equals("doUnDelete"))
		{
			// loadIndex and lastFilter are static, so each reset applies across every ScriptsBody.
			ScriptsBody.loadIndex = 0;
			body.startLoad();
		}
		else
		if (s.equals("doScriptSaved"))
		{
			ScriptsBody.loadIndex = 0;
			body.startLoad();
		}
		else
		if (s.equals("doSOMImport") && args[0].equals("done"))
		{
			ScriptsBody.loadIndex = 0;
			body.startLoad();
		}
		else
		if (s.equals("doCapture") && args[0].equals("done") && args[1].equals("0"))
		{
			ScriptsBody.lastFilter = "";
			body.startLoad();
		}
	}
}
