/*
 * Relays each index it receives to the audio menu reached through its owner's owner, dropping it
 * while that menu is null.
 */
package com.lorromex.display;

import com.lorromex.IndexListener;

class IntForwarder implements IndexListener {
    final StartPlaybackListener owner;

    IntForwarder(final StartPlaybackListener owner) {
        this.owner = owner;
    }

    public void onIndex(final int value) {
        if (this.owner.owner.audioMenu != null) {
            this.owner.owner.audioMenu.onIndex(value);
        }
    }
}
