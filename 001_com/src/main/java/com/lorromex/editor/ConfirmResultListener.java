/*
 * Delivers the confirmation dialog's answer to the thread blocked in BrowserCommandHandler.handle.
 * true becomes error and false becomes ok, written as the list's only entry under the list's lock
 * before waiters are woken.
 */
package com.lorromex.editor;

import com.lorromex.common.CommandServer;

import java.util.List;

class ConfirmResultListener implements ResultHandler {

    final List results;
    final BrowserCommandHandler handler;

    ConfirmResultListener(BrowserCommandHandler handler, List results) {
        this.handler = handler;
        this.results = results;
    }

    @Override
    public void handleResult(boolean cancel) {
        synchronized (results) {
            // Clearing drops the preset error, so get(0) reads this answer.
            results.clear();
            results.add(cancel ? CommandServer.CommandHandler.Result.error : CommandServer.CommandHandler.Result.ok);
            results.notifyAll();
        }
    }
}
