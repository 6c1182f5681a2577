package com.lorromex.editor.body;

class StopAndRefreshTask implements Runnable {

    final Edit2ShotBody body;

    StopAndRefreshTask(Edit2ShotBody body) {
        this.body = body;
    }

    /**
     * Saves the style service's version first, then schedules a refresh of the body.
     */
    @Override
    public void run() {
        body.styleService.saveVersion();
        body.scheduleRefresh();
    }
}
