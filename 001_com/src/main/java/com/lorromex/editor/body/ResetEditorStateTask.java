/*
 * Calls toggleListeners(true) and setBusy(true) on the editor body.
 */
package com.lorromex.editor.body;

class ResetEditorStateTask implements Runnable {
    final ScriptAudioCapture owner;

    ResetEditorStateTask(ScriptAudioCapture owner) {
        this.owner = owner;
    }

    @Override public void run() { owner.body.toggleListeners(true); owner.body.setBusy(true); }
}
