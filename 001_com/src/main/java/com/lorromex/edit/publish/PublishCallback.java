/*
 * After the login requested by PublishTask, reports true to the callback when the SOM publisher
 * now has an account id.
 */
package com.lorromex.edit.publish;

class PublishCallback implements Runnable {
    final PublishTask parent;
    
    PublishCallback(PublishTask parent) {
        this.parent = parent;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.parent.callback.onResult(this.parent.publisher.getAccountId() != null);
    }
}
