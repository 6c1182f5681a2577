package com.lorromex.editor.body;

class StopAndRefreshTask implements Runnable {

    final Edit2ShotBody body;

    StopAndRefreshTask(Edit2ShotBody body) {
        this.body = body;
    }

    /**
     * Stops the style service first, then schedules a redraw of the body.
     */
    @Override
    public void run() {
        body.styleService.stop();
        body.scheduleRedraw();
    }
}
