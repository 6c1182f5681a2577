package com.lorromex.capture.tasks;

import java.awt.Dimension;
import java.awt.Point;

class CenterWindowTask implements Runnable {

    final Dimension size;
    final DisplayStateListener owner;

    CenterWindowTask(DisplayStateListener owner, Dimension size){
        this.owner = owner;
        this.size = size;
    }

    /**
     * Centres the control bar horizontally within size and keeps its y: width 1920 with a 400 px
     * bar gives x 760.
     */
    @Override
    public void run() {
        Point origin = this.owner.owner.recorder.getRecorder().getLocation();
        Dimension controlSize = this.owner.owner.recorder.getRecorder().getSize3();
        int x = this.size.width / 2 - controlSize.width / 2;
        this.owner.owner.recorder.getRecorder().moveTo(x, origin.y);
    }
}
