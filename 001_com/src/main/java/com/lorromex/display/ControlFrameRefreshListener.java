/*
 * Swing change listener that re-renders the control frame's controls on every change event,
 * without reading the event itself.
 */
package com.lorromex.display;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ControlFrameRefreshListener implements ChangeListener {

	final ControlFrame controlFrame;

	ControlFrameRefreshListener(ControlFrame controlFrame)
    {
        super();
        this.controlFrame = controlFrame;
	}
	
	@Override
	public void stateChanged(ChangeEvent changeEvent)
    {
        controlFrame.renderControls();
    }
}
