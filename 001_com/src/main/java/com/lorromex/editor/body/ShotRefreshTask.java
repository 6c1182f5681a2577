/*
 * Wraps Edit2ShotBody.startExpandAnimation as a Runnable so it can be handed to a runner.
 */
package com.lorromex.editor.body;

/**
 * Starts the body's expand animation.
 */
class ShotRefreshTask implements Runnable {

    final Edit2ShotBody body;

    ShotRefreshTask(Edit2ShotBody body) {
        super();
        this.body = body;
	}

    @Override
    public void run() {
        body.startExpandAnimation();
    }
}
