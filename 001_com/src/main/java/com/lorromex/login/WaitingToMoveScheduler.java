/*
 * When run, schedules MoveToCornerTask after a delay of 2500 and stores the timer on the login
 * box, so PackAndCenterTask can stop it.
 */
package com.lorromex.login;

import com.lorromex.common.DelayedRunner;

class WaitingToMoveScheduler implements Runnable
    {
    final LoginBox loginBox;
    
    WaitingToMoveScheduler( LoginBox loginBox )
        {
        this.loginBox = loginBox;
        }
    
    public void run()
        {
        loginBox.m_waitingToMoveTimer = DelayedRunner.runAfterDelay( 2500, new MoveToCornerTask( this ) );
        }
    }
