/*
 * Runnable that calls the editor's addColorListener again, for use as a post-layout task.
 */
package com.lorromex.modify;

class ColorInitRunnable implements Runnable {
    final AddAudioEditor owner;

    ColorInitRunnable(AddAudioEditor owner) {
        this.owner = owner;
    }

    public void run() {
        owner.addColorListener();
    }
}
