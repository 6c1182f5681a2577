/*
 * Supplies the video options button as the editor's component; a click goes through
 * VideoOptionsClickListener to ShowVideoOptionsTask.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;

import java.util.Collections;

import javax.swing.JComponent;

class VideoOptionsButtonFactory
	extends StyleEditorFactory
{
	VideoOptionsButtonFactory(VideoEditor videoEditor)
	{
		super();
		owner = videoEditor;
	}

	@Override
	public JComponent 
		createPreview(
	    	DisplayProperties dp, Runnable onCancel)
    {
		// The button is built with an empty map and its own click listener on each call.
		EditButton videoOptions =
        new EditButton(dp, "edit2.overlayeditfloat.videoOptions", Collections.emptyMap(), new VideoOptionsClickListener(this));
		return videoOptions;
    }

    final VideoEditor owner;
}
