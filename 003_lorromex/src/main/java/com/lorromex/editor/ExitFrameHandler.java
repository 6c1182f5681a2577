/*
 * Any routed event, whatever its key or value, logs the click and exits the main editor frame.
 */
package com.lorromex.editor;

import com.lorromex.common.EntryListener;
import com.lorromex.common.Logger;

class ExitFrameHandler implements EntryListener
{
    public void routeEvent(String key, String value)
    {
        Logger.info("==== Clicked to exit editor frame.");
        MainFrame2.exit();
    }
}
