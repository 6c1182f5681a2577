package com.lorromex.editor;

import com.lorromex.common.Logger;
import com.lorromex.common.Platform;

class MainFrameStateListener implements FrameControlListener
{
    public void onShow()
    {
        // The main frame is shown only on supported platforms.
        if (Platform.isSupported())
            MainFrame2.runIfEnabled();
    }
    
    public void onHide()
    {
        // The visibility check also guards getLocationOnScreen, which throws when the frame is not
        // showing.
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
}
