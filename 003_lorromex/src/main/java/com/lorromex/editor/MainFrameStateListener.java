/*
 * Maps frame events and the shared frame-control calls onto the static main frame in MainFrame2.
 * onShow acts only on supported platforms. Hiding acts only while the frame is visible, and
 * hideFrame shares that check. Both update and bringToFront raise the frame.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger;
import com.lorromex.common.MainFrameControl;
import com.lorromex.common.Platform;

import javax.swing.JFrame;

/** Also the app-wide frame control (AppContext): the shared screens reach this start's frame through it. */
class MainFrameStateListener implements FrameControlListener, MainFrameControl
{
    public void onShow()
    {
        if (Platform.isSupported())
            MainFrame2.runIfEnabled();
    }
    
    public void onHide()
    {
        if (MainFrame2.frame.isVisible())
        {
            Logger.info("HIDING main frame in hideFrame. (loc:" + MainFrame2.frame.getLocationOnScreen() + " size:" + MainFrame2.frame.getSize() + ")");
            MainFrame2.frame.setVisible(false);
        }        
    }
    
    public void onUpdate()
    {
        MainFrame2.bringToFront();
    }

    public void hideFrame()
    {
        onHide();
    }

    public void bringToFront()
    {
        MainFrame2.bringToFront();
    }

    public JFrame getFrame()
    {
        return MainFrame2.frame;
    }

    public void focusFrame()
    {
        MainFrame2.frame.requestFocusInWindow();
    }

    public void setIconified(boolean iconify)
    {
        MainFrame2.frame.setState(iconify ? JFrame.ICONIFIED : JFrame.NORMAL);
    }
}
