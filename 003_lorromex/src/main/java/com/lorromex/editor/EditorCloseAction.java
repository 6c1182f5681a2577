/*
 * Exit handler that closes the editor through MainFrame2.exit.
 */
package com.lorromex.editor;

class EditorCloseAction implements ExitHandler
{
    public void exit()
    {
        MainFrame2.exit();
    }
}
