/*
 * Drives a fade-out of the login box. Each step sets the opacity from a 0 to 100 value, and
 * completion marks the box closed, hides it, wakes threads waiting on it and runs the optional
 * close action.
 */
package com.lorromex.login;

import com.lorromex.common.IntStepListener;

class FadeOutListener implements IntStepListener
    {
    final Runnable onClose;
    final LoginBox loginBox;
    
    FadeOutListener( LoginBox loginBox, Runnable onClose )
        {
        this.loginBox = loginBox;
        this.onClose = onClose;
        }
    
    
    
    public void onStep( int val )
        {
        // Maps a percentage to opacity; for example, 40 gives 0.4f.
        loginBox.setOpacity( val / 100.0f );
        }
    
    
    public void onDone()
        {
        // Holding the box's monitor makes setting the closed flag, hiding and notifyAll a single
        // step for threads waiting on the box; onClose also runs while this lock is held.
        synchronized ( loginBox )
            {
            loginBox.m_isClosed = true;
            loginBox.setVisible( false );
            loginBox.notifyAll();
            if ( onClose != null )
                {
                onClose.run();
                }
            }
        }
    }
