/*
 * Window contract AppContext drives: activation, frame access, update and active flag.
 */
package com.lorromex.common;

import javax.swing.JFrame;

public interface HitRegion 
{
	public void activate();
	public void deactivate();
    public JFrame getFrame();
    public void update();
    
    public void setActive(boolean active);
}
