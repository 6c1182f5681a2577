/*
 * Remove button handler. If the body has a pending action, that action is queued on the event
 * thread instead of removing anything. Otherwise the selection is deactivated and the overlay
 * found at the playback position is removed, along with its audio span when it carries audio.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.tools.OverlayWithAudio;

import java.awt.EventQueue;

class RemovePressedListener implements ActivationListener
{
	final Edit2Body body;
	RemovePressedListener(Edit2Body body)
	{
		this.body = body;
	}
	@Override
	public void onActivate(EditButton button)
	{
		Logger3.log((Object) "==== Remove pressed.");
		
		if (body.pendingAction != null)
		{
			EventQueue.invokeLater(body.pendingAction);
		}
		else
		{
			TimeSpan timeSpanToRemove = null;
			
			// Only overlays with audio give a span; others pass null.
			if (body.selectedOverlay instanceof OverlayWithAudio)
				timeSpanToRemove = ((OverlayWithAudio) body.selectedOverlay).getAudioSpan();
			
			long seekTime = body.playbackState.getPosition().getTime();
			
			body.setSelectionActive(false);
			body.removeOverlayRange(body.findOverlayById(seekTime), timeSpanToRemove);
		}
	}
}
