/*
 * Handles the result of the network proxy check before a custom upload. A failed check posts an
 * alert to the event thread. A passed check continues to the publisher's prepareUpload2 with the
 * same success action. reportFailure queues a reset of the busy state.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class ProxyCheckListener implements ResultCallback<Boolean> {
    final Runnable onSuccess;
    final CustomPublisher owner;
    
    ProxyCheckListener(CustomPublisher owner, Runnable onSuccess) {
        this.owner = owner;
        this.onSuccess = onSuccess;
    }
    
    @Override
    public void onResult(Boolean result) {
        if (!result) {
            EventQueue.invokeLater(new ProxyFailedMessage(this));
            return;
        }
        // Called on whatever thread delivered the result, not moved to the event thread.
        owner.prepareUpload2(onSuccess);
    }

    final void reportFailure() {
        EventQueue.invokeLater(new ProxyCheckReset(this));
    }
}
