package com.lorromex.display;

import com.lorromex.IndexListener;

/*
 * <p>
 * Forwards values to the mic menu while a mic line is open, otherwise to the audio menu.
 * </p>
 */
class MenuIndexListener implements IndexListener {
	final StartPlaybackListener listener;

	MenuIndexListener(StartPlaybackListener listener)
	{
		this.listener = listener;
	}
	
	public void onIndex(int index) {
		
		// An open mic line wins: the audio menu gets nothing then, even when the mic menu is null.
		if (listener.owner.micLine != null) {
			if (listener.owner.micMenu != null)
				listener.owner.micMenu.onIndex(index);
		} else if (listener.owner.internalAudioLine != null && listener.owner.audioMenu != null)
			listener.owner.audioMenu.onIndex(index);
	}
}
