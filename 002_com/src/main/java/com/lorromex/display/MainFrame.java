/*
 * On platforms that need it, shows a zero-size undecorated frame at the screen origin; dispose
 * hides it first and logs, rather than throws, any exception.
 */
package com.lorromex.display;

import java.awt.Frame;

import com.lorromex.common.Log;
import com.lorromex.common.Platform;

public class MainFrame extends Frame{
	
	public MainFrame(){
		if (Platform.needsHiddenFrame()){

			setLocation(0, 0);
			setSize(0,0);
			setUndecorated(true);
			setVisible(true);
		}
	}
	
	public void dispose(){
			
		try{

			setFocusable(false);
			setVisible(false);
			super.dispose();
			}
		catch(Exception e){
			Log.logDebug("Ignoring exception while trying to dispose main frame.");
			}
	}
	

}
