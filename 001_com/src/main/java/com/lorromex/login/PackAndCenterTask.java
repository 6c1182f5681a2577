/*
 * Packs the login box to its preferred size and shows it if hidden. It centers the box on the
 * screen unless the user dragged it, then stops any pending corner-move timer.
 */
package com.lorromex.login;

import java.awt.Dimension;
import java.awt.Toolkit;

class PackAndCenterTask implements Runnable
    {
    final LoginBox loginBox;
    
    PackAndCenterTask( LoginBox loginBox )
        {
        this.loginBox = loginBox;
        }
    
    public void run()
        {
        loginBox.pack();
        if ( !loginBox.isVisible() )
            {
            loginBox.setVisible( true );
            }
    
        if ( !loginBox.m_manuallyDragged )
            {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Example: a 1920×1080 screen and a 400×300 box give (760, 390); integer division
            // rounds each half down.
            loginBox.setLocation( screenSize.width / 2 - loginBox.getSize().width / 2,
                    screenSize.height / 2 - loginBox.getSize().height / 2 );
            }
    
        // Calls stop on the delayed corner move that WaitingToMoveScheduler stored on the box.
        if ( loginBox.m_waitingToMoveTimer != null )
            {
            loginBox.m_waitingToMoveTimer.stop();
            }
        }
    }
