/*
 * Applies a float animation to the login box position. Each step moves the box to the x and y
 * values truncated to int, and the end places it exactly on the target point.
 */
package com.lorromex.login;

import com.lorromex.common.FloatStepListener;

import java.awt.Point;

class MoveAnimationListener implements FloatStepListener
    {
    final Point target;
    final MoveToCornerTask task;
    
    MoveAnimationListener( MoveToCornerTask task, final Point target )
        {
        this.task = task;
        this.target = target;
        }

    @Override
    public void onStep( float[] vals )
        {
        task.scheduler.loginBox.setLocation( (int)vals[ 0 ], (int)vals[ 1 ] );
        }

    @Override
    public void onDone()
        {
        // Setting the exact target at the end removes any offset left by int truncation in the
        // last step.
        task.scheduler.loginBox.setLocation( target );
        }
    }
