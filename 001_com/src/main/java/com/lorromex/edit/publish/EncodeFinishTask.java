/*
 * Runs once the login requested by EncodeStartTask is done. If the SOM publisher now has an
 * account id, the publish window is hidden; otherwise it is disabled.
 */
package com.lorromex.edit.publish;

class EncodeFinishTask implements Runnable {
    final EncodeStartTask parent;
    
    EncodeFinishTask(EncodeStartTask parent) {
        this.parent = parent;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.parent.parent.publisher.getAccountId() != null) {
            this.parent.parent.publisher.window.hide();
        } else {
            this.parent.parent.publisher.window.disable();
        }
    }
}
