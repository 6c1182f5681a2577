package com.lorromex.common;

import javax.swing.JFrame;

public class AppContext 
{
    /**
     * Until setWindow is given a region, every method except setWindow and hasWindow throws
     * NullPointerException.
     */
    private static HitRegion window;

    /** The editor's main frame, used while no region is set. */
    private static MainFrameControl frameControl;

    public static void setFrameVisibilityHandler(MainFrameControl control)
    {
        frameControl = control;
    }
    
   	public static void setWindow(HitRegion region)
 	{
    	window = region;
    }
    
    public static boolean hasWindow()
    {
		return (window != null);
    }
    
 	public static void setActive(boolean active)
    {
	    window.setActive(active);
    }
    
    public static void activate()
    {
	    window.activate();
    }
    
    public static void deactivate()
    {
    	window.deactivate();
    }
    
    public static void update()
    {
    	window.update();
    }
    
    public static JFrame getFrame()
    {
		return window == null && frameControl != null ? frameControl.getFrame() : window.getFrame();
    }

    public static JFrame getMainFrame()
    {
		return getFrame();
    }

    public static JFrame getMainWindow()
    {
		return getFrame();
    }

    public static JFrame getOwnerFrame()
    {
		return getFrame();
    }

    public static JFrame getDefaultFrame()
    {
		return getFrame();
    }

    /** Shows the app's window above the others. */
    public static void bringToFront()
    {
		if (window == null && frameControl != null)
		{
			frameControl.bringToFront();
			return;
		}
		activate();
    }
}
