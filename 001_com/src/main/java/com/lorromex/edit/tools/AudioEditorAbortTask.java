/*
 * Runnable that aborts an audio edit: it sets the ReplaceAudio tool's replaced flag to true, logs
 * the reason, then interrupts the stored editor thread.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.Logger3;

class AudioEditorAbortTask implements Runnable {
    final Thread editorThread;
    final ReplaceAudio audioTool;

    AudioEditorAbortTask(ReplaceAudio audioTool, Thread editorThread) {
        this.audioTool = audioTool;
        this.editorThread = editorThread;
    }

    @Override
    public void run() {
        // Aborting here
        audioTool.replaced = true;

        Logger3.info((Object) "Interrupting audio editor thread since our dialog is bailing.");
        // Interrupting only requests a stop; the editor thread reacts when it checks its interrupt
        // status or is blocked in an interruptible call.
        editorThread.interrupt();
    }
}
