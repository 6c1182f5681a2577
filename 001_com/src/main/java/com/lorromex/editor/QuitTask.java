/*
 * Runnable queued by QuitRequestHandler that asks CloseManager to close the application.
 */
package com.lorromex.editor;

class QuitTask implements Runnable {

    final QuitRequestHandler handler;

    QuitTask(QuitRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        CloseManager.requestClose();
    }
}
