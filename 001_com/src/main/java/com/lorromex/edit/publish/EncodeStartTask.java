/*
 * Queued on the event thread after the session was found invalid. It asks the SOM publisher for a
 * new login, and EncodeFinishTask runs when that is done.
 */
package com.lorromex.edit.publish;

class EncodeStartTask implements Runnable {
    final TimeLimitChecker parent;
    
    EncodeStartTask(TimeLimitChecker parent) {
        this.parent = parent;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.parent.publisher.requestLogin(new EncodeFinishTask(this));
    }
}
