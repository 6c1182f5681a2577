/*
 * Event-thread task that writes the two numbers into the label, the first capped at maxWidth (e.g.
 * 2000 with a cap of 1920 shows "1920"), then re-renders and repaints the controls.
 */
package com.lorromex.display;

class WindowSizeUpdater implements Runnable {

	final WindowSizeCallback callback;
	final int x;
	final int y;

	WindowSizeUpdater(WindowSizeCallback windowSizeCallback, int i, int j)
	{
	    super();
	    callback = windowSizeCallback;
	    x = i;
	    y = j;
	}
	
	@Override
	public void run()
    {
        callback.label.setText(new String[] {
            String.valueOf(Math.min(x, callback.maxWidth)), String.valueOf(y)
        });
        callback.controlFrame.renderControls();
        callback.controlFrame.draggableFrame.repaintWindow();
    }

}
