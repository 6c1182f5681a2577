/*
 * Window listener that asks the editor to save and close when the window is being closed.
 */
package com.lorromex.script;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditorWindowCloseAdapter extends WindowAdapter
{
	final ScriptEditor editor;
	
    EditorWindowCloseAdapter(ScriptEditor s)
    {
        editor = s;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        editor.saveAndClose();
    }
}
