/*
 * Animates the login box from its current position to 50 pixels inside the lower-right corner of
 * the work area of the screen it is on, with MoveAnimationListener applying each step. Nothing
 * happens if the user has dragged the box or it is already closed.
 */
package com.lorromex.login;

import com.lorromex.common.AnimationUtils;
import com.lorromex.common.ScreenUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

class MoveToCornerTask implements Runnable
    {
    final WaitingToMoveScheduler scheduler;
    
    MoveToCornerTask( WaitingToMoveScheduler scheduler )
        {
        this.scheduler = scheduler;
        }
    
    @Override
    public void run()
        {
        if ( scheduler.loginBox.m_manuallyDragged || scheduler.loginBox.m_isClosed )
            {
            return;
            }
    
        // move it to the lower right corner:
        final Point source = scheduler.loginBox.getLocationOnScreen();
        final Dimension loginBoxSize = scheduler.loginBox.getSize();
        final Rectangle workArea = ScreenUtils.getWorkAreaFor( scheduler.loginBox.getBounds() );
        // Example: a work area at (0,0) sized 1920×1040 and a box of 400×300 give the target
        // (1470, 690).
        final Point target = new Point( workArea.x + workArea.width - loginBoxSize.width - 50,
                workArea.y + workArea.height - loginBoxSize.height - 50 );
        AnimationUtils.startFloatAnimation( 500, 50, new float[]{ source.x, source.y }, 
                new float[]{ target.x, target.y }, new MoveAnimationListener( this, target ) );
        }
    }
