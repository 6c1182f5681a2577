/*
 * Runnable that reloads the content of the body held by the given ReadyListener.
 */
package com.lorromex.editor.body;

class ReloadTask implements Runnable  {
    ReloadTask(ReadyListener p) { this.listener = p; }

    public void run() {
        this.listener.body.content.reload();
    }

    final ReadyListener listener;
}
