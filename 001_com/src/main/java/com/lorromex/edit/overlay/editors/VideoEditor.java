/*
 * Image overlay editor for video overlays. It offers a video options button as its component and a
 * provider of per-option value handlers as its editor; both are new objects on each call.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.overlays.VideoOverlay;

public class VideoEditor
	extends ImageOverlayEditor
{
	public VideoEditor(VideoOverlay overlay)
	{
		super(overlay);
		// Kept with its VideoOverlay type for the video-specific calls made by
		// VideoOptionHandlerProvider.
		overlay5 = overlay;
	}
	
	@Override
	public OverlayComponentFactory getComponentFactory()
    {
        return new VideoOptionsButtonFactory(this);
    }

    @Override
    public ValueControlFactory getEditor()
    {
        return new VideoOptionHandlerProvider(this);
    }

    VideoOverlay overlay5;
}
