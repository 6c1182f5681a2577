/*
 * Refreshes the editor's window manager when run; MusicPropertyListener posts it to the event
 * queue on property changes.
 */
package com.lorromex.music;

import com.lorromex.editor.Editor;

class EditorRefreshTask implements Runnable {
    final MusicPropertyListener listener;

    EditorRefreshTask(MusicPropertyListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        Editor.getWindowManager().refresh();
    }
}
