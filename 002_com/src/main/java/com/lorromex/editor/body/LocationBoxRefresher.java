package com.lorromex.editor.body;

/**
 * After the location box is drawn again, it gets its listener again.
 */
class LocationBoxRefresher implements Runnable {
    final EditBody body;

    LocationBoxRefresher(EditBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        new LocationBoxListenerTask(body).run();
    }
}
