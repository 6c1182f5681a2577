/*
 * Chooses the value handler for each video option, based on the overlay's current selection.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.value.handler.DurationEditValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.VideoOptionType;

class VideoOptionHandlerProvider
	extends TabbedEditorPanelBuilder
{
	VideoOptionHandlerProvider(VideoEditor owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	protected EditValueHandler getHandler(EditValueType et)
	{
		// The selection is read once and used for both the video file check and the duration.
		OverlayedSelection edit = owner.overlay5.getEdit().getOverlayedSelection();
		// The audio option gets no handler when the selection has no video file.
		if(et==VideoOptionType.video_use_audio 
			&& !owner.overlay5.hasVideoFile(edit))
		{
		    return null;
    	}
		else if(et==VideoOptionType.video_start_pos_ms)
		{
		    // The start position ranges from 0 to the duration minus 1000 ms, but not below 0. For example, an 8000
		    // ms clip allows 0..7000.
		    return new DurationEditValueHandler(0, (int)Math.max(0L, owner.overlay5.getDuration(edit)-1000L));
		}
		// All other options, including the audio option when a video file exists, use the type's
		// own handler.
		return et.getEditValueHandler();
	}
	
	final VideoEditor owner;
}
