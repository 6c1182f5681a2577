/*
 * Clears the publisher session's busy state once a failed proxy check has been reported.
 */
package com.lorromex.edit.publish;

class ProxyCheckReset implements Runnable {
    final ProxyCheckListener listener;
    
    ProxyCheckReset(ProxyCheckListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        listener.owner.session.setBusy(false);
    }
}
