/*
 * Runnable that reloads the body reached through the NameCallback's owner.
 */
package com.lorromex.editor.body;

class RefreshTask implements Runnable {

    final NameCallback target;

    RefreshTask(NameCallback aThis) {
        this.target = aThis;
    }

    public void run() {
        target.owner.body.reload();
    }
}
