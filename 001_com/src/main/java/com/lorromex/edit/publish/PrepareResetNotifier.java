/*
 * Clears the publisher session's busy state; it is queued by PrepareCallback.reportFailure.
 */
package com.lorromex.edit.publish;

class PrepareResetNotifier implements Runnable {
    final PrepareCallback callback;
    
    PrepareResetNotifier(PrepareCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.owner.session.setBusy(false);
    }
}
