/*
 * Exit handler that launch gives to CloseManager; it shuts down the editor and ends the process.
 */
package com.lorromex.editor;

final class ExitListener implements ExitHandler {
    @Override
    public void exit() {
        EditorFrameManager.exitEditor();
    }
}
