/*
 * Moves the login box with the mouse. A press records where the pointer and the window are on
 * screen, and each drag places the window at that origin plus the pointer's offset since the
 * press.
 */
package com.lorromex.login;

import com.lorromex.common.MouseDragAdapter;

import java.awt.Point;
import java.awt.event.MouseEvent;

class DragWindowListener extends MouseDragAdapter
    {
    final LoginBox loginBox;
    
    DragWindowListener( LoginBox loginBox )
        {
        this.loginBox = loginBox;
        }
    
    /**
     * Pointer and window positions captured at the press; mouseDragged reads them, so a press must
     * come before any drag.
     */
    Point pressPoint;
    Point windowOrigin;
    
    public void mousePressed( MouseEvent e )
        {
        pressPoint = e.getLocationOnScreen();
        windowOrigin = loginBox.getLocationOnScreen();
        }
    
    public void mouseDragged( MouseEvent e )
        {
        // Marks the box as moved by hand, so PackAndCenterTask no longer centers it and
        // MoveToCornerTask skips its move.
        loginBox.m_manuallyDragged = true;
        final Point mouseLocationOnScreen = e.getLocationOnScreen();
        // Example: window at (100,200), press at (150,210), drag to (170,250) gives a new location
        // of (120,240).
        final Point windowLoc = new Point( windowOrigin.x + ( mouseLocationOnScreen.x - pressPoint.x ),
                windowOrigin.y + ( mouseLocationOnScreen.y - pressPoint.y ) );
        loginBox.setLocation( windowLoc );
        }
    }
