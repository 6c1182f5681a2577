/*
 * Enables the sync's first button exactly when either linked button owns focus or is rolled over;
 * the second button is left untouched.
 */
package com.lorromex.display;

class EnabledUpdater implements Runnable {

	final EnabledSyncListener sync;
	
	EnabledUpdater(EnabledSyncListener sync)
	{
		this.sync = sync;
	}

	@Override
	public void run() {
		boolean focusedItem = sync.second.isFocusOwner() 
				|| sync.first.isFocusOwner();
		
		boolean rollover = sync.second.isRollover() 
				|| sync.first.isRollover();
		
		boolean enabled = focusedItem || rollover;
		
		sync.first.setEnabled(enabled);
	}
}
