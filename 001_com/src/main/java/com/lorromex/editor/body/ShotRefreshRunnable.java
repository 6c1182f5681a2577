package com.lorromex.editor.body;

class ShotRefreshRunnable implements Runnable {
    final Edit2ShotBody body;

    ShotRefreshRunnable(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.refreshBody();
    }
}
