/*
 * Stops the owning loop's CommandServer when run on the AWT event queue.
 */
package com.lorromex.common;

class ServerStopper implements Runnable {
    final ServerLoop owner;
    ServerStopper(ServerLoop owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.server.stop();
    }
}
