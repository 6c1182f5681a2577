package com.lorromex.display;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ActionListener that moves a window somewhat smoothly to a target
// location.
class RepositionAnimator implements ActionListener {
    /**
     * The Point passed as currentLoc is moved in place on each step, so the caller's object
     * changes too.
     */
    RepositionAnimator(FloatingWindow w, int stepCount, Point currentLoc,
                     int xStep, int yStep, Point loc) {
        window = w;
        totalSteps = stepCount;
        position = currentLoc;
        deltaX = xStep;
        deltaY = yStep;
        target = loc;
        this.stepCount = 0;
    }

    /**
     * With totalSteps 3 and steps of 10 from x 0, ticks move to 10, 20 and 30, and the fourth tick
     * snaps to target and stops.
     */
    public void actionPerformed(ActionEvent e) {
        // Ignore further timer events once the animation is done.
        if (done) {
            return;
        }

        // Step towards the target; on the last step snap to the target
        // and stop the timer.
        if (stepCount < totalSteps) {
            position.translate(deltaX, deltaY);
            window.setLocation(position);
        } else {
            // Snapping covers any gap left between the integer steps and the target.
            window.setLocation(target);
            window.m_repositionTransitionTimer.stop();
            done = true;
        }

        stepCount++;
    }

    FloatingWindow window;
    int stepCount;
    Point position;
    int deltaX;
    int deltaY;
    Point target;
    int totalSteps;
    boolean done;
}
