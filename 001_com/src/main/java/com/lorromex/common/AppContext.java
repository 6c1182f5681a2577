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

    /** Before the app exits: the window is deactivated and let go, so nothing brings it back. */
    public static void prepareShutdown()
    {
    	if (window != null) window.deactivate();
    	window = null;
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
    /** The app's frame, as the owner of its floating windows. */
    public static JFrame getInstance()
    {
		return getFrame();
    }

    public static JFrame getActiveFrame()
    {
		return getFrame();
    }

    public static java.awt.Window getActiveWindow()
    {
		return getFrame();
    }

    public static java.awt.GraphicsConfiguration getGraphicsConfiguration()
    {
		return getFrame().getGraphicsConfiguration();
    }

    /** Fails when called off the event thread. */
    public static void assertEventThread()
    {
		if (!java.awt.EventQueue.isDispatchThread())
			throw new IllegalStateException("Not on the event thread: " + Thread.currentThread().getName());
    }

    private static boolean busy;
    private static boolean recording;

    /** While busy (e.g. the recorder is starting) the app's frame shows the wait cursor. */
    public static void setBusy(boolean isBusy)
    {
		busy = isBusy;
		updateCursor();
    }

    /** While recording, the app's window is deactivated so it stays out of the capture. */
    public static void setRecording(boolean isRecording)
    {
		recording = isRecording;
		if (window != null)
		{
			if (isRecording) window.deactivate();
			else window.activate();
		}
		updateCursor();
    }

    /** Ends a wait (e.g. for a sign-in page): the wait cursor goes. */
    public static void endWaiting()
    {
		setBusy(false);
    }

    public static void clearWaitState()
    {
		setBusy(false);
    }

    /** Exiting waits for the backups: the app's window is let go so nothing brings it back. */
    public static void setExiting(boolean exiting)
    {
		if (exiting) prepareShutdown();
    }

    private static void updateCursor()
    {
		JFrame frame = window == null && frameControl == null ? null : getFrame();
		if (frame != null)
			frame.setCursor(java.awt.Cursor.getPredefinedCursor(busy && !recording ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
    }
}
