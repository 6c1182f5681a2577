/*
 * Updates the publish window after a login attempt: it is hidden when the SOM publisher has an
 * account id and disabled otherwise. This is the same check EncodeFinishTask makes.
 */
package com.lorromex.edit.publish;

class PublishCompletion implements Runnable {
    final SOM publisher;

    PublishCompletion(SOM local) {
        this.publisher = local;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.publisher.getAccountId() != null) {
            this.publisher.window.hide();
        } else {
            this.publisher.window.disable();
        }
    }
}
